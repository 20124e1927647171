/*
 * Shop-server stand-in (see ShopServer): sign-in, stores and Home's coupon paths.
 */
package shopserver;

import com.google.gson.JsonObject;

class HomeRoutes {

    static void register(ShopServer s) {
        s.route("main", "ValidateUser", r -> {
            JsonObject user = s.user("Email", r.str("UserName"));
            if (user == null || !user.get("PIN").getAsString().equals(r.str("Password"))) {
                JsonObject reply = ShopServer.mainReply("0", "The email or PIN you entered is incorrect.");
                return reply;
            }
            JsonObject reply = user.deepCopy();
            reply.remove("PIN");
            reply.remove("Email");
            reply.addProperty("Username", user.get("Email").getAsString());
            reply.addProperty("MyCardBarCodeImagePath", s.abs(user.get("MyCardBarCodeImagePath").getAsString()));
            reply.addProperty("AOGApiEndPoint", s.url("aog"));
            reply.addProperty("ClientStoreName", store(s, user.get("ClientStoreId").getAsString()).get("ClientStoreName").getAsString());
            reply.add("ErrorMessage", ShopServer.error("1", ""));
            return reply;
        });
        s.route("main", "GetClientStores", r -> {
            JsonObject reply = ShopServer.mainReply("1", "");
            reply.add("GetClientStores", s.state.get("stores"));
            return reply;
        });
        s.route("aog", "AogUpdateCustomerInfo", r -> s.user("MemberNumber", r.str("member_number")) == null
                ? ShopServer.aogReply(false, "Unknown member.", null)
                : ShopServer.aogReply(true, "Customer information updated.", null));
    }

    static JsonObject store(ShopServer s, String clientStoreId) {
        for (var e : s.state.getAsJsonArray("stores")) {
            if (e.getAsJsonObject().get("ClientStoreId").getAsString().equals(clientStoreId)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }
}
