package com.obbevan.green.host;

/** The server stand-in's replies for welfare, news, notice and ridicule lists, searches, details and comments. */
final class PostRoutes {
    private PostRoutes() {
    }

    static void install(GreenServer server) {
    }
}
