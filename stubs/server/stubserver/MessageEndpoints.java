/*
 * Stand-in for the app's backend: the endpoints of messages, inviting friends and push.
 * Member data comes from Member, catalogues from the seed.
 */
package stubserver;

final class MessageEndpoints {

    private MessageEndpoints() {
    }

    static void register(BackendServer s) {
    }
}
