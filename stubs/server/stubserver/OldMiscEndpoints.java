/*
 * Stand-in for the app's backend: the old-version method names of the screens brought back from the
 * pom's "not compiling yet" group (city change, common addresses, the manager service products, the
 * member mall, the card recharge and the old mine menu). Each works on the same member state and
 * seed as the live method it matches.
 */
package stubserver;

import stubserver.BackendServer.Access;

final class OldMiscEndpoints {

    private OldMiscEndpoints() {
    }

    static void register(BackendServer s) {
        s.on("v3/product/list", Access.OPTIONAL, OrderEndpoints::productList);
    }
}
