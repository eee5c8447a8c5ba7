/*
 * Stand-in for the app's backend: the endpoints of the car-care tools: maintenance check, insurance advisor, maintenance plan, inspection report, reminders and the car keeper.
 * Member data comes from Member, catalogues from the seed.
 */
package stubserver;

final class CarCareEndpoints {

    private CarCareEndpoints() {
    }

    static void register(BackendServer s) {
    }
}
