/*
 * Shop-server stand-in (see ShopServer): the coupon, wallet, loyalty card and weekly ad paths.
 */
package shopserver;

import com.google.gson.JsonObject;

class CouponRoutes {

    static void register(ShopServer s) {
        s.route("main", "GetMyCardAndSaveAmountInfo", r -> {
            JsonObject user = s.user("UserToken", r.args[0]);
            if (user == null) {
                return ShopServer.mainReply("0", "Your session has expired. Please login again.");
            }
            JsonObject reply = ShopServer.mainReply("1", "");
            reply.addProperty("MemberNumber", user.get("MemberNumber").getAsString());
            reply.addProperty("BarCodeUrl", s.abs(user.get("MyCardBarCodeImagePath").getAsString()));
            return reply;
        });
    }
}
