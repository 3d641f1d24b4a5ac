// Backend replacement (StubServer) paths for following an order: where its driver is, the serving area's
// message, a delivered order's details and the customer's rating of it. Deliveries move by the server's
// clock (advance, run before every request): the assigned driver of a water order sets off SET_OFF minutes
// after it was placed and drives straight to the customer at SPEED (the order "started", with his eta); on
// arriving he delivers it and the customer is sent a push message, printed and kept in "pushes".
package com.lanlavel.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Duration;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class TrackingRoutes {

    static final int SET_OFF_MINUTES = 5;
    static final double SPEED_KMH = 20;
    private static final List<String> WATER_ORDERS = Arrays.asList("Insta", "Subscribe", "Economy");
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    static void register(Map<String, StubServer.Route> routes) {
        routes.put("assignedDriverDetail", TrackingRoutes::driver);
        routes.put("dynamicMessageByServingArea", TrackingRoutes::areaMessage);
        routes.put("getCurrentSalesDetails", TrackingRoutes::salesDetails);
        routes.put("updateRatings", TrackingRoutes::rate);
    }

    /** Moves every assigned or started water order, and its driver, on to the store's clock. */
    static void advance(Store store) {
        LocalDateTime now = LocalDateTime.now(store.clock);
        for (JsonObject order : store.table("orders")) {
            JsonObject driver = store.find("drivers", "id", text(order, "driverId"));
            if (driver == null || !WATER_ORDERS.contains(text(order, "orderType")) || !order.has("datetime")
                    || !order.has("lattitude") || !text(order, "status").matches("(?i)assigned|autoassigned|started")) {
                continue;
            }
            LocalDateTime setOff = LocalDateTime.parse(text(order, "datetime"), TIME).plusMinutes(SET_OFF_MINUTES);
            if (now.isBefore(setOff)) {
                continue;
            }
            if (!order.has("accept_time")) {
                order.addProperty("accept_time", setOff.format(TIME));
                order.add("fromLattitude", driver.get("lattitude"));
                order.add("fromLongitude", driver.get("longitude"));
            }
            double fromLat = order.get("fromLattitude").getAsDouble(), fromLng = order.get("fromLongitude").getAsDouble();
            double toLat = order.get("lattitude").getAsDouble(), toLng = order.get("longitude").getAsDouble();
            double km = EcomRoutes.km(fromLat, fromLng, toLat, toLng);
            LocalDateTime arrival = setOff.plusSeconds(Math.round(km / SPEED_KMH * 3600));
            double done = now.isBefore(arrival)
                    ? (double) Duration.between(setOff, now).getSeconds() / Duration.between(setOff, arrival).getSeconds() : 1;
            driver.addProperty("lattitude", String.format(Locale.ROOT, "%.6f", fromLat + (toLat - fromLat) * done));
            driver.addProperty("longitude", String.format(Locale.ROOT, "%.6f", fromLng + (toLng - fromLng) * done));
            if (done < 1) {
                order.addProperty("status", "started");
                order.addProperty("eta", arrival.format(DateTimeFormatter.ofPattern("hh:mm a", Locale.ENGLISH)));
            } else {
                order.addProperty("status", "Delivered");
                order.addProperty("deliverd_time", arrival.format(TIME));
                push(store, order);
            }
        }
    }

    /** Sends the customer the message that opens the delivered order: printed, and kept in "pushes". */
    private static void push(Store store, JsonObject order) {
        JsonObject push = new JsonObject();
        push.add("customerId", order.get("customerId"));
        push.addProperty("status", "delivered");
        push.addProperty("title", "Order Delivered");
        push.addProperty("msg", "Your order " + text(order, "orderId") + " has been delivered by " + text(order, "driverName"));
        push.addProperty("salesId", text(order, "id"));
        store.insert("pushes", push);
        System.out.println("[stub server] push to customer " + text(order, "customerId") + ": " + push);
    }

    /** /{salesId}: where the order's driver is now. */
    static JsonObject driver(Request req, Store store) {
        JsonObject order = store.find("orders", "id", req.arg(0));
        JsonObject driver = order == null ? null : store.find("drivers", "id", text(order, "driverId"));
        if (driver == null) {
            return StubServer.failure("No driver is assigned to this order");
        }
        JsonObject position = new JsonObject();
        for (String field : new String[]{"id", "firstName", "lastName", "mobileNumber", "lattitude", "longitude"}) {
            position.add(field, driver.get(field));
        }
        JsonArray drivers = new JsonArray();
        drivers.add(position);
        JsonObject reply = StubServer.success();
        reply.add("assignedDriver", drivers);
        return reply;
    }

    /** {lattitude, longitude}: the surcharge message of the serving area holding the point, "na" for none. */
    static JsonObject areaMessage(Request req, Store store) {
        String message = "na";
        for (JsonObject area : EcomRoutes.areas(req, store)) {
            if (area.has("miscellaneousMsg")) {
                message = area.get("miscellaneousMsg").getAsString();
                break;
            }
        }
        JsonObject reply = StubServer.success();
        reply.addProperty("dynamicMsg", message);
        return reply;
    }

    /** {id}: the order. */
    static JsonObject salesDetails(Request req, Store store) {
        JsonObject order = store.find("orders", "id", req.get("id"));
        if (order == null) {
            return StubServer.failure("Order not found");
        }
        JsonObject reply = StubServer.success();
        reply.add("data", order.deepCopy());
        return reply;
    }

    /** {id, driverRating, customerFeedback}: kept on a delivered order. */
    static JsonObject rate(Request req, Store store) {
        JsonObject order = store.find("orders", "id", req.get("id"));
        if (order == null || !text(order, "status").equalsIgnoreCase("Delivered")) {
            return StubServer.failure("Only a delivered order can be rated");
        }
        order.addProperty("driverRating", req.get("driverRating"));
        order.addProperty("customerFeedback", req.get("customerFeedback"));
        return StubServer.success();
    }

    private static String text(JsonObject row, String field) {
        JsonElement value = row.get(field);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }
}
