// Backend replacement (StubServer) paths for placing orders: the delivery dates and the hour by the store's
// clock, creating an order (with the payment gateway's details for an online one), recording the gateway's
// answer, cancelling, an order's status and a customer's live orders. Orders are kept in the "orders" table
// with the fields the app sent; a customer's water order goes to a driver (WaterRoutes.dispatch) once placed,
// or once paid when paid online.
package com.lanlavel.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

final class OrderRoutes {

    /** Statuses after which an order is no longer live. */
    private static final List<String> CLOSED = Arrays.asList("Cancelled", "Delivered", "Rejected");

    static void register(Map<String, StubServer.Route> routes) {
        routes.put("getSheduleDate", OrderRoutes::scheduleDates);
        routes.put("getscheduledatesforeconomy", OrderRoutes::vendorScheduleDates);
        routes.put("v1/createOrder", OrderRoutes::createOrder);
        routes.put("createSales", OrderRoutes::createOrder);
        routes.put("paytmtxnstatus", OrderRoutes::paytmStatus);
        routes.put("cancelOrder", OrderRoutes::cancelOrder);
        routes.put("getOrderStatus", OrderRoutes::orderStatus);
        routes.put("trackYourLiveOrder", OrderRoutes::liveOrders);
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

    /**
     * The fields sent become a new order of a stored customer; an online one gets the gateway's details. An
     * accessories order sends its items ([{actualPrice, discount, name, quantity}], as JSON text) and
     * deliveryCharges but no total: each item's totalPrice and the order's are worked out here.
     */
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
        order.addProperty("sales_flag", "show");
        order.addProperty("paymentStatus", "PP");
        if (order.has("items")) {
            accessoryTotals(order, req, store);
        }
        store.insert("orders", order);
        if (WaterRoutes.waitsForDriver(order) && !req.get("paymentType").equalsIgnoreCase("PAYTM")) {
            WaterRoutes.dispatch(order, store);
        }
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
            JsonObject paytm = paytmDetails(order.get("orderId").getAsString(), req.get("customerId"), order.get("totalPrice").getAsString());
            order.addProperty("checksum", paytm.get("CHECKSUMHASH").getAsString());
            reply.add("paytmdetails", paytm);
        }
        return reply;
    }

    private static void accessoryTotals(JsonObject order, Request req, Store store) {
        long deliveryCharges = req.get("deliveryCharges").isEmpty() ? 0 : Long.parseLong(req.get("deliveryCharges"));
        long total = deliveryCharges;
        JsonArray items = JsonParser.parseString(req.get("items")).getAsJsonArray();
        for (JsonElement element : items) {
            JsonObject item = element.getAsJsonObject();
            long price = (item.get("actualPrice").getAsLong() - item.get("discount").getAsLong()) * item.get("quantity").getAsLong();
            item.addProperty("totalPrice", price);
            total += price;
        }
        order.add("items", items);
        order.addProperty("deliveryCharges", deliveryCharges);
        order.addProperty("totalPrice", String.valueOf(total));
        // accessories go out the day after the order
        order.addProperty("subscribeDeliveryTime", LocalDateTime.now(store.clock).toLocalDate().plusDays(1).toString());
    }

    /** What the payment gateway is started with for an order, signed with a checksum. */
    static JsonObject paytmDetails(String orderId, String customerId, String amount) {
        JsonObject paytm = new JsonObject();
        paytm.addProperty("MID", "LANLAVEL_TEST_MID");
        paytm.addProperty("ORDER_ID", orderId);
        paytm.addProperty("CUST_ID", customerId);
        paytm.addProperty("CHANNEL_ID", "WAP");
        paytm.addProperty("TXN_AMOUNT", amount);
        paytm.addProperty("WEBSITE", "APPSTAGING");
        paytm.addProperty("INDUSTRY_TYPE_ID", "Retail");
        paytm.addProperty("CALLBACK_URL", "/paytmcallback?ORDER_ID=" + orderId);
        paytm.addProperty("CHECKSUMHASH", checksum(paytm.toString()));
        return paytm;
    }

    /** {orderId, status, txnId, txnAmount, checksum, fromServices, ...}: the gateway's answer kept on the order (a store order's when fromServices). */
    static JsonObject paytmStatus(Request req, Store store) {
        JsonObject order = store.find(req.get("fromServices").equals("true") ? "serviceOrders" : "orders", "orderId", req.get("orderId"));
        if (order == null) {
            return StubServer.failure("Order not found");
        }
        order.addProperty("txnStatus", req.get("status"));
        order.addProperty("txnId", req.get("txnId"));
        order.addProperty("txnAmount", req.get("txnAmount"));
        if (req.get("status").equals("TXN_SUCCESS")) {
            order.addProperty("paymentStatus", "Paid");
            if (WaterRoutes.waitsForDriver(order)) {
                WaterRoutes.dispatch(order, store);
            }
        }
        return StubServer.success();
    }

    /** {id, status}: the order's status set (to Cancelled; a cancel asked for on the tracking screens, "Update", is one too) unless it was delivered. */
    static JsonObject cancelOrder(Request req, Store store) {
        JsonObject order = store.find("orders", "id", req.get("id"));
        if (order == null) {
            return StubServer.failure("Order not found");
        }
        if (order.has("status") && order.get("status").getAsString().equalsIgnoreCase("Delivered")) {
            return StubServer.failure("This order has been delivered");
        }
        String status = req.get("status").equals("Update") ? "Cancelled" : req.get("status");
        if (WaterRoutes.waitsForDriver(order)) {
            WaterRoutes.restock(order, store);
        }
        order.addProperty("status", status);
        JsonObject reply = StubServer.success();
        reply.addProperty("orderstatus", status);
        reply.addProperty("message", "Your order " + order.get("orderId").getAsString() + " is " + status);
        return reply;
    }

    /** getOrderStatus/{id}: the stored order as orderStatus[0]. */
    static JsonObject orderStatus(Request req, Store store) {
        JsonObject order = store.find("orders", "id", req.arg(0));
        if (order == null) {
            return StubServer.failure("Order not found");
        }
        JsonObject reply = StubServer.success();
        reply.addProperty("message", "Your order " + order.get("orderId").getAsString() + " is " + order.get("status").getAsString());
        JsonArray orderStatus = new JsonArray();
        orderStatus.add(order.deepCopy());
        reply.add("orderStatus", orderStatus);
        return reply;
    }

    /** {customerId}: the customer's orders that are neither delivered, cancelled nor rejected. */
    static JsonObject liveOrders(Request req, Store store) {
        JsonArray live = new JsonArray();
        for (JsonObject order : store.where("orders", "customerId", req.get("customerId"))) {
            if (!CLOSED.contains(order.get("status").getAsString())) {
                // the live order list reads every order's items as an array (none for water)
                JsonObject row = order.deepCopy();
                if (!row.has("items")) {
                    row.add("items", new JsonArray());
                }
                live.add(row);
            }
        }
        if (live.size() == 0) {
            return StubServer.failure("No live orders");
        }
        JsonObject reply = StubServer.success();
        reply.add("liveOrder", live);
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
