/*
 * Unit checks of the tracking pieces inside the running app: referrer parsing and merging,
 * install-referrer details, the action and its dest, the language code, the config fetch and the
 * config URL. Tracker.instance and its prefs are shared with the app.
 */
package app.tracking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import c.a.a.a.d_2;

import com.dralebex.girls.AppHost;
import com.dralebex.girls.LaunchActivity;

import org.junit.Test;

import java.net.URL;
import java.util.Locale;

public class TrackerTest extends AppHost {

    @Test
    public void referrerParsesShortKeysAndMergesOnlyWhenForcedOrUnset() {
        // The utm_ prefix is dropped, so utm_source=g gives source g, and x, which has no value,
        // maps to an empty string.
        ReferrerParams parsed = new ReferrerParams("utm_source=g&x");
        assertEquals("g", parsed.getParam("source"));
        assertEquals("", parsed.getParam("x"));
        assertTrue(new ReferrerParams(null).params.isEmpty());

        Tracker tracker = Tracker.instance;
        server.requests.clear();
        tracker.mergeReferrer(new ReferrerParams("utm_source=a"), false);
        // Not forced and source already a, so b is ignored; the forced merge then replaces a with
        // c.
        tracker.mergeReferrer(new ReferrerParams("utm_source=b"), false);
        assertEquals("a", tracker.getReferrer().getParam("source"));
        tracker.mergeReferrer(new ReferrerParams("utm_source=c"), true);
        assertEquals("c", tracker.getReferrer().getParam("source"));
        waitFor(() -> server.requests("/app/player").stream().anyMatch(r -> r.contains("&source=c")));
        // b never took effect, so no report carries it.
        assertTrue(server.requests("/app/player").stream().noneMatch(r -> r.contains("&source=b")));
    }

    @Test
    public void installReferrerKeepsPositiveTimesAndIsStored() {
        Bundle details = new Bundle();
        details.putString("install_referrer", "utm_source=g");
        details.putLong("referrer_click_timestamp_seconds", 5);
        details.putLong("install_begin_timestamp_seconds", 0);
        // Only positive times are kept: the click time 5 stays and the install-begin time 0 is
        // dropped.
        ReferrerParams params = Tracker.instance.handleInstallReferrer(new d_2(details));
        assertEquals("{source=g, click=5}", params.toString());
        assertEquals("{source=g, click=5}", Tracker.instance.prefs.getString("referer", null));
    }

    @Test
    public void actionRemembersDestAndClearingKeepsIt() {
        Tracker tracker = Tracker.instance;
        tracker.setAction("https://a.example/p?dest=t");
        // The dest query value is stored on its own, and clearing the action leaves it in place.
        assertEquals("t", tracker.prefs.getString("dest", null));
        tracker.setAction(null);
        assertNull(tracker.prefs.getString("action", null));
        assertEquals("t", tracker.prefs.getString("dest", null));
    }

    @Test
    public void languageMapsLegacyCodesAndChineseCountry() {
        // iw is the legacy code mapped to he; for zh the country is added, giving zh-TW.
        Locale.setDefault(new Locale("iw", "IL"));
        assertEquals("he", Tracker.instance.getLanguage2());
        Locale.setDefault(new Locale("zh", "TW"));
        assertEquals("zh-TW", Tracker.instance.getLanguage2());
        // The default locale is process-wide, so it is reset for the tests that follow.
        Locale.setDefault(Locale.US);
    }

    @Test
    public void fetchStoresHeadersAndGivesRedirectTargetOrNullOnFailure() throws Exception {
        String answer = new HttpFetchTask(new URL("https://backend.example/in/?c2=g&c6=c"), false).doInBackground(new Void[0]);
        // The server redirects /in/, mapping c2=g to source=g and c6=c to dest=c; the task returns
        // that target and fills the hosts and dns prefs from the answer.
        assertEquals(LANDING + "?source=g&dest=c", answer);
        assertEquals("tab.example", Tracker.instance.prefs.getString("hosts", null));
        assertEquals("dns.example", Tracker.instance.prefs.getString("dns", null));
        assertNull(new HttpFetchTask(new URL("https://elsewhere.example/"), false).doInBackground(new Void[0]));
    }

    @Test
    public void configUrlCarriesReferrerValuesEncodedOnce() {
        String url = new LaunchActivity().buildUrl(new ReferrerParams("utm_source=(not%20set)&utm_content=a b"));
        // (not%20set) is decoded once and re-encoded as %28not+set%29, and a b becomes a+b; source
        // goes to c2, content to c4.
        assertTrue(url, url.contains("&c2=%28not+set%29&c4=a+b&b="));
    }
}
