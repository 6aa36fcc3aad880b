/*
 * Shared base for the Robolectric tests and the start run. It holds one BackendServer per test
 * class and clears its recorded requests after every test. playInstall must run before launch,
 * which builds LaunchActivity and waits for the screen it opens. waitFor drives the main looper
 * between polls, so work posted back to the main thread gets done while a test waits.
 */
package com.dralebex.girls;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;

import com.android.vending.ReferrerService;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.function.BooleanSupplier;

import server.BackendServer;

/**
 * The app's host in Robolectric, for the start and the tests: the server stand-in runs before the
 * app starts (Robolectric starts MainApplication from the manifest before each test), the Play Store
 * is installed on request, and the app's background work is waited for.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppHost {

    public static final String LANDING = "https://s.backend.example/girls/offer";
    public static final ComponentName REFERRER_SERVICE = new ComponentName("com.android.vending",
            "com.google.android.finsky.externalreferrer.GetInstallReferrerService");
    /**
     * Static, so the class-level start and stop and every test share one instance.
     */
    public static BackendServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new BackendServer(LANDING, "tab.example", "dns.example");
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @After
    public void clearRequests() {
        // Without this, a later test's request checks could match reports left by an earlier test.
        server.requests.clear();
    }

    /** Installs the app from the Play Store, whose referrer service answers the referrer when one is given. */
    public static void playInstall(String referrer) {
        MainApplication app = MainApplication.instance;
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        // Set even when referrer is null, so the app sees a Play install that has no referrer
        // service to bind to.
        app.getPackageManager().setInstallerPackageName(app.getPackageName(), "com.android.vending");
        if (referrer != null) {
            PackageInfo vending = new PackageInfo();
            vending.packageName = "com.android.vending";
            vending.versionCode = 80837300;
            pm.installPackage(vending);
            pm.addServiceIfNotPresent(REFERRER_SERVICE);
            pm.addIntentFilterForService(REFERRER_SERVICE, new IntentFilter("com.google.android.finsky.BIND_GET_INSTALL_REFERRER_SERVICE"));
            // bindService calls for this component are answered with the given ReferrerService
            // object.
            shadowOf(app).setComponentNameAndServiceForBindService(REFERRER_SERVICE, new ReferrerService(referrer, 5, 6));
        }
    }

    /** Starts LaunchActivity as the launcher does, or from the link when one is given, and gives the screen it opened. */
    public static Intent launch(String link) {
        Intent intent = link == null ? new Intent(Intent.ACTION_MAIN) : new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        LaunchActivity activity = Robolectric.buildActivity(LaunchActivity.class, intent).setup().get();
        // A one-slot array lets the lambda keep the intent, since getNextStartedActivity hands
        // each started intent out only once.
        Intent[] opened = new Intent[1];
        waitFor(() -> (opened[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return opened[0];
    }

    /** Runs the main looper until the condition holds, at most 30 s. */
    public static void waitFor(BooleanSupplier condition) {
        // Checks first, then idles the looper and sleeps 50 ms; 600 idles make the 30 s, and the
        // assertion fails on the 601st false check.
        for (int round = 0; !condition.getAsBoolean(); round++) {
            assertTrue("condition not met in time", round < 600);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    public static Intent nextStarted() {
        // Reads activities started from the application context rather than from an activity.
        return shadowOf(MainApplication.instance).getNextStartedActivity();
    }
}
