// Backend replacement (StubServer) paths for empty cans, referral codes and points: the cans a customer holds
// (the new cans of their delivered orders, less those asked back), can return requests ("canReturns"), the
// referral code (made once the customer has an order), and the points counted from the stored orders.
package com.lanlavel.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class PointRoutes {

    /** Points each delivered can earns; points each side of a referral earns; points a free can costs, by brand type. */
    static final int CAN_POINTS = 10, REFERRAL_POINTS = 25, ISI_CLAIM = 150, NON_ISI_CLAIM = 75;

    static void register(Map<String, StubServer.Route> routes) {
        routes.put("getPurchasedCansByCustomer", PointRoutes::purchasedCans);
        routes.put("getCanRequestRecord", PointRoutes::canRequests);
        routes.put("requestCanReturn", PointRoutes::requestCanReturn);
        routes.put("countSales", PointRoutes::countSales);
        routes.put("refralcode", PointRoutes::referralCode);
        routes.put("getReferralPoints", PointRoutes::points);
        routes.put("getTransactionPointSummary", PointRoutes::claims);
    }

    /** {customerId}: the cans the customer holds, per water type, as purchasedCans [{id, waterType, count}]. */
    static JsonObject purchasedCans(Request req, Store store) {
        JsonArray cans = new JsonArray();
        for (Map.Entry<String, Integer> held : heldCans(store, req.get("customerId")).entrySet()) {
            if (held.getValue() > 0) {
                JsonObject row = new JsonObject();
                row.addProperty("id", cans.size() + 1);
                row.addProperty("waterType", held.getKey());
                row.addProperty("count", String.valueOf(held.getValue()));
                cans.add(row);
            }
        }
        if (cans.size() == 0) {
            return StubServer.failure("You have no purchased cans to return.");
        }
        JsonObject reply = StubServer.success();
        reply.add("purchasedCans", cans);
        return reply;
    }

    /** {customerId}: the customer's can return requests, as can_request_rec. */
    static JsonObject canRequests(Request req, Store store) {
        List<JsonObject> rows = store.where("canReturns", "customerId", req.get("customerId"));
        if (rows.isEmpty()) {
            return StubServer.failure("No can return requests yet.");
        }
        JsonObject reply = StubServer.success();
        reply.add("can_request_rec", Store.array(rows));
        return reply;
    }

    /**
     * {returnCans, returnCanType, returnAmount, reasonMsg, status, customerMobileNumber, customerId, inactive,
     * addressId}: a request to pick up cans the customer holds from one of their addresses, kept as sent.
     */
    static JsonObject requestCanReturn(Request req, Store store) {
        String customerId = req.get("customerId");
        String type = req.get("returnCanType");
        int held = heldCans(store, customerId).getOrDefault(type, 0);
        int cans = number(req.get("returnCans"));
        JsonObject address = store.find("addresses", "id", req.get("addressId"));
        if (cans < 1 || cans > held) {
            return StubServer.failure("You can return at most " + held + " cans of " + type + ".");
        }
        if (address == null || !address.get("customerId").getAsString().equals(customerId)) {
            return StubServer.failure("Please select the pickup address.");
        }
        JsonObject request = new JsonObject();
        for (Map.Entry<String, String> e : req.params.entrySet()) {
            request.addProperty(e.getKey(), e.getValue());
        }
        request.remove("id");
        request.addProperty("waterType", type);
        request.add("pickupAddress", address.get("deliveryAddress"));
        request.addProperty("deliverySlot", "");
        store.insert("canReturns", request);
        JsonObject reply = StubServer.success();
        reply.addProperty("message", "Your request to return " + cans + " cans of " + type + " has been placed.");
        return reply;
    }

    /** {customerId, referalCode}: where the customer's last order went (lat, lng), once they have one. */
    static JsonObject countSales(Request req, Store store) {
        List<JsonObject> orders = placedOrders(store, req.get("customerId"));
        if (orders.isEmpty()) {
            return StubServer.failure("Please place at least one order.");
        }
        JsonObject last = orders.get(orders.size() - 1);
        JsonObject reply = StubServer.success();
        reply.addProperty("lat", last.get("lattitude").getAsDouble());
        reply.addProperty("lng", last.get("longitude").getAsDouble());
        return reply;
    }

    /**
     * {id, locality}: the customer's referral code, made (four letters of the first name and two digits, unused
     * by anyone else) and kept with the locality when they have none, once they have an order.
     */
    static JsonObject referralCode(Request req, Store store) {
        JsonObject customer = store.find("customers", "id", req.get("id"));
        if (customer == null) {
            return StubServer.failure("Customer not found");
        }
        if (placedOrders(store, req.get("id")).isEmpty()) {
            return StubServer.failure("Please place at least one order to generate your referral code.");
        }
        if (ownCode(customer) == null) {
            String letters = (customer.get("firstName").getAsString().replaceAll("[^A-Za-z]", "") + "XXXX").substring(0, 4).toUpperCase();
            int n = customer.get("id").getAsInt();
            String code;
            do {
                code = letters + String.format("%02d", n++ % 100);
            } while (store.find("customers", "referalCode", code) != null);
            customer.addProperty("referalCode", code);
            customer.addProperty("referralLocality", req.get("locality"));
        }
        JsonObject reply = StubServer.success();
        reply.addProperty("referalcode", ownCode(customer));
        return reply;
    }

    /**
     * {customerId}: the customer's points, counted from the stored orders that weren't cancelled or rejected:
     * CAN_POINTS a can of their delivered orders (self), REFERRAL_POINTS for each order others placed with
     * their code (referal) and for each of theirs placed with someone's code (refered), less a free can's
     * points for each claim (used).
     */
    static JsonObject points(Request req, Store store) {
        JsonObject customer = store.find("customers", "id", req.get("customerId"));
        if (customer == null) {
            return StubServer.failure("Customer not found");
        }
        String id = customer.get("id").getAsString();
        String code = ownCode(customer);
        int self = 0, referal = 0, refered = 0, used = 0;
        for (JsonObject order : placedOrders(store, null)) {
            boolean referred = text(order, "referalCodeStatus").equals("true");
            if (text(order, "customerId").equals(id)) {
                self += text(order, "status").equalsIgnoreCase("Delivered") ? CAN_POINTS * number(text(order, "noofcans")) : 0;
                refered += referred ? REFERRAL_POINTS : 0;
                used += text(order, "claimPointStatus").equals("yes") ? claimCost(order) : 0;
            } else if (referred && text(order, "referalCode").equalsIgnoreCase(code)) {
                referal += REFERRAL_POINTS;
            }
        }
        JsonObject reply = StubServer.success();
        reply.addProperty("total_earn_points", self + referal + refered);
        reply.addProperty("self_points", self);
        reply.addProperty("referal_points", referal);
        reply.addProperty("refered_points", refered);
        reply.addProperty("used_points", used);
        reply.addProperty("nett_points", self + referal + refered - used);
        return reply;
    }

    /** {customerId}: the orders in which the customer claimed a free can, as transaction_summary. */
    static JsonObject claims(Request req, Store store) {
        JsonArray claims = new JsonArray();
        for (JsonObject order : placedOrders(store, req.get("customerId"))) {
            if (text(order, "claimPointStatus").equals("yes")) {
                JsonObject row = new JsonObject();
                row.add("id", order.get("id"));
                row.add("datetime", order.get("datetime"));
                row.addProperty("claimedPoints", claimCost(order));
                row.add("waterType", order.get("waterType"));
                claims.add(row);
            }
        }
        if (claims.size() == 0) {
            return StubServer.failure("You have not claimed any points yet.");
        }
        JsonObject reply = StubServer.success();
        reply.add("transaction_summary", claims);
        return reply;
    }

    static int claimCost(JsonObject order) {
        return text(order, "brandType").equalsIgnoreCase("ISI") ? ISI_CLAIM : NON_ISI_CLAIM;
    }

    /** Per water type, the new cans (emptyCan) of the customer's delivered orders less those in return requests. */
    private static Map<String, Integer> heldCans(Store store, String customerId) {
        Map<String, Integer> held = new LinkedHashMap<>();
        for (JsonObject order : placedOrders(store, customerId)) {
            if (text(order, "status").equalsIgnoreCase("Delivered")) {
                held.merge(text(order, "waterType"), number(text(order, "emptyCan")), Integer::sum);
            }
        }
        for (JsonObject request : store.where("canReturns", "customerId", customerId)) {
            held.merge(text(request, "waterType"), -number(text(request, "returnCans")), Integer::sum);
        }
        return held;
    }

    /** The customer's water orders (everyone's when null), oldest first, less cancelled and rejected ones. */
    static List<JsonObject> placedOrders(Store store, String customerId) {
        List<JsonObject> orders = new ArrayList<>();
        for (JsonObject order : store.table("orders")) {
            if (!text(order, "status").matches("(?i)Cancelled|Rejected")
                    && (customerId == null || text(order, "customerId").equals(customerId))) {
                orders.add(order);
            }
        }
        return orders;
    }

    /** The customer's referral code, or null when they have none. */
    private static String ownCode(JsonObject customer) {
        JsonElement code = customer.get("referalCode");
        return code == null || code.isJsonNull() ? null : code.getAsString();
    }

    private static String text(JsonObject row, String field) {
        JsonElement value = row.get(field);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    private static int number(String text) {
        return text.matches("\\d+") ? Integer.parseInt(text) : 0;
    }
}
