/*
 * Stand-in for the app's backend: the endpoints of the screens that no live code starts (company insurance, card detail, other garage and evaluation screens).
 * Member data comes from Member, catalogues from the seed.
 */
package stubserver;

final class StandaloneScreenEndpoints {

    private StandaloneScreenEndpoints() {
    }

    static void register(BackendServer s) {
    }
}
