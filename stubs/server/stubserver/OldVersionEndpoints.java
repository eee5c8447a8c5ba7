/*
 * Stand-in for the app's backend: the endpoints of the old-version screens that are the one copy of their name.
 * Member data comes from Member, catalogues from the seed.
 */
package stubserver;

final class OldVersionEndpoints {

    private OldVersionEndpoints() {
    }

    static void register(BackendServer s) {
    }
}
