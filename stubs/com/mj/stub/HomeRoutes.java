// Part of the backend stand-in (BackendServer): the paths of the home screens' ads.
package com.mj.stub;

class HomeRoutes {

    static void register(BackendServer s) {
    }
}
