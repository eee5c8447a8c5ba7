/*
 * Stand-in for the app's backend: the endpoints of products, orders, payment, red packets, the insurance quote and the full-insurance photos.
 * Member data comes from Member, catalogues from the seed.
 */
package stubserver;

final class OrderEndpoints {

    private OrderEndpoints() {
    }

    static void register(BackendServer s) {
    }
}
