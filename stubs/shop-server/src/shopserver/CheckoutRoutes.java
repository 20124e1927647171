/*
 * Shop-server stand-in (see ShopServer): checkout paths of the AOG service and the card gateway.
 * state.checkout_stores[ClientStoreId]: the store's details (fees, minimums, payment flags), its slot
 * times (pickup_times, delivery_times, slot_days) and checkout coupons; state.states: state names;
 * state.addresses[member] = {list: [address]}; state.applied_coupons[member] = {cart_id, ids};
 * state.orders[member] = [order] (the AogSaveOrder request plus order_id, date, status, total (the grand
 * total), items, transaction_id; AccountRoutes lists them); state.card_charges[transId] = {amount, order_id}.
 * The gateway ("gateway/request.api") declines every charge unless test code calls setApproveCharges(true).
 */
package shopserver;

import static shopserver.ShopServer.find;
import static shopserver.ShopServer.money;
import static shopserver.ShopServer.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.DateTimeException;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.TextStyle;
import java.util.Arrays;
import java.util.Locale;
import java.util.function.BiFunction;

public class CheckoutRoutes {

    private static boolean approveCharges;

    /** Test-only: lets the card gateway stand-in approve charges. */
    public static void setApproveCharges(boolean approve) {
        approveCharges = approve;
    }

