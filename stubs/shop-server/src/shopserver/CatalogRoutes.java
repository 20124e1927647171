/*
 * Shop-server stand-in (see ShopServer): catalogue, cart and wishlist paths of the AOG service.
 * A member's cart is state.carts[member_number] = {cart_id, items: [{product_id, qty, custom_options}]};
 * a member's wishlist is state.wishlists[member_number] = {items: [product_id, ...]};
 * a product is an entry of state.products with at least product_id, name, price and image, and here
 * also sku, cat (a sub-category of state.categories), dept, tags ("|"-joined: sales, featured, coupon,
 * best_seller) and optionally more (price lines 2-4), description and options.
 * Multi-value filters arrive joined with "|"; all filters sent are ANDed.
 */
package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.function.BiFunction;

class CatalogRoutes {

    static final int PAGE_SIZE = 20;

    static void register(ShopServer s) {
        s.route("aog", "AogGetCart", r -> {
            JsonObject cart = s.memberState("carts", r.str("member_number"));
            JsonArray items = new JsonArray();
            if (cart.has("items")) {
                for (JsonElement e : cart.getAsJsonArray("items")) {
                    JsonObject line = e.getAsJsonObject();
                    JsonObject product = product(s, line.get("product_id").getAsString());
                    double price = Double.parseDouble(product.get("price").getAsString());
                    int qty = Integer.parseInt(line.get("qty").getAsString());
                    JsonObject item = new JsonObject();
                    item.addProperty("cart_id", cart.get("cart_id").getAsString());
                    item.addProperty("product_id", line.get("product_id").getAsString());
                    item.addProperty("name", product.get("name").getAsString());
                    item.addProperty("image", s.abs(product.get("image").getAsString()));
                    item.addProperty("qty", String.valueOf(qty));
                    item.addProperty("price", ShopServer.money(price));
                    item.addProperty("row_total", ShopServer.money(price * qty));
                    items.add(item);
                }
            }
            JsonObject data = new JsonObject();
            data.add("items", items);
            return ShopServer.aogReply(true, items.size() == 0 ? "Your cart is empty." : "", data);
        });
        s.route("aog", "AogGetAllCategory", r -> ShopServer.aogReply(true, "", categories(s, null)));
        s.route("aog", "AogGetAllSubCategory", r -> ShopServer.aogReply(true, "", categories(s, ids(r.str("category_ids")))));
        s.route("aog", "AogGetProducts", r -> {
            List<JsonObject> found = find(s, r);
            JsonElement pageNo = r.body.get("page_no");
            int page = pageNo == null ? 1 : Math.max(1, pageNo.getAsInt());
            JsonArray rows = new JsonArray();
            for (int i = (page - 1) * PAGE_SIZE; i < Math.min(found.size(), page * PAGE_SIZE); i++) {
                rows.add(row(s, r.str("member_number"), found.get(i)));
            }
            JsonObject reply = ShopServer.aogReply(rows.size() > 0, rows.size() > 0 ? "" : "Product list not found.", rows);
            reply.addProperty("total_records", String.valueOf(found.size()));
            return reply;
        });
        s.route("aog", "AogGetSubDepartment", r -> {
            Set<String> names = new LinkedHashSet<>();
            find(s, r).forEach(p -> names.add(p.get("dept").getAsString()));
            JsonArray depts = new JsonArray();
            for (String name : names) {
                JsonObject dept = new JsonObject();
                dept.addProperty("aog_master_department", name);
                depts.add(dept);
            }
            return ShopServer.aogReply(depts.size() > 0, depts.size() > 0 ? "" : "No departments found.", depts);
        });
        s.route("aog", "AogGetProductsDetails", r -> {
            JsonObject p = product(s, r.str("product_id"));
            if (p == null) {
                return ShopServer.aogReply(false, "Product not found.", null);
            }
            String member = r.str("member_number");
            JsonObject d = row(s, member, p);
            d.addProperty("sku", p.get("sku").getAsString());
            d.addProperty("description", p.has("description") ? p.get("description").getAsString() : "");
            JsonArray more = p.has("more") ? p.getAsJsonArray("more") : new JsonArray();
            for (int i = 0; i < more.size(); i++) {
                d.addProperty("price" + (i + 2), more.get(i).getAsString());
            }
            JsonArray cats = new JsonArray();
            for (JsonObject c = category(s, p.get("cat").getAsString()); c != null; c = category(s, ShopServer.str(c, "parent"))) {
                JsonObject cat = new JsonObject();
                cat.addProperty("id", c.get("id").getAsString());
                cat.addProperty("name", c.get("name").getAsString());
                cats.add(cat);
            }
            d.add("categories", cats);
            JsonObject inventory = new JsonObject();
            inventory.addProperty("has_coupon", ids(ShopServer.str(p, "tags")).contains("coupon") ? "1" : "0");
            d.add("stores_inventory", inventory);
            JsonArray options = new JsonArray();
            if (p.has("options")) {
                for (JsonElement o : p.getAsJsonArray("options")) {
                    JsonObject option = new JsonObject();
                    option.addProperty("title", o.getAsJsonObject().get("title").getAsString());
                    JsonArray values = new JsonArray();
                    for (JsonElement v : o.getAsJsonObject().getAsJsonArray("values")) {
                        JsonObject value = new JsonObject();
                        value.addProperty("option_id", p.get("product_id").getAsString() + "-" + (values.size() + 1));
                        value.addProperty("value", v.getAsString());
                        values.add(value);
                    }
                    option.add("values", values);
                    options.add(option);
                }
            }
            d.add("custom_options", options);
            JsonObject line = line(s, member, p.get("product_id").getAsString());
            if (line != null && line.has("custom_options")) {
                d.add("custom_option_select", line.get("custom_options"));
            }
            return ShopServer.aogReply(true, "", d);
        });
        s.route("aog", "AogGetProductsSuggested", r -> {
            Set<String> cats = ids(r.str("category_ids"));
            JsonArray rows = new JsonArray();
            for (JsonElement e : s.state.getAsJsonArray("products")) {
                JsonObject p = e.getAsJsonObject();
                if (!p.get("product_id").getAsString().equals(r.str("product_id")) && inCategory(s, p, cats)) {
                    rows.add(row(s, r.str("member_number"), p));
                }
            }
            return ShopServer.aogReply(true, "", rows);
        });
        memberRoute(s, "AogAddToCart", (r, member) -> {
            JsonObject p = product(s, r.str("product_id"));
            int qty = r.str("qty").matches("\\d+") ? Integer.parseInt(r.str("qty")) : 0;
            if (p == null || qty < 1) {
                return ShopServer.aogReply(false, p == null ? "Product not found." : "Please choose a quantity of at least 1.", null);
            }
            JsonObject cart = s.memberState("carts", member);
            if (!cart.has("cart_id")) {
                int seq = s.state.get("cart_seq").getAsInt() + 1;
                s.state.addProperty("cart_seq", seq);
                cart.addProperty("cart_id", String.valueOf(seq));
            }
            if (!cart.has("items")) {
                cart.add("items", new JsonArray());
            }
            JsonObject line = line(s, member, r.str("product_id"));
            if (line == null) {
                line = new JsonObject();
                line.addProperty("product_id", r.str("product_id"));
                cart.getAsJsonArray("items").add(line);
            }
            line.addProperty("qty", qty);
            JsonElement options = r.body.get("custom_options");
            if (options != null && options.isJsonObject() && options.getAsJsonObject().size() > 0) {
                line.add("custom_options", options);
            }
            JsonObject reply = ShopServer.aogReply(true, "Product added to cart.", null);
            reply.addProperty("cart_id", cart.get("cart_id").getAsString());
            return reply;
        });
        memberRoute(s, "AogRemoveFromCart", (r, member) -> {
            JsonObject line = line(s, member, r.str("product_id"));
            if (line == null) {
                return ShopServer.aogReply(false, "This product is not in your cart.", null);
            }
            s.memberState("carts", member).getAsJsonArray("items").remove(line);
            return ShopServer.aogReply(true, "Product removed from cart.", null);
        });
        memberRoute(s, "AogAddToWishlist", (r, member) -> {
            if (product(s, r.str("product_id")) == null) {
                return ShopServer.aogReply(false, "Product not found.", null);
            }
            JsonArray items = wishlist(s, member);
            if (!items.contains(r.body.get("product_id"))) {
                items.add(r.str("product_id"));
            }
            return ShopServer.aogReply(true, "Product added to your wishlist.", null);
        });
        memberRoute(s, "AogRemoveFromWishlist", (r, member) -> wishlist(s, member).remove(r.body.get("product_id"))
                ? ShopServer.aogReply(true, "Product removed from your wishlist.", null)
                : ShopServer.aogReply(false, "This product is not in your wishlist.", null));
    }

