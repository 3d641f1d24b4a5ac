// Backend replacement (StubServer) paths for placing orders: the delivery dates and the hour by the store's
// clock, creating an order (with the payment gateway's details for an online one), recording the gateway's
// answer and cancelling. Orders are kept in the "orders" table with the fields the app sent.
package com.lanlavel.stubserver;

import com.google.gson.JsonObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Map;

final class OrderRoutes {

    static void register(Map<String, StubServer.Route> routes) {
        routes.put("getSheduleDate", OrderRoutes::scheduleDates);
        routes.put("getscheduledatesforeconomy", OrderRoutes::vendorScheduleDates);
        routes.put("v1/createOrder", OrderRoutes::createOrder);
        routes.put("paytmtxnstatus", OrderRoutes::paytmStatus);
        routes.put("cancelOrder", OrderRoutes::cancelOrder);
    }

    /** The hour now and the next seven days from today (now1 .. now7, yyyy-MM-dd). */
    static JsonObject scheduleDates(Request req, Store store) {
        LocalDateTime now = LocalDateTime.now(store.clock);
        JsonObject reply = StubServer.success();
        reply.addProperty("hour", now.getHour());
        for (int i = 0; i < 7; i++) {
            reply.addProperty("now" + (i + 1), now.toLocalDate().plusDays(i).toString());
        }
        return reply;
    }

    /** /{clientId}: the delivery dates of that vendor. */
    static JsonObject vendorScheduleDates(Request req, Store store) {
        if (store.find("vendors", "clientId", req.arg(0)) == null) {
            return StubServer.failure("No vendor delivers here");
        }
        return scheduleDates(req, store);
    }

    /** The fields sent become a new order of a stored customer; an online one gets the gateway's details. */
    static JsonObject createOrder(Request req, Store store) {
        JsonObject customer = store.find("customers", "id", req.get("customerId"));
        if (customer == null) {
            return StubServer.failure("Customer not found");
        }
        JsonObject order = new JsonObject();
        for (Map.Entry<String, String> e : req.params.entrySet()) {
            order.addProperty(e.getKey(), e.getValue());
        }
        order.remove("id");
        store.insert("orders", order);
        String id = order.get("id").getAsString();
        order.addProperty("orderId", "LV" + id);
        order.addProperty("datetime", LocalDateTime.now(store.clock).format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
        JsonObject reply = StubServer.success();
        reply.addProperty("salesId", id);
        reply.add("datetime", order.get("datetime"));
        JsonObject salesOrder = order.deepCopy();
        salesOrder.add("order_id", order.get("orderId"));
        reply.add("SalesOrder", salesOrder);
        if (req.get("paymentType").equalsIgnoreCase("PAYTM")) {
            JsonObject paytm = new JsonObject();
            paytm.addProperty("MID", "LANLAVEL_TEST_MID");
            paytm.add("ORDER_ID", order.get("orderId"));
            paytm.addProperty("CUST_ID", req.get("customerId"));
            paytm.addProperty("CHANNEL_ID", "WAP");
            paytm.addProperty("TXN_AMOUNT", req.get("totalPrice"));
            paytm.addProperty("WEBSITE", "APPSTAGING");
            paytm.addProperty("INDUSTRY_TYPE_ID", "Retail");
            paytm.addProperty("CALLBACK_URL", "/paytmcallback?ORDER_ID=" + order.get("orderId").getAsString());
            paytm.addProperty("CHECKSUMHASH", checksum(paytm.toString()));
            order.addProperty("checksum", paytm.get("CHECKSUMHASH").getAsString());
            reply.add("paytmdetails", paytm);
        }
        return reply;
    }

    /** {orderId, status, txnId, txnAmount, checksum, ...}: the gateway's answer kept on the order. */
    static JsonObject paytmStatus(Request req, Store store) {
        JsonObject order = store.find("orders", "orderId", req.get("orderId"));
        if (order == null) {
            return StubServer.failure("Order not found");
        }
        order.addProperty("txnStatus", req.get("status"));
        order.addProperty("txnId", req.get("txnId"));
        order.addProperty("txnAmount", req.get("txnAmount"));
        return StubServer.success();
    }

    /** {id, status}: the order's status set (to Cancelled) unless it was delivered. */
    static JsonObject cancelOrder(Request req, Store store) {
        JsonObject order = store.find("orders", "id", req.get("id"));
        if (order == null) {
            return StubServer.failure("Order not found");
        }
        if (order.has("status") && order.get("status").getAsString().equalsIgnoreCase("Delivered")) {
            return StubServer.failure("This order has been delivered");
        }
        order.addProperty("status", req.get("status"));
        JsonObject reply = StubServer.success();
        reply.addProperty("orderstatus", req.get("status"));
        reply.addProperty("message", "Your order " + order.get("orderId").getAsString() + " is " + req.get("status"));
        return reply;
    }

    private static String checksum(String text) {
        try {
            byte[] hash = MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%064x", new BigInteger(1, hash));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
