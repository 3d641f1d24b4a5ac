// Backend replacement (StubServer) paths for the service stores: the services offered around a point, each
// service's banners, categories, products (with their stock) and messages, and its orders ("serviceOrders",
// with their items and status), which take stock when placed and give it back when cancelled.
package com.lanlavel.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class EcomRoutes {

    static void register(Map<String, StubServer.Route> routes) {
        routes.put("services/available", EcomRoutes::available);
        routes.put("services/getBanners", (req, store) -> data(store.where("serviceBanners", "serviceId", req.arg(0))));
        routes.put("services/getcategories", (req, store) -> data(store.where("categories", "serviceId", req.get("serviceid"))));
        routes.put("services/getoffer-products", EcomRoutes::offers);
        routes.put("services/getproducts", EcomRoutes::products);
        routes.put("services/getdynamicmessages", (req, store) -> data(store.where("serviceMessages", "serviceId", req.arg(0))));
        routes.put("services/createorder", EcomRoutes::createOrder);
        routes.put("services/cancelorder", EcomRoutes::cancelOrder);
        routes.put("getOrderHistory", EcomRoutes::orderHistory);
    }

    /** {lattitude, longitude}: the services of the service areas whose radius holds the point. */
    static JsonObject available(Request req, Store store) {
        List<JsonObject> services = new ArrayList<>();
        for (JsonObject area : areas(req, store)) {
            services.addAll(store.where("services", "serviceAreaId", area.get("id").getAsString()));
        }
        if (services.isEmpty()) {
            return StubServer.failure("Services not avilable.");
        }
        return data(services);
    }

    /** /{serviceId}: the service's products on offer. */
    static JsonObject offers(Request req, Store store) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject product : store.where("products", "serviceId", req.arg(0))) {
            if (product.get("onOffer").getAsBoolean()) {
                found.add(product);
            }
        }
        return products(found);
    }

    /** {serviceId, categoryId (0: all), productName (part of the name), page, pageSize}: one page of the products found. */
    static JsonObject products(Request req, Store store) {
        List<JsonObject> found = new ArrayList<>();
        String name = req.get("productName").toLowerCase();
        for (JsonObject product : store.where("products", "serviceId", req.get("serviceId"))) {
            if ((req.get("categoryId").equals("0") || product.get("categoryId").getAsString().equals(req.get("categoryId")))
                    && product.get("name").getAsString().toLowerCase().contains(name)) {
                found.add(product);
            }
        }
        if (found.isEmpty()) {
            // the app's search reads this spelling of a failure
            JsonObject reply = StubServer.failure("No products found");
            reply.addProperty("status", "Failuer");
            return reply;
        }
        int size = Integer.parseInt(req.get("pageSize"));
        int from = Math.min(found.size(), Integer.parseInt(req.get("page")) * size);
        return products(found.subList(from, Math.min(found.size(), from + size)));
    }

    /**
     * The fields sent (customerId, serviceId, paymentMode, deliveryDate, totalAmount, deliveryCharges, the
     * address, orderItems: a JSON array of items, each value a string) become an order of a stored customer,
     * each item taken from its product's stock; an online one gets the payment gateway's details.
     */
    static JsonObject createOrder(Request req, Store store) {
        if (store.find("customers", "id", req.get("customerId")) == null) {
            return StubServer.failure("Customer not found");
        }
        JsonArray items = new JsonArray();
        for (JsonElement e : JsonParser.parseString(req.get("orderItems")).getAsJsonArray()) {
            JsonObject sent = e.getAsJsonObject();
            JsonObject product = store.find("products", "id", sent.get("productId").getAsString());
            int quantity = sent.get("quantity").getAsInt();
            if (product == null || product.get("stock").getAsInt() < quantity) {
                return StubServer.failure("Only " + (product == null ? 0 : product.get("stock").getAsInt()) + " left of "
                        + sent.get("name").getAsString());
            }
            JsonObject item = new JsonObject();
            for (String field : new String[]{"productId", "quantity", "actualPrice", "discountedPrice"}) {
                item.addProperty(field, sent.get(field).getAsInt());
            }
            item.add("name", sent.get("name"));
            item.add("units", sent.get("units"));
            item.addProperty("onOffer", sent.get("onOffer").getAsBoolean());
            items.add(item);
        }
        if (items.size() == 0) {
            return StubServer.failure("Your cart is empty");
        }
        for (JsonElement item : items) {
            stock(store, item.getAsJsonObject(), -1);
        }
        JsonObject order = new JsonObject();
        for (String field : new String[]{"customerName", "customerMobile", "customerAddress", "deliveryDate", "paymentMode",
                "promocode", "device"}) {
            order.addProperty(field, req.get(field));
        }
        for (String field : new String[]{"customerId", "serviceId", "categoryId", "clientId", "totalAmount", "deliveryCharges",
                "promocodeValue"}) {
            order.addProperty(field, Integer.parseInt(req.get(field)));
        }
        order.addProperty("lattitude", Double.parseDouble(req.get("lattitude")));
        order.addProperty("longitude", Double.parseDouble(req.get("longitude")));
        order.addProperty("status", "Placed");
        order.addProperty("createdDate", store.clock.millis());
        order.addProperty("modifiedDate", store.clock.millis());
        order.addProperty("promocodeStatus", 0);
        order.addProperty("inactive", false);
        order.addProperty("driverId", 0);
        order.add("items", items);
        store.insert("serviceOrders", order);
        order.addProperty("orderId", "SO" + order.get("id").getAsString());
        JsonObject reply = StubServer.success();
        reply.add("data", order.deepCopy());
        if (req.get("paymentMode").equalsIgnoreCase("PAYTM")) {
            JsonObject paytm = OrderRoutes.paytmDetails(order.get("orderId").getAsString(), req.get("customerId"), req.get("grandTotal"));
            order.add("checksum", paytm.get("CHECKSUMHASH"));
            reply.add("checksum", paytm);
        }
        return reply;
    }

    /** /{id}: the order cancelled and its items' stock given back, unless it was cancelled or delivered. */
    static JsonObject cancelOrder(Request req, Store store) {
        JsonObject order = store.find("serviceOrders", "id", req.arg(0));
        if (order == null) {
            return StubServer.failure("Order not found");
        }
        String status = order.get("status").getAsString();
        if (status.equals("Cancelled") || status.equals("Delivered")) {
            return StubServer.failure("This order is already " + status);
        }
        order.addProperty("status", "Cancelled");
        order.addProperty("modifiedDate", store.clock.millis());
        for (JsonElement item : order.getAsJsonArray("items")) {
            stock(store, item.getAsJsonObject(), 1);
        }
        JsonObject reply = StubServer.success();
        reply.addProperty("message", "Your order " + order.get("orderId").getAsString() + " is Cancelled");
        return reply;
    }

    /** /{customerId}: the customer's store orders (serviceOrders) and water orders (orderHistory), newest first. */
    static JsonObject orderHistory(Request req, Store store) {
        List<JsonObject> serviceOrders = store.where("serviceOrders", "customerId", req.arg(0));
        List<JsonObject> orders = store.where("orders", "customerId", req.arg(0));
        if (serviceOrders.isEmpty() && orders.isEmpty()) {
            return StubServer.failure("No Order Placed");
        }
        java.util.Collections.reverse(serviceOrders);
        java.util.Collections.reverse(orders);
        JsonObject reply = StubServer.success();
        reply.add("serviceOrders", Store.array(serviceOrders));
        reply.add("orderHistory", Store.array(orders));
        return reply;
    }

    private static void stock(Store store, JsonObject item, int sign) {
        JsonObject product = store.find("products", "id", item.get("productId").getAsString());
        product.addProperty("stock", product.get("stock").getAsInt() + sign * item.get("quantity").getAsInt());
    }

    /** Products as the app reads them: in stock while any is left. */
    private static JsonObject products(List<JsonObject> found) {
        JsonObject reply = data(found);
        for (JsonElement product : reply.getAsJsonArray("data")) {
            JsonObject p = product.getAsJsonObject();
            p.addProperty("inStock", p.get("stock").getAsInt() > 0);
        }
        return reply;
    }

    private static JsonObject data(List<JsonObject> rows) {
        JsonObject reply = StubServer.success();
        reply.add("data", Store.array(rows));
        return reply;
    }

    /** The service areas whose radius holds the point {lattitude, longitude}. */
    static List<JsonObject> areas(Request req, Store store) {
        return areas(store, Double.parseDouble(req.get("lattitude")), Double.parseDouble(req.get("longitude")));
    }

    static List<JsonObject> areas(Store store, double lat, double lng) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject area : store.table("serviceAreas")) {
            if (km(lat, lng, area.get("lattitude").getAsDouble(), area.get("longitude").getAsDouble()) <= area.get("radiusKm").getAsDouble()) {
                found.add(area);
            }
        }
        return found;
    }

    /** Kilometres between two points on the earth. */
    static double km(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 6371 * 2 * Math.asin(Math.sqrt(a));
    }
}
