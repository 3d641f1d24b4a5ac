// Backend replacement (StubServer) paths for corporate accounts: the water types offered, quote requests
// that become subscriptions (statusFlag "1" under review, "2" approved with a price and a supplier, "3"
// confirmed with a start date and a driver, "4" cancelled) and the manual orders placed on them.
package com.lanlavel.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.Map;

final class CorporateRoutes {

    /** The quote form's fields, stored on the subscription under the names sent. */
    private static final String[] QUOTE_FIELDS = {"companyName", "contactNumber", "companyId", "waterType",
            "brandType", "quantity", "quantityValue", "daily", "otherDays", "timeSlot", "deliveryPoint", "elevator",
            "lattitude", "longitude", "deliveryAddress", "corporateOrdertype"};

    static void register(Map<String, StubServer.Route> routes) {
        routes.put("getCorporateWatertype", CorporateRoutes::waterTypes);
        routes.put("createCorporateWatertype", CorporateRoutes::requestQuote);
        routes.put("getAllSubscriptionsById", CorporateRoutes::subscriptions);
        routes.put("getAllConformSubscriptionsById", CorporateRoutes::confirmedSubscriptions);
        routes.put("getSubscriptionsById", CorporateRoutes::subscription);
        routes.put("updateSubscriptionsById", CorporateRoutes::editQuote);
        routes.put("conformubscription", CorporateRoutes::confirm);
        routes.put("cancelSubscription", CorporateRoutes::cancel);
        routes.put("createCorporateSales", CorporateRoutes::manualOrder);
    }

    /** The water types on offer, each name once: {corpwater: [{waterTypeName, brandType}]}. */
    static JsonObject waterTypes(Request req, Store store) {
        JsonArray types = new JsonArray();
        for (JsonObject type : store.table("waterTypes")) {
            JsonObject t = new JsonObject();
            t.add("waterTypeName", type.get("waterTypeName"));
            t.add("brandType", type.get("brandType"));
            if (!types.contains(t)) {
                types.add(t);
            }
        }
        JsonObject reply = StubServer.success();
        reply.add("corpwater", types);
        return reply;
    }

    /** The quote form: a new subscription of the company, under review. */
    static JsonObject requestQuote(Request req, Store store) {
        JsonObject company = store.find("customers", "id", req.get("companyId"));
        if (company == null) {
            return StubServer.failure("This company is not registered with us");
        }
        JsonObject subscription = new JsonObject();
        for (String field : QUOTE_FIELDS) {
            subscription.addProperty(field, req.get(field));
        }
        subscription.addProperty("statusFlag", "1");
        subscription.addProperty("dateTime", now(store));
        subscription.addProperty("serviceStartDate", "");
        subscription.addProperty("water_price", 0);
        subscription.addProperty("deliveryCharges", 0);
        subscription.addProperty("cans", "0");
        for (String field : new String[]{"supplierId", "supplierName", "driverId", "driverName", "driverMobileNo"}) {
            subscription.addProperty(field, "");
        }
        store.insert("corporateSubscriptions", subscription);
        return StubServer.success();
    }

    /** {companyId}: all the company's subscriptions, {corpwater: [...]}. */
    static JsonObject subscriptions(Request req, Store store) {
        List<JsonObject> found = store.where("corporateSubscriptions", "companyId", req.get("companyId"));
        if (found.isEmpty()) {
            return StubServer.failure("No Request Placed");
        }
        JsonObject reply = StubServer.success();
        reply.add("corpwater", Store.array(found));
        return reply;
    }

    /** {companyId}: the company's confirmed subscriptions, under their snake_case names: {conformSubs: [...]}. */
    static JsonObject confirmedSubscriptions(Request req, Store store) {
        JsonArray confirmed = new JsonArray();
        for (JsonObject s : store.where("corporateSubscriptions", "companyId", req.get("companyId"))) {
            if (s.get("statusFlag").getAsString().equals("3")) {
                JsonObject c = new JsonObject();
                c.add("id", s.get("id"));
                c.add("watertype", s.get("waterType"));
                c.add("contact_number", s.get("driverMobileNo"));
                c.add("driver_name", s.get("driverName"));
                c.add("other_days", s.get("otherDays"));
                c.add("corporate_ordertype", s.get("corporateOrdertype"));
                c.add("time_slot", s.get("timeSlot"));
                c.add("quantity", s.get("quantity"));
                c.add("quantity_value", s.get("quantityValue"));
                c.add("daily", s.get("daily"));
                c.add("status_flag", s.get("statusFlag"));
                c.add("water_price", s.get("water_price"));
                c.add("cans", s.get("cans"));
                confirmed.add(c);
            }
        }
        if (confirmed.size() == 0) {
            return StubServer.failure("No confirmed subscriptions");
        }
        JsonObject reply = StubServer.success();
        reply.add("conformSubs", confirmed);
        return reply;
    }

