package com.obbevan.green.host;

/** The server stand-in's replies for my publications, statistics, appeals, feedback, settings and coupons. */
final class PublicationRoutes {
    private PublicationRoutes() {
    }

    static void install(GreenServer server) {
    }
}
