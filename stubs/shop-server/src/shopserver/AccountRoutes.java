/*
 * Shop-server stand-in (see ShopServer): the account paths (PIN, profile and store, messages,
 * orders, wishlist) and the company settings with the terms and privacy pages.
 * A member's messages are state.messages[MemberNumber] = [{MessageId, Title, Message, CreatedDate}];
 * orders are CheckoutRoutes' state.orders[member_number] = [{order_id, date, status, total, ...}];
 * the wishlist is CatalogRoutes' state.wishlists[member_number].items = [product_id, ...].
 */
package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

class AccountRoutes {

    static void register(ShopServer s) {
        HomeRoutes.userRoute(s, "ChangePassword", r -> r.str("UserToken"), (r, user) -> {
            if (!user.get("PIN").getAsString().equals(r.str("OldPassword"))) {
                return ShopServer.mainReply("0", "The current PIN you entered is incorrect.");
            }
            user.addProperty("PIN", r.str("NewPassword"));
            return ShopServer.mainReply("1", "Your PIN has been changed.");
        });
        HomeRoutes.userRoute(s, "UpdateUserProfile", r -> r.str("UserToken"), (r, user) -> {
            if (r.str("FirstName").isEmpty() || r.str("LastName").isEmpty() || r.str("Email").isEmpty()) {
                return ShopServer.mainReply("0", "Please enter your first name, last name and email.");
            }
            JsonObject other = s.user("Email", r.str("Email"));
            if (other != null && other != user) {
                return ShopServer.mainReply("0", "This email is already in use.");
            }
            if (HomeRoutes.store(s, r.str("ClientStoreId")) == null) {
                return ShopServer.mainReply("0", "Please choose a store.");
            }
            for (String key : new String[]{"FirstName", "LastName", "Email", "PhoneNumber", "ClientStoreId"}) {
                user.addProperty(key, r.str(key));
            }
            return ShopServer.mainReply("1", "Your profile has been updated.");
        });
        HomeRoutes.userRoute(s, "GetClientMessages", r -> r.args[1], (r, user) -> {
            JsonObject reply = ShopServer.mainReply("1", "");
            reply.add("Messages", s.memberList("messages", user.get("MemberNumber").getAsString()));
            return reply;
        });
        HomeRoutes.userRoute(s, "DeleteUserMessage", r -> r.str("UserToken"), (r, user) -> {
            JsonArray messages = s.memberList("messages", user.get("MemberNumber").getAsString());
            JsonObject message = ShopServer.find(messages, "MessageId", r.str("MessageId"));
            if (message == null) {
                return ShopServer.mainReply("0", "This message has already been deleted.");
            }
            messages.remove(message);
            return ShopServer.mainReply("1", "The message has been deleted.");
        });
        s.route("main", "GetCompanySettingsAndContactInfoByStoreGroup", r -> {
            JsonArray links = new JsonArray();
            for (JsonElement e : s.state.getAsJsonArray("companyLinks")) {
                JsonObject link = e.getAsJsonObject().deepCopy();
                link.addProperty("Value", s.abs(link.get("Value").getAsString()));
                links.add(link);
            }
            JsonObject reply = ShopServer.mainReply("1", "");
            reply.add("CompanySettings", s.state.get("companySettings"));
            reply.add("SocialMediaSettings", links);
            return reply;
        });
        s.route("aog", "AogGetMyOrder", r -> {
            JsonArray orders = new JsonArray();
            for (JsonElement e : s.memberList("orders", r.str("member_number"))) {
                JsonObject o = e.getAsJsonObject();
                JsonObject order = new JsonObject();
                order.add("order_id", o.get("order_id"));
                order.add("created_at", o.get("date"));
                order.add("status", o.get("status"));
                order.add("grand_total", o.get("total"));
                orders.add(order);
            }
            return ShopServer.aogReply(true, orders.size() == 0 ? "You have not placed any orders yet." : "", orders);
        });
        s.route("aog", "AogGetWishlist", r -> {
            JsonArray products = new JsonArray();
            for (JsonElement id : CatalogRoutes.wishlist(s, r.str("member_number"))) {
                JsonObject p = CatalogRoutes.product(s, id.getAsString());
                JsonObject product = new JsonObject();
                product.add("product_id", p.get("product_id"));
                product.add("name", p.get("name"));
                product.add("price1", p.get("price"));
                products.add(product);
            }
            return ShopServer.aogReply(true, products.size() == 0 ? "Your wishlist is empty." : "", products);
        });
    }
}
