// Backend replacement (StubServer) paths for water accessories: the catalogue of active items, the delivery
// charge rule, and customers' requests for items not in the catalogue.
package com.lanlavel.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Map;

final class AccessoryRoutes {

    static void register(Map<String, StubServer.Route> routes) {
        routes.put("accesseorieslist", AccessoryRoutes::catalogue);
        routes.put("getaccessdeliverycharges", AccessoryRoutes::deliveryCharges);
        routes.put("requestitem", AccessoryRoutes::requestItem);
    }

    /** The active accessories, with their image paths made into URLs on this server. */
    static JsonObject catalogue(Request req, Store store) {
        JsonArray data = new JsonArray();
        for (JsonObject item : store.where("accessories", "inactive", "false")) {
            JsonObject row = item.deepCopy();
            for (String image : new String[]{"frontImageUrl", "backImageUrl", "side1ImageUrl", "side2ImageUrl"}) {
                String path = row.get(image).getAsString();
                row.addProperty(image, path.isEmpty() ? "" : System.getProperty(StubServer.BASE_URL_PROPERTY) + path);
            }
            data.add(row);
        }
        JsonObject reply = StubServer.success();
        reply.add("data", data);
        return reply;
    }

    /** The rule: {free, deliveryCharges, minAmount}, the charge applying to orders below minAmount. */
    static JsonObject deliveryCharges(Request req, Store store) {
        JsonObject reply = StubServer.success();
        reply.add("data", store.table("accessoryDeliveryCharges").get(0).deepCopy());
        return reply;
    }

    /** {customerName, mobileNumber, itemName}: keeps the request. */
    static JsonObject requestItem(Request req, Store store) {
        String itemName = req.get("itemName").trim();
        if (itemName.isEmpty()) {
            return StubServer.failure("Please enter the product name");
        }
        JsonObject request = new JsonObject();
        request.addProperty("customerName", req.get("customerName"));
        request.addProperty("mobileNumber", req.get("mobileNumber"));
        request.addProperty("itemName", itemName);
        store.insert("itemRequests", request);
        JsonObject reply = StubServer.success();
        reply.addProperty("message", "We have noted your request for " + itemName + ". We will let you know when it is available.");
        return reply;
    }
}
