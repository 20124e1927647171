/*
 * Shop-server stand-in (see ShopServer).
 */
package shopserver;

class CheckoutRoutes {

    static void register(ShopServer s) {
    }
}
