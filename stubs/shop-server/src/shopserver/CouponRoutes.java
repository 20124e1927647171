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

import java.util.Locale;

class CouponRoutes {

    static void register(ShopServer s) {
        HomeRoutes.userRoute(s, "GetMyCardAndSaveAmountInfo", r -> r.args[0], (r, user) -> {
            JsonObject reply = ShopServer.mainReply("1", "");
            reply.addProperty("MemberNumber", user.get("MemberNumber").getAsString());
            reply.addProperty("BarCodeUrl", s.abs(user.get("MyCardBarCodeImagePath").getAsString()));
            return reply;
        });
        HomeRoutes.userRoute(s, "GetCategoriesForCoupons", r -> r.args[0], (r, user) -> {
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
        HomeRoutes.userRoute(s, "SearchCoupons", r -> r.args[0], (r, user) -> {
            String text = r.args[2].trim().toLowerCase(Locale.US);
            JsonArray specials = new JsonArray();
            for (JsonElement e : s.state.getAsJsonArray("coupons")) {
                JsonObject coupon = e.getAsJsonObject();
                String words = coupon.get("Title").getAsString() + " " + coupon.get("Details").getAsString().replaceAll("<[^>]*>", "") + " " + coupon.get("ProductName").getAsString();
                if (words.toLowerCase(Locale.US).contains(text)) {
                    specials.add(HomeRoutes.special(s, coupon, HomeRoutes.clipped(s, r.args[0])));
                }
            }
            JsonObject reply = ShopServer.mainReply("1", "");
            reply.add("Specials", specials);
            return reply;
        });
        HomeRoutes.userRoute(s, "GetMyCartDetails", r -> r.args[0], (r, user) -> {
            JsonArray cart = new JsonArray();
            for (JsonElement e : s.state.getAsJsonArray("coupons")) {
                JsonObject coupon = e.getAsJsonObject();
                if (HomeRoutes.clipped(s, r.args[0]).contains(coupon.get("SSNewsId"))) {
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
        HomeRoutes.userRoute(s, "WeeklyAdGallery", r -> r.args[0], (r, user) -> {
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
}
