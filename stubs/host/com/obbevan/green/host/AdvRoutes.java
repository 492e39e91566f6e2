package com.obbevan.green.host;

/** The server stand-in's replies for the viewer's red-packet ads (issue: lists, claims, likes, collections, shares, reports). */
final class AdvRoutes {
    private AdvRoutes() {
    }

    static void install(GreenServer server) {
    }
}
