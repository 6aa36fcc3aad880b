/*
 * Drives LaunchActivity through each install and launch case and checks the screen it opens and
 * what reaches the server. A sideload, or a config fetch with no usable answer, ends in the
 * MainActivity gallery; a config answer URL becomes the stored action and opens WebActivity; a
 * stored action's dest picks WebActivity, a browser or a custom tab.
 */
package com.dralebex.girls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.browser.customtabs.CustomTabsIntent;
import androidx.browser.customtabs.CustomTabsService;

import app.tracking.Tracker;
import c.c.a.a_2;

import com.google.firebase.analytics.FirebaseAnalytics;

import org.junit.Test;
import org.robolectric.shadows.ShadowPackageManager;

import java.net.URL;

public class LaunchActivityTest extends AppHost {

    @Test
    public void sideloadedInstallReportsUnknownAndOpensGallery() {
        // No installer is set, so the app reports source=unknown and opens the gallery.
        Intent opened = launch(null);
        assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
        assertTrue(server.requests("/app/player").stream().anyMatch(r -> r.contains("&source=unknown")));
    }

    @Test
    public void playInstallFetchesConfigAndOpensItsUrl() {
        playInstall("utm_source=g&utm_medium=m&utm_campaign=c");
        Intent opened = launch(null);
        assertEquals(WebActivity.class.getName(), opened.getComponent().getClassName());
        // Medium, source and campaign reach /in/ as c1, c2 and c3; the answer, LANDING?source=g,
        // opens WebActivity and is kept as the action.
        assertEquals(LANDING + "?source=g", opened.getStringExtra("url"));
        assertEquals(LANDING + "?source=g", Tracker.instance.getAction());
        assertTrue(Tracker.instance.prefs.getString("referer", "").contains("source=g"));
        // The source value also reaches a_2's keys and the FirebaseAnalytics properties.
        assertEquals("g", a_2.q().g.keys.get("source"));
        assertEquals("g", FirebaseAnalytics.getInstance(null).properties.get("source"));
        assertTrue(server.requests("/in/").get(0).contains("&c1=m&c2=g&c3=c"));
        waitFor(() -> server.requests("/app/player").size() >= 2);
    }

    @Test
    public void storedActionOpensByDest() {
        ShadowPackageManager pm = shadowOf(MainApplication.instance.getPackageManager());
        // A browser activity for http and https views, so that an external browser can be
        // resolved.
        ComponentName browser = new ComponentName("org.browser", "org.browser.Main");
        IntentFilter view = new IntentFilter(Intent.ACTION_VIEW);
        view.addDataScheme("http");
        view.addDataScheme("https");
        pm.addActivityIfNotPresent(browser);
        pm.addIntentFilterForActivity(browser, view);

        Tracker.instance.setAction("https://s.backend.example/a");
        // A stored action without dest opens inside the app.
        assertEquals(WebActivity.class.getName(), launch(null).getComponent().getClassName());

        Tracker.instance.setAction("https://s.backend.example/a?dest=c");
        Intent opened = launch(null);
        // dest=c hands the URL to the browser's package.
        assertEquals("org.browser", opened.getPackage());
        assertEquals("https://s.backend.example/a?dest=c", opened.getDataString());

        Tracker.instance.setAction("https://s.backend.example/a?dest=t");
        // With no custom tabs service yet, dest=t falls back to the plain browser.
        assertEquals("org.browser", launch(null).getPackage());

        ComponentName tabs = new ComponentName("org.browser", "org.browser.Tabs");
        pm.addServiceIfNotPresent(tabs);
        pm.addIntentFilterForService(tabs, new IntentFilter(CustomTabsService.ACTION_CUSTOM_TABS_CONNECTION));
        Tracker.instance.setAction("https://s.backend.example/a?dest=t");
        opened = launch(null);
        assertEquals("org.browser", opened.getPackage());
        // Once the browser offers a custom tabs service, dest=t opens a custom tab, marked by the
        // session extra.
        assertTrue(opened.hasExtra(CustomTabsIntent.EXTRA_SESSION));

        Tracker.instance.setAction("https://s.backend.example/a?dest=w");
        opened = launch(null);
        // dest=w keeps the URL inside the app.
        assertEquals("https://s.backend.example/a?dest=w", opened.getStringExtra("url"));
    }

    @Test
    public void linkMergesItsReferrerIntoTheConfigFetch() {
        Intent opened = launch("x://open?utm_source=a&utm_campaign=b");
        // The link's own utm values are merged as the referrer, so they reach the config fetch as
        // c2 and c3.
        assertEquals(LANDING + "?source=a", opened.getStringExtra("url"));
        assertTrue(server.requests("/in/").get(0).contains("&c2=a&c3=b"));
    }

    @Test
    public void missingReferrerServiceFetchesPlainConfigThenGallery() {
        playInstall(null);
        Intent opened = launch(null);
        assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
        // The Play installer is set but no referrer service exists, so the fetch carries no c2 and
        // the gallery opens with no action.
        assertFalse(server.requests("/in/").get(0).contains("&c2="));
        assertNull(Tracker.instance.getAction());
    }

    @Test
    public void configAnswerBecomesActionOnlyWhenAUrlWithPathOrQuery() throws Exception {
        URL url = new URL("https://backend.example/in/");
        for (String answer : new String[]{null, "", "not a url", "https://landing.example/"}) {
            new LaunchActivity.UrlFetchTask(null, url).onPostExecute(answer);
            assertNull(answer, Tracker.instance.getAction());
        }
        // A URL with path and query is kept, with {u} replaced by the user id.
        new LaunchActivity.UrlFetchTask(null, url).onPostExecute("https://landing.example/p?u={u}");
        assertEquals("https://landing.example/p?u=" + Tracker.instance.getUserId(), Tracker.instance.getAction());
    }
}
