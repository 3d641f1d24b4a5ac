// Backend replacement (StubServer) paths for ordering water: the premium water types served at a point (by
// the premium companies' prices), the insta charge, a driver's company and its price, promo and referral
// codes, whether a free can may be claimed, what a customer still owes, and dispatch: an order is offered to
// the driver it names (who refuses when he hasn't the cans) or to the nearest driver of its company.
package com.lanlavel.stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class WaterRoutes {

    static void register(Map<String, StubServer.Route> routes) {
        routes.put("getInstaCharges", (req, store) -> list("instaCharge", store.table("instaCharges")));
        routes.put("waterTypeByServingArea", WaterRoutes::waterTypes);
        routes.put("getCompanyWaterPrices", WaterRoutes::price);
        routes.put("getDriversCompanyDetail", WaterRoutes::driverDetails);
        routes.put("getallactivepromocodes", (req, store) -> list("data", store.where("promoCodes", "active", "true")));
        routes.put("validatePromocode", WaterRoutes::validatePromocode);
        routes.put("validateReferralCode", WaterRoutes::validateReferralCode);
        routes.put("getlastorderpaymentstatus", WaterRoutes::lastOrderPaymentStatus);
        routes.put("getPendingPayments", WaterRoutes::pendingPayments);
    }

    /**
     * {lattitude, longitude}: the premium water types of the service area holding the point, one per name and
     * capacity, priced from the lowest to the highest of the companies' prices, with the area's rules.
     */
    static JsonObject waterTypes(Request req, Store store) {
        Map<String, JsonObject> types = new LinkedHashMap<>();
        for (JsonObject area : EcomRoutes.areas(req, store)) {
            for (JsonObject row : store.where("waterTypes", "subLocality", area.get("name").getAsString())) {
                if (area.get("premium").getAsString().equals("true") && store.find("companies", "id", row.get("clientId").getAsString()) != null) {
                    premiumType(types, area, row);
                }
            }
        }
        if (types.isEmpty()) {
            return StubServer.failure("Premium water is not served at this location");
        }
        return list("min_maxISI", new ArrayList<>(types.values()));
    }

    /** Adds a company's water type to the area's, one per name and capacity, widening its price range. */
    private static void premiumType(Map<String, JsonObject> types, JsonObject area, JsonObject row) {
        String key = row.get("waterTypeName").getAsString() + "/" + row.get("capacity").getAsString();
        int price = row.get("unitPrice").getAsInt();
        JsonObject type = types.get(key);
        if (type == null) {
            type = new JsonObject();
            for (String field : new String[]{"waterTypeName", "brandType", "capacity", "basePrice"}) {
                type.add(field, row.get(field));
            }
            type.addProperty("minPrice", price);
            type.addProperty("maxPrice", price);
            type.addProperty("emptyCanCharges", row.get("emptyCanCharges").getAsInt());
            type.add("brandImageURL", row.get("imageUrl"));
            type.add("subLocality_level_One", area.get("name"));
            type.add("subLocality_level_Two", area.get("area"));
            type.add("driver_range", area.get("driverRange"));
            type.add("schedule_slot", area.get("scheduleSlots"));
            type.add("miscellaneousMsg", area.get("miscellaneousMsg"));
            type.add("miscellaneousPrice", area.get("miscellaneousPrice"));
            types.put(key, type);
        }
        type.addProperty("minPrice", Math.min(price, type.get("minPrice").getAsInt()));
        type.addProperty("maxPrice", Math.max(price, type.get("maxPrice").getAsInt()));
        type.add("unitPrice", type.get("minPrice"));
    }

    /** {id: driver, waterType, capacity}: the unit price of the driver's company for that water type. */
    static JsonObject price(Request req, Store store) {
        JsonObject driver = store.find("drivers", "id", req.get("id"));
        if (driver != null) {
            for (JsonObject row : store.where("waterTypes", "clientId", driver.get("clientId").getAsString())) {
                if (row.get("waterTypeName").getAsString().equals(req.get("waterType")) && row.get("capacity").getAsString().equals(req.get("capacity"))) {
                    JsonObject reply = list("selectedPrice", Collections.singletonList(row));
                    reply.add("fcmId", driver.get("fcmId"));
                    return reply;
                }
            }
        }
        return StubServer.failure("No price for " + req.get("waterType"));
    }

    /** {id}: the driver and his company as [[driver, {id, company}]]; none when no driver was chosen. */
    static JsonObject driverDetails(Request req, Store store) {
        JsonObject reply = list("salesDriverDetails", new ArrayList<>());
        reply.addProperty("currentDate", LocalDate.now(store.clock).toString());
        if (req.get("id").isEmpty()) {
            return reply;
        }
        JsonObject driver = store.find("drivers", "id", req.get("id"));
        if (driver == null) {
            return StubServer.failure("Driver not found");
        }
        JsonObject company = new JsonObject();
        company.add("id", driver.get("clientId"));
        company.addProperty("company", companyName(store, driver.get("clientId").getAsString()));
        JsonArray pair = new JsonArray();
        pair.add(driver.deepCopy());
        pair.add(company);
        reply.getAsJsonArray("salesDriverDetails").add(pair);
        return reply;
    }

    /** {promocode, custmoerId, waterType}: an active code for that water type the customer hasn't used yet. */
    static JsonObject validatePromocode(Request req, Store store) {
        JsonObject code = store.find("promoCodes", "promocode", req.get("promocode"));
        String failure = null;
        if (code == null || !code.get("active").getAsBoolean()) {
            failure = "This promo code is not valid.";
        } else if (!code.getAsJsonArray("waterTypes").toString().contains('"' + req.get("waterType") + '"')) {
            failure = "This promo code is not applicable for " + req.get("waterType") + ".";
        } else if (!placed(store, req.get("custmoerId"), "promocode", code.get("promocode").getAsString()).isEmpty()) {
            failure = "You have already used this promo code.";
        }
        JsonObject reply = failure == null ? StubServer.success() : StubServer.failure(failure);
        reply.addProperty("title", "Promo Code");
        if (failure == null) {
            reply.addProperty("message", "Rs. " + code.get("promocodeValue").getAsString() + " off has been applied to your order.");
            JsonObject result = code.deepCopy();
            result.addProperty("waterTypes", String.join(",", new Gson().fromJson(code.get("waterTypes"), String[].class)));
            reply.add("result", result);
        }
        return reply;
    }

    /** {referalCode, customerMobileNumber}: another customer's code, for one who hasn't used a code yet. */
    static JsonObject validateReferralCode(Request req, Store store) {
        JsonObject owner = store.find("customers", "referalCode", req.get("referalCode"));
        JsonObject customer = store.find("customers", "mobileNumber", req.get("customerMobileNumber"));
        String failure = null;
        if (owner == null || customer == null) {
            failure = "This referral code is not valid.";
        } else if (owner == customer) {
            failure = "You can not use your own referral code.";
        } else if (!placed(store, customer.get("id").getAsString(), "referalCodeStatus", "true").isEmpty()) {
            failure = "You have already used a referral code.";
        }
        JsonObject reply = failure == null ? StubServer.success() : StubServer.failure(failure);
        reply.addProperty("title", "Referral Code Status");
        if (failure == null) {
            reply.addProperty("message", "Referral code applied: you and " + owner.get("firstName").getAsString()
                    + " each earn " + PointRoutes.REFERRAL_POINTS + " points with this order.");
        }
        return reply;
    }

    /** /{customerId}: a free can may be claimed ("show") unless the customer's last order is still to be paid. */
    static JsonObject lastOrderPaymentStatus(Request req, Store store) {
        List<JsonObject> orders = PointRoutes.placedOrders(store, req.arg(0));
        JsonObject reply = StubServer.success();
        reply.addProperty("claimPoints", orders.isEmpty()
                || !String.valueOf(orders.get(orders.size() - 1).get("paymentStatus")).equals("\"PP\"") ? "show" : "hide");
        return reply;
    }

    /** {customerId}: the customer's orders whose payment is still due. */
    static JsonObject pendingPayments(Request req, Store store) {
        JsonArray due = new JsonArray();
        for (JsonObject order : placed(store, req.get("customerId"), "paymentStatus", "PP")) {
            JsonObject row = order.deepCopy();
            row.add("order_id", order.get("orderId"));
            due.add(row);
        }
        if (due.size() == 0) {
            return StubServer.failure("You have no pending payments.");
        }
        JsonObject reply = StubServer.success();
        reply.add("payment_history", due);
        return reply;
    }

    /** An order the customer's screens wait to see a driver take (a commercial one is the vendor's round). */
    static boolean waitsForDriver(JsonObject order) {
        return order.has("orderType") && order.get("orderType").getAsString().matches("Insta|Schedule|Subscribe|Economy");
    }

    /**
     * Offers a water order to the driver it names when he is of its company (or the order names none), else
     * to the nearest driver of its company in the service area: "Assigned" (or "AutoAssigned") when he has the cans, which he then
     * takes from his stock, else "Rejected".
     */
    static void dispatch(JsonObject order, Store store) {
        int cans = order.get("noofcans").getAsInt();
        String water = order.get("waterType").getAsString();
        String clientId = order.has("clientId") ? order.get("clientId").getAsString() : "";
        JsonObject driver = store.find("drivers", "id", order.has("driverId") ? order.get("driverId").getAsString() : "");
        String status = "Assigned";
        if (driver == null || !clientId.isEmpty() && !driver.get("clientId").getAsString().equals(clientId)) {
            double lat = order.get("lattitude").getAsDouble(), lng = order.get("longitude").getAsDouble();
            List<JsonObject> areas = EcomRoutes.areas(store, lat, lng);
            driver = null;
            status = "AutoAssigned";
            for (JsonObject d : store.where("drivers", "clientId", clientId)) {
                if (!areas.isEmpty() && stock(d, water) >= cans && km(d, lat, lng) <= areas.get(0).get("radiusKm").getAsDouble()
                        && (driver == null || km(d, lat, lng) < km(driver, lat, lng))) {
                    driver = d;
                }
            }
        }
        if (driver == null || stock(driver, water) < cans) {
            order.addProperty("status", "Rejected");
            return;
        }
        driver.getAsJsonObject("stock").addProperty(water, stock(driver, water) - cans);
        order.addProperty("status", status);
        order.add("driverId", driver.get("id"));
        order.addProperty("driverName", driver.get("firstName").getAsString() + " " + driver.get("lastName").getAsString());
        order.add("driverMobileNo", driver.get("mobileNumber"));
    }

    /** Puts a cancelled order's cans back in its driver's stock. */
    static void restock(JsonObject order, Store store) {
        JsonObject driver = store.find("drivers", "id", order.has("driverId") ? order.get("driverId").getAsString() : "");
        if (driver != null && order.get("status").getAsString().contains("Assigned")) {
            String water = order.get("waterType").getAsString();
            driver.getAsJsonObject("stock").addProperty(water, stock(driver, water) + order.get("noofcans").getAsInt());
        }
    }

    private static int stock(JsonObject driver, String water) {
        JsonElement cans = driver.getAsJsonObject("stock").get(water);
        return cans == null ? 0 : cans.getAsInt();
    }

    /** The customer's orders, less cancelled and rejected ones, with field = value. */
    private static List<JsonObject> placed(Store store, String customerId, String field, String value) {
        List<JsonObject> found = PointRoutes.placedOrders(store, customerId);
        found.removeIf(o -> !o.has(field) || !o.get(field).getAsString().equals(value));
        return found;
    }

    private static double km(JsonObject driver, double lat, double lng) {
        return EcomRoutes.km(driver.get("lattitude").getAsDouble(), driver.get("longitude").getAsDouble(), lat, lng);
    }

    static String companyName(Store store, String clientId) {
        JsonObject company = store.find("companies", "id", clientId);
        JsonObject vendor = store.find("vendors", "clientId", clientId);
        return company != null ? company.get("company").getAsString() : vendor != null ? vendor.get("vendorName").getAsString() : "";
    }

    private static JsonObject list(String name, List<JsonObject> rows) {
        JsonObject reply = StubServer.success();
        reply.add(name, Store.array(rows));
        return reply;
    }
}
