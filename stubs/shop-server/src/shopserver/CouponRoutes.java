/*
 * Shop-server stand-in (see ShopServer): the coupon, wallet, loyalty card and weekly ad paths.
 * They read Home's coupons (state.coupons, each with its "departments") and the clipped state
 * (state.clipped[UserToken] = [SSNewsId, ...]) that SaveMyCart and RemoveFromCart change.
 * state.couponDepartments names the department ids; state.weeklyAd[ClientStoreId] lists a store's
 * weekly ad pages.
 */
package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

class CouponRoutes {

    static void register(ShopServer s) {
        s.route("main", "GetMyCardAndSaveAmountInfo", r -> {
            JsonObject user = s.user("UserToken", r.args[0]);
            if (user == null) {
                return expired();
            }
            JsonObject reply = ShopServer.mainReply("1", "");
            reply.addProperty("MemberNumber", user.get("MemberNumber").getAsString());
            reply.addProperty("BarCodeUrl", s.abs(user.get("MyCardBarCodeImagePath").getAsString()));
            return reply;
        });
        s.route("main", "GetCategoriesForCoupons", r -> {
            if (s.user("UserToken", r.args[0]) == null) {
                return expired();
            }
            JsonArray categories = new JsonArray();
            for (JsonElement department : s.state.getAsJsonArray("couponDepartments")) {
                for (JsonElement coupon : s.state.getAsJsonArray("coupons")) {
                    if (coupon.getAsJsonObject().getAsJsonArray("departments").contains(department.getAsJsonObject().get("CategoryId"))) {
                        categories.add(department);
                        break;
                    }
                }
            }
            JsonObject reply = ShopServer.mainReply("1", "");
            reply.add("Categories", categories);
            return reply;
        });
        s.route("main", "SearchCoupons", r -> {
            if (s.user("UserToken", r.args[0]) == null) {
                return expired();
            }
            String text = r.args[2].trim().toLowerCase(Locale.US);
            JsonArray specials = new JsonArray();
            for (JsonElement e : s.state.getAsJsonArray("coupons")) {
                JsonObject coupon = e.getAsJsonObject();
                String words = coupon.get("Title").getAsString() + " " + coupon.get("Details").getAsString() + " " + coupon.get("ProductName").getAsString();
                if (words.toLowerCase(Locale.US).contains(text)) {
                    specials.add(special(s, coupon, r.args[0]));
                }
            }
            JsonObject reply = ShopServer.mainReply("1", "");
            reply.add("Specials", specials);
            return reply;
        });
        s.route("main", "GetMyCartDetails", r -> {
            if (s.user("UserToken", r.args[0]) == null) {
                return expired();
            }
            JsonArray cart = new JsonArray();
            for (JsonElement e : s.state.getAsJsonArray("coupons")) {
                JsonObject coupon = e.getAsJsonObject();
                if (clipped(s, r.args[0]).contains(coupon.get("SSNewsId"))) {
                    JsonObject item = new JsonObject();
                    item.add("OfferId", coupon.get("SSNewsId"));
                    item.add("Title", coupon.get("Title"));
                    item.add("Details", coupon.get("Details"));
                    cart.add(item);
                }
            }
            JsonObject reply = ShopServer.mainReply("1", "");
            reply.add("MyCartInfo", cart);
            return reply;
        });
        s.route("main", "WeeklyAdGallery", r -> {
            if (s.user("UserToken", r.args[0]) == null) {
                return expired();
            }
            JsonArray pages = new JsonArray();
            JsonElement seed = s.state.getAsJsonObject("weeklyAd").get(r.args[1]);
            for (JsonElement e : seed == null ? new JsonArray() : seed.getAsJsonArray()) {
                JsonObject page = e.getAsJsonObject().deepCopy();
                page.addProperty("ImagePath", s.abs(page.get("ImagePath").getAsString()));
                pages.add(page);
            }
            JsonObject reply = ShopServer.mainReply("1", "");
            reply.add("GalleryImages", pages);
            return reply;
        });
    }

    private static JsonObject expired() {
        return ShopServer.mainReply("0", "Your session has expired. Please login again.");
    }

    /** The SSNewsIds this member has clipped (empty when none). */
    private static JsonArray clipped(ShopServer s, String token) {
        JsonObject all = s.state.getAsJsonObject("clipped");
        return all != null && all.has(token) ? all.getAsJsonArray(token) : new JsonArray();
    }

    /** A coupon as the app reads it, as Home's lists send it: dates from today, image URL, clip state. */
    private static JsonObject special(ShopServer s, JsonObject coupon, String token) {
        JsonObject special = coupon.deepCopy();
        special.remove("departments");
        SimpleDateFormat format = new SimpleDateFormat("MM/dd/yyyy", Locale.US);
        Calendar day = Calendar.getInstance();
        special.addProperty("ValidFromDate", format.format(day.getTime()));
        day.add(Calendar.DAY_OF_YEAR, special.remove("ExpiresInDays").getAsInt());
        special.addProperty("ExpiresOn", format.format(day.getTime()));
        special.addProperty("ImagePath", s.abs(coupon.get("ImagePath").getAsString()));
        special.addProperty("IsInCart", String.valueOf(clipped(s, token).contains(coupon.get("SSNewsId"))));
        return special;
    }
}
