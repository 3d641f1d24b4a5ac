// Backend replacement (StubServer) paths for commercial accounts: the customer's commercial subscription
// (water type, can price, minimum order, the delivery address and its place), kept in "commercialSubscriptions".
package com.lanlavel.stubserver;

import com.google.gson.JsonObject;

import java.util.Map;

final class CommercialRoutes {

    static void register(Map<String, StubServer.Route> routes) {
        routes.put("commercial/getsubscriptiondetails", CommercialRoutes::subscriptionDetails);
    }

    /** /{customerId}: the customer's active commercial subscription. */
    static JsonObject subscriptionDetails(Request req, Store store) {
        for (JsonObject subscription : store.where("commercialSubscriptions", "customerId", req.arg(0))) {
            if (!subscription.get("inactive").getAsString().equals("true")) {
                JsonObject reply = StubServer.success();
                reply.add("data", subscription.deepCopy());
                return reply;
            }
        }
        return StubServer.failure("No commercial subscription for this account");
    }
}
