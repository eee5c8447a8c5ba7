/*
 * Stand-in for the app's backend: the endpoints of the garage, car details, the car model guide and traffic violations.
 * Member data comes from Member, catalogues from the seed.
 */
package stubserver;

final class CarEndpoints {

    private CarEndpoints() {
    }

    static void register(BackendServer s) {
    }
}
