// Part of the backend stand-in (BackendServer): the paths of config menus, topics, courses, tests, knowledge, dictionary, videos and play logs.
package com.mj.stub;

class ContentRoutes {

    static void register(BackendServer s) {
    }
}
