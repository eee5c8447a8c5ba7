/*
 * Stand-in for the app's backend: the endpoints of the profile, photos, addresses, service city, settings, feedback and app update.
 * Member data comes from Member, catalogues from the seed.
 */
package stubserver;

final class ProfileEndpoints {

    private ProfileEndpoints() {
    }

    static void register(BackendServer s) {
    }
}
