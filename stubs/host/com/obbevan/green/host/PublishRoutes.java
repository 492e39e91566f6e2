package com.obbevan.green.host;

/** The server stand-in's replies for publishing ads, welfare, news, notices and ridicules, and paying for ads. */
final class PublishRoutes {
    private PublishRoutes() {
    }

    static void install(GreenServer server) {
    }
}
