/*
 * Singleton holding the SharedPreferences used across tracking, including the user ID, the pending
 * action URL and the install referrer parameters. The constructor publishes itself as instance,
 * which HttpFetchTask, ActionRouter and PaymentEventHandler read, so it must run before them.
 * Install referrer data goes through handleInstallReferrer into mergeReferrer. That method updates
 * the in-memory referrer, passes it as JSON to l0.a, and then calls reportInstall to send a GET
 * built from those fields. Every report is a fire-and-forget HttpFetchTask whose result is
 * ignored.
 */
package app.tracking;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.Base64;

import c.a.a.a.d_2;
import c.f.l0;

import com.dralebex.girls.MainApplication;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Locale;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class Tracker {

    /**
     * Set by the constructor; constructing another Tracker replaces it.
     */
    public static Tracker instance = null;
    public SharedPreferences prefs = null;

    /**
     * Starts as an empty, non-null parameter set, which mergeReferrer writes into.
     */
    public ReferrerParams referrer = new ReferrerParams(null);
    public String action = null;

    public Tracker(Context context) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        instance = this;
    }

    /**
     * Gets the referer, falling back to the one stored in the preferences
     * */
    public ReferrerParams getReferrer() {
        // The field is initialised non-null, so the stored fallback below is reached only if it is
        // later set to null.
        if (referrer != null) {
            return referrer;
        }

        String referer = prefs.getString("referer", null);
        if (referer == null) {
            return null;
        }

        return new ReferrerParams(referer);
    }

    /**
     * Reports basic visit, sends to REST endpoint
     * */
    public void reportVisit(String url, boolean viaDns) {
        // Caps the URL at 300 characters plus "...", so a 350-character URL becomes 303 characters
        // before encoding.
        if (url.length() > 300) {
            url = url.substring(0, 300) + "...";
        }
        // The URL is Base64-encoded without line wraps, then percent-encoded, since Base64 output
        // can contain +, / and =.
        String reportUrl = "https://tracker.example/app/visit?uuid=" +
                getUserId() + "&dns=" +
                (viaDns ? "1" : "0") +
                "&u=" +
                Uri.encode(Base64.encodeToString(url.getBytes(), Base64.NO_WRAP));

        try {
            HttpFetchTask task = new HttpFetchTask(new URL(reportUrl), false);
            // execute runs the request on a worker thread and the response is discarded.
            task.execute();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reports errors in when opening actions, sends to REST endpoint
     * */
    public void reportError(String url, String message) {
        // Uses the same truncation as reportVisit; the message is sent at full length.
        if (url.length() > 300) {
            url = url.substring(0, 300) + "...";
        }
        String reportUrl = "https://tracker.example/app/error?uuid=" +
                getUserId() +
                "&m=" +
                Uri.encode(Base64.encodeToString(message.getBytes(), Base64.NO_WRAP)) +
                "&u=" +
                Uri.encode(Base64.encodeToString(url.getBytes(), Base64.NO_WRAP));

        try {
            HttpFetchTask task = new HttpFetchTask(new URL(reportUrl), false);
            task.execute();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the action URL
     * */
    public void setAction(String url) {
        action = url;
        SharedPreferences.Editor editor = prefs.edit();
        // Removing the key on null stops getAction from restoring an old action after a restart.
        if (action == null) {
            editor.remove("action");
            editor.apply();
        } else {
            editor.putString("action", action);
            editor.apply();

            // remember the dest query parameter of the action
            if (url.indexOf("dest=") > 0) {
                Uri uri = Uri.parse(url);
                String dest = uri.getQueryParameter("dest");
                if (dest != null) {
                    SharedPreferences.Editor editor2 = prefs.edit();
                    editor2.putString("dest", dest);
                    editor2.apply();
                }
            }
        }
    }

    /**
     * Gets the action URL
     * */
    public String getAction() {
        // On the first call after startup, restores the action from prefs and caches it in the
        // field.
        if (action != null) {
            return action;
        }
        String stored = prefs.getString("action", null);
        if (stored == null) {
            return null;
        }
        action = stored;
        return action;
    }

    /**
     * Merges the given params into the current referrer and reports the install
     * */
    public void mergeReferrer(ReferrerParams ref, boolean force) {
        // keep an existing source unless forced
        if (!force && (referrer.getParam("source") != null)) {
            return;
        }

        // overwrite everything
        for (String key : ref.params.keySet()) {
            // Incoming keys overwrite matching ones, while keys absent from ref are kept.
            referrer.params.put(key, ref.getParam(key));
        }

        // The whole merged map, not only ref, is turned into JSON.
        JSONObject data = new JSONObject();
        for (String key : referrer.params.keySet()) {
            try {
                data.put(key, referrer.getParam(key));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // l0.a is called only when at least one parameter exists.
        if (data.length() > 0) {
            l0.a(data);
        }

        // make the install report request
        reportInstall(referrer);
    }

    /**
     * Parses the install referrer details
     * */
    public ReferrerParams handleInstallReferrer(d_2 response) {
        String referrer = response.a.getString("install_referrer");

        ReferrerParams params = new ReferrerParams(referrer);
        // Zero timestamps are skipped. For example, a value of 1700 adds begin="1700".
        if (response.a.getLong("install_begin_timestamp_seconds") > 0) {
            params.params.put("begin", Long.toString(response.a.getLong("install_begin_timestamp_seconds")));
        }
        if (response.a.getLong("referrer_click_timestamp_seconds") > 0) {
            params.params.put("click", Long.toString(response.a.getLong("referrer_click_timestamp_seconds")));
        }

        // This merge is not forced, so an existing source skips both the merge and the install
        // report.
        mergeReferrer(params, false);

        SharedPreferences.Editor editor = prefs.edit();
        // The parameters are stored even when the merge was skipped.
        editor.putString("referer", params.toString());
        editor.apply();

        return params;
    }

    /**
     * Makes the install REST request
     * */
    public void reportInstall(ReferrerParams params) {
        // Null means reporting the current merged referrer.
        if (params == null) {
            params = referrer;
        }

        String url = "https://tracker.example/app/player?app=" +
                MainApplication.instance.getPackageName() +
                "&v=" +
                891 +
                "&uuid=" +
                getUserId();
        // player and gaid are appended only once something has stored them under those keys.
        if (prefs.getString("player", null) != null) {
            url += "&player=" + prefs.getString("player", null);
        }

        if (prefs.getString("gaid", null) != null) {
            url += "&gaid=" + prefs.getString("gaid", null);
        }

        if (params.getParam("source") != null) {
            url += "&source=" + params.getParam("source");
        }
        if (params.getParam("medium") != null) {
            url +=  "&medium=" + params.getParam("medium");
        }
        if (params.getParam("campaign") != null) {
            url += "&campaign=" + params.getParam("campaign");
        }

        // String concatenation turns a null installer name into the text "null".
        url += "&country=" + MainApplication.instance.getCountryCode() +
                "&lang=" + getLanguage2()
                + "&i=" + MainApplication.instance.getPackageManager().getInstallerPackageName(MainApplication.instance.getPackageName());

        try {
            // Manufacturer and model are URL-encoded because they can contain spaces.
            url += "&b=" + URLEncoder.encode(Build.MANUFACTURER, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        try {
            url += "&m=" + URLEncoder.encode(Build.MODEL, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        try {
            HttpFetchTask task = new HttpFetchTask(new URL(url), false);
            task.execute();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces the {u}, {l} and {c} placeholders in a URL
     * */
    public String expandTemplate(String url) {
        
        // Null passes through unchanged, and {c} is left in place when no country code is
        // available.
        if (url != null) {
            url = url.replace("{u}", getUserId()).replace("{l}", getLanguage2());
        }
        if (MainApplication.instance.getCountryCode() != null && url != null) {
            url = url.replace("{c}", MainApplication.instance.getCountryCode());
        }

        return url;
    }

    /**
     * Gets the user ID, generating and storing one on first use
     * */
    public String getUserId() {
        // The ID is generated once and then reused from prefs on later calls.
        String userId = prefs.getString("id", null);
        if (userId != null) {
            return userId;
        }
        // not yet generated, create one
        userId = UUID.randomUUID().toString();
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("id", userId);
        editor.apply();

        return userId;
    }

    /**
     * Gets the language code, with the country appended for Chinese
     * */
    public String getLanguage2() {
        String lang = Locale.getDefault().getLanguage();
        // Locale.getLanguage can return the legacy codes iw, in and ji, which are mapped to he, id
        // and yi.
        if (lang.equals("iw")) {
            // hebrew
            return "he";
        } else if (lang.equals("in")) {
            // indonesian
            return "id";
        } else if (lang.equals("ji")) {
            // yiddish
            return "yi";
        } else if (lang.equals("zh")) {
            // chinese
            return lang + "-" + Locale.getDefault().getCountry();
        }
        // Chinese with country TW gives "zh-TW"; any other language is returned as is.
        return lang;
    }
}