    /** {id}: one subscription, {corpSubs: {...}}. */
    static JsonObject subscription(Request req, Store store) {
        JsonObject s = store.find("corporateSubscriptions", "id", req.get("id"));
        if (s == null) {
            return StubServer.failure("Subscription not found");
        }
        JsonObject reply = StubServer.success();
        reply.add("corpSubs", s.deepCopy());
        return reply;
    }

    /** The quote form again with the subscription's id: the changed request goes back under review. */
    static JsonObject editQuote(Request req, Store store) {
        JsonObject s = store.find("corporateSubscriptions", "id", req.get("id"));
        if (s == null) {
            return StubServer.failure("Subscription not found");
        }
        if (s.get("statusFlag").getAsString().equals("4")) {
            return StubServer.failure("This subscription has been cancelled");
        }
        for (String field : QUOTE_FIELDS) {
            if (!field.equals("companyName") || !req.get(field).isEmpty()) {
                s.addProperty(field, req.get(field));
            }
        }
        s.addProperty("statusFlag", "1");
        return StubServer.success();
    }

    /**
     * {id, serviceStartDate}: an approved subscription becomes confirmed from that date, with a driver of its
     * supplier.
     */
    static JsonObject confirm(Request req, Store store) {
        JsonObject s = store.find("corporateSubscriptions", "id", req.get("id"));
        if (s == null) {
            return StubServer.failure("Subscription not found");
        }
        if (!s.get("statusFlag").getAsString().equals("2")) {
            return StubServer.failure("This subscription is not approved yet");
        }
        JsonObject driver = store.find("drivers", "clientId", s.get("supplierId").getAsString());
        if (driver == null) {
            return StubServer.failure("No driver available with the supplier");
        }
        s.addProperty("statusFlag", "3");
        s.addProperty("serviceStartDate", req.get("serviceStartDate"));
        s.add("driverId", driver.get("id"));
        s.addProperty("driverName", driver.get("firstName").getAsString() + " " + driver.get("lastName").getAsString());
        s.add("driverMobileNo", driver.get("mobileNumber"));
        return statusReply(s);
    }

    /** {id}: the subscription is cancelled. */
    static JsonObject cancel(Request req, Store store) {
        JsonObject s = store.find("corporateSubscriptions", "id", req.get("id"));
        if (s == null) {
            return StubServer.failure("Subscription not found");
        }
        s.addProperty("statusFlag", "4");
        return statusReply(s);
    }

    /** A manual order on a confirmed subscription: an order of the customer, assigned to the driver sent. */
    static JsonObject manualOrder(Request req, Store store) {
        if (store.find("customers", "id", req.get("customerId")) == null) {
            return StubServer.failure("Customer not found");
        }
        if (store.find("drivers", "id", req.get("driverId")) == null) {
            return StubServer.failure("No driver assigned to this subscription");
        }
        JsonObject order = new JsonObject();
        for (Map.Entry<String, String> e : req.params.entrySet()) {
            order.addProperty(e.getKey(), e.getValue());
        }
        order.addProperty("noofcans", req.get("quantity"));
        order.addProperty("datetime", now(store));
        order.addProperty("status", "Assigned");
        order.remove("id");
        store.insert("orders", order);
        order.addProperty("orderId", "LV" + order.get("id").getAsString());
        return StubServer.success();
    }

    private static JsonObject statusReply(JsonObject subscription) {
        JsonObject reply = StubServer.success();
        JsonObject s = new JsonObject();
        for (String field : new String[]{"id", "statusFlag", "serviceStartDate"}) {
            s.add(field, subscription.get(field));
        }
        reply.add("corpSubs", s);
        return reply;
    }

    private static String now(Store store) {
        return LocalDateTime.now(store.clock).format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
    }
}
