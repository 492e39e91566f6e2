package com.obbevan.green.host;

/** The server stand-in's replies for the side menu's profile, wallet, collections, boutique, fans, follows, blocks, homepages and messages. */
final class ProfileRoutes {
    private ProfileRoutes() {
    }

    static void install(GreenServer server) {
    }
}
