// Backend replacement (StubServer) paths for the customer's home: the promotion banners, the app version
// check, whether premium water and economy vendors serve a point, the customer's details and profile
// edits, the saved delivery addresses, and the water home's subscribed companies, their water types and
// drivers.
package com.lanlavel.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class HomeRoutes {

    static void register(Map<String, StubServer.Route> routes) {
        routes.put("getpromotions", HomeRoutes::promotions);
        routes.put("getNewVersion", HomeRoutes::newVersion);
        routes.put("checkServiceAvailability", HomeRoutes::premium);
        routes.put("getvendorlist", HomeRoutes::vendors);
        routes.put("getcustomerdetails", HomeRoutes::customerDetails);
        routes.put("updateCustomer", HomeRoutes::updateCustomer);
        routes.put("getAddressLine", HomeRoutes::addresses);
        routes.put("customerAddressLine", HomeRoutes::addAddress);
        routes.put("deleteAddressLine", HomeRoutes::deleteAddress);
        routes.put("getSubscribedCompany", HomeRoutes::subscribedCompanies);
        routes.put("getSubscribeWaterType", (req, store) -> data(store.where("waterTypes", "clientId", req.arg(0))));
        routes.put("getDriverbycompanyID", (req, store) -> data(store.where("drivers", "clientId", req.get("clientId"))));
        routes.put("getDriverByLocality", HomeRoutes::driversByLocality);
    }

    /** The first four promotions as the four slider slots: sliderNImageUrl and sliderNUrl (the link, "" for none). */
    static JsonObject promotions(Request req, Store store) {
        List<JsonObject> rows = store.table("promotions");
        if (rows.isEmpty()) {
            return StubServer.failure("No promotions");
        }
        JsonObject data = new JsonObject();
        for (int i = 0; i < Math.min(4, rows.size()); i++) {
            data.add("slider" + (i + 1) + "ImageUrl", rows.get(i).get("imageUrl"));
            data.add("slider" + (i + 1) + "Url", rows.get(i).get("url"));
        }
        JsonObject reply = StubServer.success();
        reply.add("data", data);
        return reply;
    }

    /** {deviceName, versionCode, id}: Success with the release's message when a newer version is out. */
    static JsonObject newVersion(Request req, Store store) {
        JsonObject latest = store.find("appVersions", "deviceName", req.get("deviceName"));
        if (latest == null || latest.get("versionCode").getAsInt() <= Integer.parseInt(req.get("versionCode"))) {
            return StubServer.failure("You have the latest version");
        }
        JsonObject reply = StubServer.success();
        reply.add("message", latest.get("message"));
        reply.add("version_code", latest.get("versionCode"));
        return reply;
    }

    /** {lattitude, longitude}: "premium" is "true" when a premium service area holds the point. */
    static JsonObject premium(Request req, Store store) {
        boolean premium = false;
        for (JsonObject area : EcomRoutes.areas(req, store)) {
            premium |= area.get("premium").getAsString().equals("true");
        }
        JsonObject reply = StubServer.success();
        reply.addProperty("premium", String.valueOf(premium));
        return reply;
    }

    /**
     * {lattitude, longitude, clientId (optional)}: the vendors serving the point (that client's only), each with
     * its water types ("waterTypeList", left out when it has none).
     */
    static JsonObject vendors(Request req, Store store) {
        JsonArray data = new JsonArray();
        for (JsonObject area : EcomRoutes.areas(req, store)) {
            for (JsonObject vendor : store.where("vendors", "serviceAreaId", area.get("id").getAsString())) {
                if (req.get("clientId").isEmpty() || vendor.get("clientId").getAsString().equals(req.get("clientId"))) {
                    JsonObject v = vendor.deepCopy();
                    v.remove("storeCode");
                    List<JsonObject> types = store.where("waterTypes", "clientId", vendor.get("clientId").getAsString());
                    if (!types.isEmpty()) {
                        v.add("waterTypeList", Store.array(types));
                    }
                    data.add(v);
                }
            }
        }
        JsonObject reply = StubServer.success();
        reply.addProperty("isAvialable", String.valueOf(data.size() > 0));
        reply.add("data", data);
        return reply;
    }

    /** /{customerId}: the customer's stored details. */
    static JsonObject customerDetails(Request req, Store store) {
        JsonObject customer = store.find("customers", "id", req.arg(0));
        if (customer == null) {
            return StubServer.failure("Customer not found");
        }
        JsonObject reply = StubServer.success();
        reply.add("data", customer.deepCopy());
        return reply;
    }

    /** {id, firstName, lastName, email}: the customer's new details. */
    static JsonObject updateCustomer(Request req, Store store) {
        JsonObject customer = store.find("customers", "id", req.get("id"));
        if (customer == null) {
            return StubServer.failure("Customer not found");
        }
        if (req.get("firstName").trim().isEmpty()) {
            return StubServer.failure("Please enter your first name");
        }
        for (String field : new String[]{"firstName", "lastName", "email"}) {
            customer.addProperty(field, req.get(field).trim());
        }
        JsonObject reply = StubServer.success();
        reply.addProperty("message", "Profile updated");
        return reply;
    }

    /** {customerId}: the customer's saved addresses, as "address_line". */
    static JsonObject addresses(Request req, Store store) {
        List<JsonObject> rows = store.where("addresses", "customerId", req.get("customerId"));
        if (rows.isEmpty()) {
            return StubServer.failure("No address added yet");
        }
        JsonObject reply = StubServer.success();
        reply.add("address_line", Store.array(rows));
        return reply;
    }

    /** {customerId, deliveryAddress, lattitude, longitude, addressType}: a new address, its tag unused by the customer. */
    static JsonObject addAddress(Request req, Store store) {
        String customerId = req.get("customerId");
        String tag = req.get("addressType");
        if (store.find("customers", "id", customerId) == null) {
            return StubServer.failure("Customer not found");
        }
        if (tag.isEmpty() || req.get("deliveryAddress").isEmpty()) {
            return StubServer.failure("Please enter the address and its tag");
        }
        for (JsonObject address : store.where("addresses", "customerId", customerId)) {
            if (address.get("addressType").getAsString().equals(tag)) {
                return StubServer.failure("You already have a " + tag + " address");
            }
        }
        JsonObject address = new JsonObject();
        address.addProperty("customerId", Integer.parseInt(customerId));
        for (String field : new String[]{"deliveryAddress", "addressType", "lattitude", "longitude"}) {
            address.addProperty(field, req.get(field));
        }
        store.insert("addresses", address);
        JsonObject reply = StubServer.success();
        reply.addProperty("message", "Address saved");
        return reply;
    }

    /** {id}: the address removed. */
    static JsonObject deleteAddress(Request req, Store store) {
        JsonObject address = store.find("addresses", "id", req.get("id"));
        if (address == null) {
            return StubServer.failure("Address not found");
        }
        store.table("addresses").remove(address);
        JsonObject reply = StubServer.success();
        reply.addProperty("message", "Address removed");
        return reply;
    }

    /** {customerId}: the companies (vendors' clients) the customer subscribes to, as companyId and companyName. */
    static JsonObject subscribedCompanies(Request req, Store store) {
        List<JsonObject> companies = new ArrayList<>();
        for (JsonObject subscription : store.where("companySubscriptions", "customerId", req.get("customerId"))) {
            JsonObject vendor = store.find("vendors", "clientId", subscription.get("companyId").getAsString());
            JsonObject company = new JsonObject();
            company.add("companyId", subscription.get("companyId"));
            company.add("companyName", vendor.get("vendorName"));
            companies.add(company);
        }
        if (companies.isEmpty()) {
            return StubServer.failure("You have not subscribed to any company");
        }
        return data(companies);
    }

    /**
     * {waterTypeName, brandType, capacity, subLocality, area}: the drivers carrying that water type whose
     * company sells it in that locality, as "watertypeList".
     */
    static JsonObject driversByLocality(Request req, Store store) {
        JsonArray drivers = new JsonArray();
        for (JsonObject driver : store.table("drivers")) {
            boolean carries = false;
            for (JsonElement name : driver.getAsJsonArray("waterTypes")) {
                carries |= name.getAsString().equalsIgnoreCase(req.get("waterTypeName"));
            }
            for (JsonObject type : store.where("waterTypes", "clientId", driver.get("clientId").getAsString())) {
                if (carries && type.get("waterTypeName").getAsString().equalsIgnoreCase(req.get("waterTypeName"))
                        && (req.get("subLocality").isEmpty() || type.get("subLocality").getAsString().equalsIgnoreCase(req.get("subLocality")))) {
                    drivers.add(driver.deepCopy());
                    break;
                }
            }
        }
        if (drivers.size() == 0) {
            return StubServer.failure("No driver available");
        }
        JsonObject reply = StubServer.success();
        reply.add("watertypeList", drivers);
        return reply;
    }

    private static JsonObject data(List<JsonObject> rows) {
        JsonObject reply = StubServer.success();
        reply.add("data", Store.array(rows));
        return reply;
    }
}
