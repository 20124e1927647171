/*
 * Shop-server stand-in (see ShopServer): catalogue, cart and wishlist paths of the AOG service.
 * A member's cart is state.carts[member_number] = {cart_id, items: [{product_id, qty, custom_options}]};
 * a product is an entry of state.products with at least product_id, name, price and image.
 */
package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Locale;

class CatalogRoutes {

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
                    item.addProperty("price", String.format(Locale.US, "%.2f", price));
                    item.addProperty("row_total", String.format(Locale.US, "%.2f", price * qty));
                    items.add(item);
                }
            }
            JsonObject data = new JsonObject();
            data.add("items", items);
            return ShopServer.aogReply(true, items.size() == 0 ? "Your cart is empty." : "", data);
        });
    }

    /** The catalogue's product with this id, or null. */
    static JsonObject product(ShopServer s, String productId) {
        for (JsonElement e : s.state.getAsJsonArray("products")) {
            if (e.getAsJsonObject().get("product_id").getAsString().equals(productId)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }
}
