// Part of the backend stand-in (BackendServer): the paths of products, orders, pay state and lottery.
package com.mj.stub;

class PaymentRoutes {

    static void register(BackendServer s) {
    }
}