    /** A path that changes a member's cart or wishlist: unknown members get an error. */
    static void memberRoute(ShopServer s, String name, BiFunction<ShopServer.Request, String, Object> handler) {
        s.route("aog", name, r -> s.user("MemberNumber", r.str("member_number")) == null
                ? ShopServer.aogReply(false, "Unknown member.", null) : handler.apply(r, r.str("member_number")));
    }

    /** The catalogue's product with this id, or null. */
    static JsonObject product(ShopServer s, String productId) {
        return ShopServer.find(s.state.getAsJsonArray("products"), "product_id", productId);
    }

    /** The products matching every filter the request sends, in catalogue order. */
    private static List<JsonObject> find(ShopServer s, ShopServer.Request r) {
        String keyword = r.str("aog_search_keyword").trim().toLowerCase(Locale.US);
        Set<String> cats = ids(r.str("category_ids"));
        Set<String> subs = ids(r.str("subcate_ids"));
        Set<String> depts = ids(r.str("department_ids"));
        Set<String> tags = ids(r.str("ift"));
        String maxPrice = r.str("max_price");
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : s.state.getAsJsonArray("products")) {
            JsonObject p = e.getAsJsonObject();
            if ((keyword.isEmpty() || p.get("name").getAsString().toLowerCase(Locale.US).contains(keyword)
                    || p.get("sku").getAsString().equals(keyword))
                    && (cats.isEmpty() || inCategory(s, p, cats))
                    && (subs.isEmpty() || subs.contains(p.get("cat").getAsString()))
                    && (depts.isEmpty() || depts.contains(p.get("dept").getAsString()))
                    && ids(ShopServer.str(p, "tags")).containsAll(tags)
                    && (maxPrice.isEmpty() || Double.parseDouble(p.get("price").getAsString()) <= Double.parseDouble(maxPrice))) {
                found.add(p);
            }
        }
        return found;
    }

    /** A product as a list row, marked for this member. */
    private static JsonObject row(ShopServer s, String member, JsonObject p) {
        JsonObject line = line(s, member, p.get("product_id").getAsString());
        JsonObject row = new JsonObject();
        row.addProperty("product_id", p.get("product_id").getAsString());
        row.addProperty("name", p.get("name").getAsString());
        row.addProperty("price1", "$" + p.get("price").getAsString());
        row.addProperty("image_medium", s.abs(p.get("image").getAsString()));
        row.addProperty("in_cart", line == null ? "0" : "1");
        row.addProperty("quantity", line == null ? "0" : line.get("qty").getAsString());
        row.addProperty("in_wishlist", wishlist(s, member).contains(p.get("product_id")) ? "1" : "0");
        return row;
    }

    /** The top categories (parents null), or the sub-categories of these parents. */
    private static JsonArray categories(ShopServer s, Set<String> parents) {
        JsonArray list = new JsonArray();
        for (JsonElement e : s.state.getAsJsonArray("categories")) {
            String parent = ShopServer.str(e.getAsJsonObject(), "parent");
            if (parents == null ? parent.isEmpty() : parents.contains(parent)) {
                JsonObject c = new JsonObject();
                c.addProperty("id", e.getAsJsonObject().get("id").getAsString());
                c.addProperty("name", e.getAsJsonObject().get("name").getAsString());
                list.add(c);
            }
        }
        return list;
    }

    private static JsonObject category(ShopServer s, String id) {
        return ShopServer.find(s.state.getAsJsonArray("categories"), "id", id);
    }

    /** True when the product's sub-category or its parent is one of these ids. */
    private static boolean inCategory(ShopServer s, JsonObject p, Set<String> ids) {
        String cat = p.get("cat").getAsString();
        return ids.contains(cat) || ids.contains(ShopServer.str(category(s, cat), "parent"));
    }

    /** The member's cart line for this product, or null. */
    private static JsonObject line(ShopServer s, String member, String productId) {
        JsonObject cart = s.memberState("carts", member);
        return cart.has("items") ? ShopServer.find(cart.getAsJsonArray("items"), "product_id", productId) : null;
    }

    static JsonArray wishlist(ShopServer s, String member) {
        JsonObject list = s.memberState("wishlists", member);
        if (!list.has("items")) {
            list.add("items", new JsonArray());
        }
        return list.getAsJsonArray("items");
    }

    private static Set<String> ids(String joined) {
        Set<String> ids = new LinkedHashSet<>(Arrays.asList(joined.split("[|,]")));
        ids.remove("");
        return ids;
    }
}
