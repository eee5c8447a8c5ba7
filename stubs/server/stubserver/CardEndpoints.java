/*
 * Stand-in for the app's backend: the endpoints of the car-insurance card (recharge, transactions, car archives), coupons and the web pages.
 * Member data comes from Member, catalogues from the seed.
 */
package stubserver;

final class CardEndpoints {

    private CardEndpoints() {
    }

    static void register(BackendServer s) {
    }
}
