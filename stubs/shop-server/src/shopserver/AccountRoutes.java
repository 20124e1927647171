/*
 * Shop-server stand-in (see ShopServer).
 */
package shopserver;

class AccountRoutes {

    static void register(ShopServer s) {
    }
}
