/*
 * Stand-in for the app's backend: the endpoints of booking a service and the service cases.
 * Member data comes from Member, catalogues from the seed.
 */
package stubserver;

final class ReceptionEndpoints {

    private ReceptionEndpoints() {
    }

    static void register(BackendServer s) {
    }
}