    static void register(ShopServer s) {
        storeRoute(s, "AogGetStoreDetail", (r, store) -> {
            JsonObject data = store.deepCopy();
            for (String key : new String[]{"pickup_times", "delivery_times", "slot_days", "coupons"}) {
                data.remove(key);
            }
            data.add("ClientStoreId", r.body.get("ClientStoreId"));
            data.add("ClientStoreName", HomeRoutes.store(s, r.str("ClientStoreId")).get("ClientStoreName"));
            return ShopServer.aogReply(true, "", data);
        });
        storeRoute(s, "AogStoreTimeSlots", (r, store) -> {
            ZonedDateTime now;
            try {
                now = ZonedDateTime.now(ZoneId.of(r.str("timezone")));
            } catch (DateTimeException e) {
                now = ZonedDateTime.now();
            }
            JsonObject data = new JsonObject();
            data.add("pickup_slots", slots(store, "store_pickup", "pickup", now));
            data.add("delivery_slots", slots(store, "delivery", "delivery", now));
            data.addProperty("pickup_slots_message", "No pickup time slots are available.");
            data.addProperty("delivery_slots_message", "No delivery time slots are available.");
            return ShopServer.aogReply(true, "", data);
        });
        s.route("aog", "AogState", r -> {
            JsonArray data = new JsonArray();
            for (JsonElement name : s.state.getAsJsonArray("states")) {
                JsonObject st = new JsonObject();
                st.add("state_name", name);
                data.add(st);
            }
            return ShopServer.aogReply(true, "", data);
        });
        s.route("aog", "AogCustomerAddressList", r -> {
            JsonArray data = new JsonArray();
            for (JsonElement a : addresses(s, r)) {
                if (a.getAsJsonObject().get("status").getAsString().equals(r.str("status"))) {
                    data.add(a);
                }
            }
            return ShopServer.aogReply(true, data.size() == 0 ? "No address found." : "", data);
        });
        s.route("aog", "AogCustomerAddressAddEdit", r -> {
            for (String key : new String[]{"address_1", "city", "state", "zip_code", "contact"}) {
                if (r.str(key).trim().isEmpty()) {
                    return ShopServer.aogReply(false, "Please fill in " + key.replace('_', ' ') + ".", null);
                }
            }
            if (!r.str("zip_code").matches("\\d{5}") || !s.state.getAsJsonArray("states").contains(r.body.get("state"))
                    || !r.str("status").matches("billing|shipping")) {
                return ShopServer.aogReply(false, "Please check the zip code, state and address type.", null);
            }
            JsonArray list = addresses(s, r);
            JsonObject address = new JsonObject();
            address.addProperty("address_id", nextId(s, "address"));
            for (String key : new String[]{"address_1", "address_2", "city", "state", "zip_code", "contact", "status", "is_primary"}) {
                address.addProperty(key, r.str(key));
            }
            for (JsonElement a : list) {
                if (r.str("is_primary").equals("1") && a.getAsJsonObject().get("status").getAsString().equals(r.str("status"))) {
                    a.getAsJsonObject().addProperty("is_primary", "0");
                }
            }
            list.add(address);
            return ShopServer.aogReply(true, "Address saved successfully.", null);
        });
        storeRoute(s, "AogGetCoupon", (r, store) -> {
            JsonObject data = new JsonObject();
            data.add("coupons", store.get("coupons"));
            data.add("applied_coupons", applied(s, r.str("member_number")));
            return ShopServer.aogReply(true, "", data);
        });
        s.route("aog", "AogCouponApply", r -> {
            JsonObject store = store(s, r);
            JsonObject cart = s.memberState("carts", r.str("member_number"));
            if (store == null || !cart.has("cart_id")) {
                return ShopServer.aogReply(false, "Your cart is empty.", null);
            }
            JsonArray ids = new JsonArray();
            for (JsonElement c : store.getAsJsonArray("coupons")) {
                if (Arrays.asList(r.str("coupon_ids").split(",")).contains(c.getAsJsonObject().get("couponId").getAsString())) {
                    ids.add(c.getAsJsonObject().get("couponId"));
                }
            }
            JsonObject applied = s.memberState("applied_coupons", r.str("member_number"));
            applied.add("cart_id", cart.get("cart_id"));
            applied.add("ids", ids);
            return ShopServer.aogReply(true, "Coupons applied.", null);
        });
        s.route("aog", "AogSaveOrder", r -> {
            String member = r.str("member_number");
            JsonObject store = store(s, r);
            JsonObject cart = s.memberState("carts", member);
            if (store == null || !cart.has("items") || cart.getAsJsonArray("items").size() == 0) {
                return ShopServer.aogReply(false, "Your cart is empty.", null);
            }
            String method = r.str("shipping_method").equals("delivery") ? "delivery" : "pickup";
            String payment = r.str("payment_method");
            if (!payment.matches("cod|cc") || !"1".equals(str(store, method + "_" + payment))) {
                return ShopServer.aogReply(false, "This payment method is not available at this store.", null);
            }
            if (method.equals("delivery") && find(addresses(s, r), "address_id", r.str("shipping_address_id")) == null) {
                return ShopServer.aogReply(false, "Please choose a delivery address.", null);
            }
            JsonArray items = new JsonArray();
            double itemTotal = 0;
            for (JsonElement e : cart.getAsJsonArray("items")) {
                JsonObject product = CatalogRoutes.product(s, e.getAsJsonObject().get("product_id").getAsString());
                JsonObject item = e.getAsJsonObject().deepCopy();
                double rowTotal = Double.parseDouble(product.get("price").getAsString()) * item.get("qty").getAsInt();
                item.add("name", product.get("name"));
                item.add("price", product.get("price"));
                item.addProperty("row_total", money(rowTotal));
                items.add(item);
                itemTotal += rowTotal;
            }
            double discount = 0;
            for (JsonElement id : applied(s, member)) {
                discount += num(find(store.getAsJsonArray("coupons"), "couponId", id.getAsString()), "discountAmount");
            }
            double total = num(r.body, "total_amount");
            double cardFee = payment.equals("cc") ? total * num(store, "credit_card_processing_fees_percentage") / 100
                    + num(store, "credit_card_processing_fees_amount") : 0;
            if (!cart.get("cart_id").getAsString().equals(r.str("cart_id")) || !money(itemTotal).equals(money(num(r.body, "item_total")))
                    || !money(discount).equals(money(num(r.body, "discount_total")))
                    || !money(total + cardFee).equals(money(num(r.body, "grand_total")))) {
                return ShopServer.aogReply(false, "Your cart has changed. Please review your order again.", null);
            }
            JsonObject order = r.body.deepCopy();
            order.addProperty("order_id", nextId(s, "order"));
            order.addProperty("date", LocalDate.now().toString());
            order.addProperty("total", money(num(r.body, "grand_total")));
            order.addProperty("status", payment.equals("cc") ? "Awaiting payment" : "Pending");
            order.addProperty("transaction_id", "");
            order.add("items", items);
            s.memberList("orders", member).add(order);
            JsonObject data = new JsonObject();
            data.add("order_id", order.get("order_id"));
            return ShopServer.aogReply(true, "Your order has been placed.", data);
        });
        s.route("aog", "AogSaveTransaction", r -> {
            JsonObject order = find(s.memberList("orders", r.str("member_number")), "order_id", r.str("order_id"));
            JsonObject charge = s.state.getAsJsonObject("card_charges").getAsJsonObject(r.str("transaction_id"));
            if (order == null || charge == null || charge.has("order_id")
                    || !money(num(charge, "amount")).equals(money(num(order, "authorized_amount")))) {
                return ShopServer.aogReply(false, "The payment could not be verified.", null);
            }
            charge.add("order_id", order.get("order_id"));
            order.addProperty("transaction_id", r.str("transaction_id"));
            order.addProperty("status", "Pending");
            return ShopServer.aogReply(true, "Transaction saved.", null);
        });
        s.route("aog", "AogClearCart", r -> {
            JsonObject cart = s.memberState("carts", r.str("member_number"));
            if (!cart.has("cart_id") || !cart.get("cart_id").getAsString().equals(r.str("cart_id"))) {
                return ShopServer.aogReply(false, "Cart not found.", null);
            }
            s.state.getAsJsonObject("carts").remove(r.str("member_number"));
            s.state.getAsJsonObject("applied_coupons").remove(r.str("member_number"));
            return ShopServer.aogReply(true, "Cart cleared.", null);
        });
        s.route("gateway", "request.api", r -> gateway(s, obj(r.body, "createTransactionRequest")));
    }

