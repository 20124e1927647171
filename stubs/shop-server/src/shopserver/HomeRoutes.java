/*
 * Shop-server stand-in (see ShopServer): sign-in, stores and Home's coupon paths.
 * Coupons are one array, state.coupons; each lists the department ids it is shown under
 * ("departments": 10002 deals of the week, 10001 featured, and the coupon departments of
 * state.couponDepartments) and its "ExpiresInDays" from today.
 * A member's clipped coupons are state.clipped[UserToken] = [SSNewsId, ...].
 * A user has "ZipCode" (set by UpdateClientUserSetting with state.zipCodeSetting.SettingID)
 * and "AcceptedTerms" (set by SaveAcceptTerms).
 */
package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.function.BiFunction;
import java.util.function.Function;

class HomeRoutes {

    static void register(ShopServer s) {
        s.route("main", "ValidateUser", r -> {
            JsonObject user = s.user("Email", r.str("UserName"));
            if (user == null || !user.get("PIN").getAsString().equals(r.str("Password"))) {
                return ShopServer.mainReply("0", "The email or PIN you entered is incorrect.");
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
        CatalogRoutes.memberRoute(s, "AogUpdateCustomerInfo", (r, member) -> ShopServer.aogReply(true, "Customer information updated.", null));
        userRoute(s, "GetDetailsForCoupons", r -> r.args[1], (r, user) -> {
            boolean featured = r.args[0].equals("10001");
            JsonObject setting = s.state.getAsJsonObject("zipCodeSetting");
            JsonArray specials = new JsonArray();
            for (JsonElement e : s.state.getAsJsonArray("coupons")) {
                if (e.getAsJsonObject().getAsJsonArray("departments").contains(new JsonPrimitive(r.args[0]))) {
                    JsonObject special = special(s, e.getAsJsonObject(), clipped(s, r.args[1]));
                    if (featured && specials.size() == 0 && user.get("ZipCode").getAsString().isEmpty()) {
                        special.addProperty("SendNotification", "false");
                        special.addProperty("CustomerName", setting.get("Prompt").getAsString());
                        special.addProperty("CustomerID", setting.get("SettingID").getAsString());
                    }
                    specials.add(special);
                }
            }
            JsonObject reply = ShopServer.mainReply("1", "");
            reply.add("Specials", specials);
            reply.addProperty("RequiredAcceptTerms", String.valueOf(featured && !user.get("AcceptedTerms").getAsBoolean()));
            return reply;
        });
        userRoute(s, "SaveMyCart", r -> r.str("UserToken"), (r, user) -> {
            JsonObject coupon = coupon(s, r.str("OfferId"));
            if (coupon == null) {
                return ShopServer.mainReply("0", "This coupon is no longer available.");
            }
            JsonArray clipped = clipped(s, r.str("UserToken"));
            if (!clipped.contains(coupon.get("SSNewsId"))) {
                clipped.add(coupon.get("SSNewsId"));
            }
            return ShopServer.mainReply("1", "");
        });
        s.route("main", "RemoveFromCart", r -> {
            JsonObject coupon = coupon(s, r.args[0]);
            if (s.user("UserToken", r.args[1]) == null) {
                return expired();
            }
            if (coupon == null || !clipped(s, r.args[1]).remove(coupon.get("SSNewsId"))) {
                return ShopServer.mainReply("0", "This coupon is not in your card.");
            }
            return ShopServer.mainReply("1", "");
        });
        userRoute(s, "UpdateClientUserSetting", r -> r.str("UserToken"), (r, user) -> {
            if (!r.str("SettingID").equals(s.state.getAsJsonObject("zipCodeSetting").get("SettingID").getAsString())) {
                return ShopServer.mainReply("0", "Unknown setting.");
            }
            user.addProperty("ZipCode", r.str("SettingValue"));
            return ShopServer.mainReply("1", "");
        });
        userRoute(s, "GetTerms", r -> r.args[0], (r, user) -> {
            JsonObject reply = ShopServer.mainReply("1", "");
            reply.add("TermsAndConditions", s.state.get("terms"));
            return reply;
        });
        userRoute(s, "SaveAcceptTerms", r -> r.str("UserToken"), (r, user) -> {
            user.addProperty("AcceptedTerms", true);
            return ShopServer.mainReply("1", "");
        });
    }

    /** A main-service path for the user whose token the request sends; unknown tokens get expired(). */
    static void userRoute(ShopServer s, String name, Function<ShopServer.Request, String> token,
            BiFunction<ShopServer.Request, JsonObject, Object> handler) {
        s.route("main", name, r -> {
            JsonObject user = s.user("UserToken", token.apply(r));
            return user == null ? expired() : handler.apply(r, user);
        });
    }

    static JsonObject expired() {
        return ShopServer.mainReply("0", "Your session has expired. Please login again.");
    }

    /** A coupon as the app reads it: dates from today, image URL, and whether it is in the member's clipped list. */
    static JsonObject special(ShopServer s, JsonObject coupon, JsonArray clipped) {
        JsonObject special = coupon.deepCopy();
        special.remove("departments");
        SimpleDateFormat format = new SimpleDateFormat("MM/dd/yyyy", Locale.US);
        Calendar day = Calendar.getInstance();
        special.addProperty("ValidFromDate", format.format(day.getTime()));
        day.add(Calendar.DAY_OF_YEAR, special.remove("ExpiresInDays").getAsInt());
        special.addProperty("ExpiresOn", format.format(day.getTime()));
        special.addProperty("ImagePath", s.abs(coupon.get("ImagePath").getAsString()));
        special.addProperty("IsInCart", String.valueOf(clipped.contains(coupon.get("SSNewsId"))));
        return special;
    }

    /** The coupon with this SSNewsId or CouponId, or null. */
    static JsonObject coupon(ShopServer s, String id) {
        for (JsonElement e : s.state.getAsJsonArray("coupons")) {
            JsonObject c = e.getAsJsonObject();
            if (c.get("SSNewsId").getAsString().equals(id) || c.get("CouponId").getAsString().equals(id)) {
                return c;
            }
        }
        return null;
    }

    /** The SSNewsIds this member has clipped, made empty on first use. */
    static JsonArray clipped(ShopServer s, String token) {
        return s.memberList("clipped", token);
    }

    static JsonObject store(ShopServer s, String clientStoreId) {
        return ShopServer.find(s.state.getAsJsonArray("stores"), "ClientStoreId", clientStoreId);
    }
}
