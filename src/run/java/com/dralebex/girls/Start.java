/*
 * A single test run by hand: it sets up the install, launches, waits, then prints what it saw.
 */
package com.dralebex.girls;

import android.content.Intent;

import org.junit.Test;

/**
 * Starts the app in Robolectric as Android would: MainApplication from the manifest, then
 * LaunchActivity, with the server stand-in running. A sideloaded install by default; -Dreferrer=...
 * a Play install whose referrer service answers that referrer; -Dlink=... a launch from that link.
 * Prints the screen that the app opened, with its URL, and the requests that reached the server.
 */
public class Start extends AppHost {

    @Test
    public void start() throws Exception {
        if (System.getProperty("referrer") != null) {
            playInstall(System.getProperty("referrer"));
        }
        Intent opened = launch(System.getProperty("link"));
        // Leaves a second for background reports to reach the server before they are printed.
        Thread.sleep(1000);
        // Explicit intents show their class; browser intents, which carry only a package, show
        // that package.
        System.out.println("opened: " + (opened.getComponent() != null ? opened.getComponent().getShortClassName() : opened.getPackage())
                + " " + (opened.hasExtra("url") ? opened.getStringExtra("url") : opened.getDataString()));
        for (String request : server.requests) {
            System.out.println("server got: " + request);
        }
    }
}