    /** Authorize.Net-style reply: approved (responseCode 1, transId) only while approveCharges is on. */
    private static JsonObject gateway(ShopServer s, JsonObject req) {
        JsonObject auth = obj(req, "merchantAuthentication");
        JsonObject tr = obj(req, "transactionRequest");
        boolean known = false;
        for (var e : s.state.getAsJsonObject("checkout_stores").entrySet()) {
            JsonObject st = e.getValue().getAsJsonObject();
            known |= auth != null && str(st, "merchant_login_id").equals(str(auth, "name"))
                    && str(st, "merchant_transaction_key").equals(str(auth, "transactionKey"));
        }
        JsonObject reply = new JsonObject();
        JsonObject messages = new JsonObject();
        JsonObject message = new JsonObject();
        JsonObject response = new JsonObject();
        // Any non-empty dataValue passes here, while Authorize.Net itself rejects an opaque token
        // it cannot accept.
        String error = !known ? "User authentication failed due to invalid authentication values."
                : num(tr, "amount") <= 0 || str(obj(obj(tr, "payment"), "opaqueData"), "dataValue").isEmpty()
                ? "The payment data or amount is invalid." : !approveCharges ? "This transaction has been declined." : null;
        if (error == null) {
            JsonObject charge = new JsonObject();
            charge.addProperty("amount", money(num(tr, "amount")));
            String transId = nextId(s, "transaction");
            s.state.getAsJsonObject("card_charges").add(transId, charge);
            response.addProperty("responseCode", "1");
            response.addProperty("transId", transId);
        } else {
            JsonObject err = new JsonObject();
            err.addProperty("errorText", error);
            response.addProperty("responseCode", known ? "2" : "3");
            response.add("errors", new JsonArray());
            response.getAsJsonArray("errors").add(err);
        }
        message.addProperty("text", error == null ? "Successful." : error);
        messages.addProperty("resultCode", error == null ? "Ok" : "Error");
        messages.add("message", new JsonArray());
        messages.getAsJsonArray("message").add(message);
        reply.add("transactionResponse", response);
        reply.add("messages", messages);
        return reply;
    }

    /** One method's days from today in the request's zone; today keeps only the slots not yet begun. */
    private static JsonArray slots(JsonObject store, String method, String key, ZonedDateTime now) {
        JsonArray days = new JsonArray();
        if (!"1".equals(str(store, "allow_" + key))) {
            return days;
        }
        for (int d = 0; d < store.get("slot_days").getAsInt(); d++) {
            LocalDate date = now.toLocalDate().plusDays(d);
            JsonArray process = new JsonArray();
            for (JsonElement t : store.getAsJsonArray(key + "_times")) {
                String[] range = t.getAsString().split("-");
                LocalTime from = LocalTime.parse(range[0]);
                if (d > 0 || from.isAfter(now.toLocalTime())) {
                    DateTimeFormatter f = DateTimeFormatter.ofPattern("h:mm a", Locale.US);
                    JsonObject slot = new JsonObject();
                    slot.addProperty("shipping_time", f.format(from) + " - " + f.format(LocalTime.parse(range[1])));
                    slot.addProperty("shipping_method_data", method + "|" + date + "|" + t.getAsString());
                    process.add(slot);
                }
            }
            JsonObject day = new JsonObject();
            day.addProperty("shipping_day", date.getDayOfWeek().getDisplayName(TextStyle.FULL, Locale.US));
            day.addProperty("shipping_date", date.toString());
            day.add("process_slots", process);
            days.add(day);
        }
        return days;
    }

    /** A path about the store the request names: unknown stores get an error. */
    private static void storeRoute(ShopServer s, String name, BiFunction<ShopServer.Request, JsonObject, Object> handler) {
        s.route("aog", name, r -> {
            JsonObject store = store(s, r);
            return store == null ? ShopServer.aogReply(false, "Store details are not available.", null) : handler.apply(r, store);
        });
    }

    private static JsonObject store(ShopServer s, ShopServer.Request r) {
        return s.state.getAsJsonObject("checkout_stores").getAsJsonObject(r.str("ClientStoreId"));
    }

    private static JsonArray list(ShopServer s, String key, String member) {
        JsonObject o = s.memberState(key, member);
        if (!o.has("list")) {
            o.add("list", new JsonArray());
        }
        return o.getAsJsonArray("list");
    }

    private static JsonArray addresses(ShopServer s, ShopServer.Request r) {
        return list(s, "addresses", r.str("member_number"));
    }

    /** The coupon ids applied to the member's current cart. */
    private static JsonArray applied(ShopServer s, String member) {
        JsonObject applied = s.memberState("applied_coupons", member);
        JsonObject cart = s.memberState("carts", member);
        return applied.has("ids") && applied.get("cart_id").equals(cart.get("cart_id")) ? applied.getAsJsonArray("ids") : new JsonArray();
    }

    private static String nextId(ShopServer s, String key) {
        JsonObject ids = s.state.getAsJsonObject("next_ids");
        long id = ids.get(key).getAsLong();
        ids.addProperty(key, id + 1);
        return String.valueOf(id);
    }

    private static JsonObject obj(JsonObject o, String key) {
        return o == null || !o.has(key) || !o.get(key).isJsonObject() ? null : o.getAsJsonObject(key);
    }

    private static double num(JsonObject o, String key) {
        try {
            return Double.parseDouble(str(o, key));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
