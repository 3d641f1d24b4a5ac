// Backend replacement (StubServer) paths for logging in and registering: one-time passwords by mobile number,
// the customer's stored details and roles, the push token, store codes, new customers and commercial enquiries.
package com.lanlavel.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.util.Map;

final class LoginRoutes {

    static void register(Map<String, StubServer.Route> routes) {
        routes.put("otpLogin", LoginRoutes::otpLogin);
        routes.put("validateOtp", LoginRoutes::validateOtp);
        routes.put("updateCustomerFcmId", LoginRoutes::updateFcmId);
        routes.put("validateStoreCode", LoginRoutes::validateStoreCode);
        routes.put("registerCustomer", (req, store) -> register(req, store, "CUSTOMER"));
        routes.put("corporateRegistration", (req, store) -> register(req, store, "CORPORATE"));
        routes.put("commercial/enquiry", LoginRoutes::enquiry);
    }

    /** {mobileNumber} (and active): sends a new OTP to a registered number. */
    static JsonObject otpLogin(Request req, Store store) {
        JsonObject customer = store.find("customers", "mobileNumber", req.get("mobileNumber"));
        if (customer == null) {
            return StubServer.failure("This mobile number is not registered with us. Please register.");
        }
        return sendOtp(customer, store);
    }

    /** {mobileNumber, otp, storeCode}: the customer's stored details when the OTP is the one sent (referalCode null when none). */
    static JsonObject validateOtp(Request req, Store store) {
        String mobileNumber = req.get("mobileNumber");
        JsonObject customer = store.find("customers", "mobileNumber", mobileNumber);
        if (customer == null || !store.checkOtp(mobileNumber, req.get("otp"))) {
            return StubServer.failure("Invalid OTP");
        }
        JsonObject vendor = store.find("vendors", "storeCode", req.get("storeCode"));
        if (vendor != null) {
            customer.add("clientId", vendor.get("clientId"));
        }
        JsonObject reply = StubServer.success();
        for (Map.Entry<String, JsonElement> e : customer.entrySet()) {
            reply.add(e.getKey(), e.getValue().deepCopy());
        }
        reply.add("role", roles(customer));
        if (!customer.has("referalCode")) {
            reply.add("referalCode", JsonNull.INSTANCE);
        }
        return reply;
    }

    /** {id, fcmId}: keeps the customer's push token. */
    static JsonObject updateFcmId(Request req, Store store) {
        JsonObject customer = store.find("customers", "id", req.get("id"));
        if (customer == null) {
            return StubServer.failure("Customer not found");
        }
        customer.addProperty("fcmId", req.get("fcmId"));
        return StubServer.success();
    }

    /** {storeCode}: the vendor that owns the code. */
    static JsonObject validateStoreCode(Request req, Store store) {
        JsonObject vendor = store.find("vendors", "storeCode", req.get("storeCode"));
        if (vendor == null) {
            return StubServer.failure("Invalid store code");
        }
        JsonObject reply = StubServer.success();
        reply.add("clientId", vendor.get("clientId"));
        reply.add("vendorName", vendor.get("vendorName"));
        return reply;
    }

    /** The fields sent (mobileNumber, firstName, lastName, companyName, ...) become a new customer. */
    static JsonObject register(Request req, Store store, String role) {
        String mobileNumber = req.get("mobileNumber");
        if (mobileNumber.isEmpty()) {
            return StubServer.failure("Please enter your Mobile Number");
        }
        if (store.find("customers", "mobileNumber", mobileNumber) != null) {
            return StubServer.failure("This mobile number is already registered with us. Please login.");
        }
        JsonObject customer = new JsonObject();
        for (String field : new String[]{"firstName", "lastName", "companyName", "email", "fcmId"}) {
            customer.addProperty(field, "");
        }
        customer.addProperty("clientId", 0);
        for (Map.Entry<String, String> e : req.params.entrySet()) {
            if (!e.getKey().equals("id")) {
                customer.addProperty(e.getKey(), e.getValue());
            }
        }
        JsonArray roles = new JsonArray();
        roles.add(role);
        customer.add("role", roles);
        store.insert("customers", customer);
        return sendOtp(customer, store);
    }

    /** {name, mobileNumber, location, city}: keeps a commercial enquiry for customer support. */
    static JsonObject enquiry(Request req, Store store) {
        JsonObject enquiry = new JsonObject();
        for (String field : new String[]{"name", "mobileNumber", "location", "city"}) {
            enquiry.addProperty(field, req.get(field));
        }
        store.insert("enquiries", enquiry);
        return StubServer.success();
    }

    private static JsonObject sendOtp(JsonObject customer, Store store) {
        String mobileNumber = customer.get("mobileNumber").getAsString();
        JsonObject reply = StubServer.success();
        reply.addProperty("message", "OTP sent to " + mobileNumber);
        reply.addProperty("mobileOtp", store.newOtp(mobileNumber));
        reply.add("role", roles(customer));
        return reply;
    }

    /** The stored role names as the app reads them: [{"role": "CUSTOMER"}, ...], the last one deciding. */
    private static JsonArray roles(JsonObject customer) {
        JsonArray roles = new JsonArray();
        for (JsonElement role : customer.getAsJsonArray("role")) {
            JsonObject o = new JsonObject();
            o.add("role", role);
            roles.add(o);
        }
        return roles;
    }
}
