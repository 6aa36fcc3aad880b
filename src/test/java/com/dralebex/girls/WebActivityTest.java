/*
 * Exercises WebActivity on Robolectric's WebView shadow by calling its WebViewClient and
 * WebChromeClient directly: finished pages become the action and visit reports, links go by scheme
 * or host, errors are reported, camera requests are answered, and the file chooser and history
 * work. Each test calls open first, since client, chrome and follow read the activity's webView.
 */
package com.dralebex.girls;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.ConsoleMessage;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.tracking.Tracker;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.net.URLDecoder;
import java.util.Base64;
import java.util.Map;

public class WebActivityTest extends AppHost {

    public static final String START = "https://s.backend.example/start";

    /**
     * Set by open and replaced when fileChooserBackAndSavedState recreates the activity.
     */
    public ActivityController<WebActivity> controller;
    public WebActivity activity;
    /**
     * The fake PermissionRequest writes granted or denied here, so tests read the outcome after
     * the call.
     */
    public String[] permission = new String[1];

    public void open() {
        Intent intent = new Intent(MainApplication.instance, WebActivity.class).putExtra("url", START);
        // setup takes the activity through create, start and resume, so the WebView and its
        // clients exist before any helper runs.
        controller = Robolectric.buildActivity(WebActivity.class, intent).setup();
        activity = controller.get();
    }

    public WebViewClient client() {
        return shadowOf(activity.webView).getWebViewClient();
    }

    public WebChromeClient chrome() {
        return shadowOf(activity.webView).getWebChromeClient();
    }

    public Intent follow(String url) {
        // The client must take the link over; the started intent is looked for on the activity
        // first, then on the application, as either may start it.
        assertTrue(client().shouldOverrideUrlLoading(activity.webView, request(url)));
        Intent started = shadowOf(activity).getNextStartedActivity();
        return started != null ? started : nextStarted();
    }

    public static WebResourceRequest request(String url) {
        // A main-frame GET with a user gesture and no headers.
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return true; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return null; }
        };
    }

    public PermissionRequest cameraRequest() {
        return new PermissionRequest() {
            public Uri getOrigin() { return Uri.parse(START); }
            public String[] getResources() { return new String[]{RESOURCE_VIDEO_CAPTURE}; }
            public void grant(String[] resources) { permission[0] = "granted"; }
            public void deny() { permission[0] = "denied"; }
        };
    }

    @Test
    public void finishedPageBecomesActionAndIsReported() throws Exception {
        Tracker.instance.setAction(START);
        open();
        assertEquals(START, shadowOf(activity.webView).getLastLoadedUrl());
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, activity.webView.getSettings().getMixedContentMode());
        String page = "https://other.example/page?q=~~~&from=launch-screen-and-back-again";
        client().onPageFinished(activity.webView, page);
        assertEquals(page, Tracker.instance.getAction());
        waitFor(() -> server.requests("/app/visit").size() == 1);
        // The report ends with dns=1 and u= the page, Base64- then URL-encoded; splitting there
        // leaves that value in visit[1], and undoing both encodings must give the page back
        // exactly.
        String[] visit = server.requests("/app/visit").get(0).split("&dns=1&u=");
        assertEquals(page, new String(Base64.getDecoder().decode(URLDecoder.decode(visit[1], "UTF-8"))));
    }

    @Test
    public void finishedPageOnDnsOrHostsDomains() {
        Tracker.instance.prefs.edit().putString("dns", "dns.example").putString("hosts", "tab.example").apply();
        Tracker.instance.setAction(START);
        open();
        client().onPageFinished(activity.webView, "https://www.dns.example/x");
        // A page on a subdomain of the dns name is not kept as the action.
        assertEquals(START, Tracker.instance.getAction());
        client().onPageFinished(activity.webView, "https://tab.example/y");
        assertEquals("https://tab.example/y", Tracker.instance.getAction());
        // A page on a hosts name is kept and sets dest to t.
        assertEquals("t", Tracker.instance.prefs.getString("dest", null));
        waitFor(() -> server.requests("/app/visit").size() == 2);
        // Both pages are reported; at least one carries dns=0.
        assertTrue(server.requests("/app/visit").stream().anyMatch(r -> r.contains("&dns=0&u=")));
    }

    @Test
    public void linksGoWhereTheirSchemeOrHostSends() {
        Tracker.instance.prefs.edit().putString("hosts", "tab.example").apply();
        open();
        assertEquals("https://a.example/n", follow("new://a.example/n").getStringExtra("url"));
        assertEquals("https://a.example/t", follow("tab://a.example/t").getStringExtra("url"));
        // An https link to a hosts name is taken over, unlike an ordinary https link.
        assertEquals("https://tab.example/h", follow("https://tab.example/h").getStringExtra("url"));
        assertEquals("https://a.example/i?apn=x", follow("intent://a.example/i?apn=x").getStringExtra("url"));
        assertEquals("https://a.example/f", follow("intent://x#Intent;scheme=y;S.browser_fallback_url=https%3A%2F%2Fa.example%2Ff;end").getStringExtra("url"));
        Intent dial = follow("tel:123");
        // tel: opens the dialer with the number, and both sms forms give address and body extras.
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:123", dial.getDataString());
        for (String link : new String[]{"sms://123?body=hi", "sms:123?body=hi"}) {
            Intent sms = follow(link);
            assertEquals("123", sms.getStringExtra("address"));
            assertEquals("hi", sms.getStringExtra("sms_body"));
        }
        assertEquals(false, client().shouldOverrideUrlLoading(activity.webView, request("https://a.example/stay")));
        // With activity checks on, starting an intent nothing resolves throws; tel: still returns
        // true, so a missing dialer is handled inside the client.
        shadowOf(MainApplication.instance).checkActivities(true);
        assertTrue(client().shouldOverrideUrlLoading(activity.webView, request("tel:123")));
    }

    @Test
    public void consoleAndLoadErrorsAreReported() {
        open();
        chrome().onConsoleMessage(new ConsoleMessage("boom", "https://a.example/app.js", 1, ConsoleMessage.MessageLevel.ERROR));
        chrome().onConsoleMessage(new ConsoleMessage("fine", "https://a.example/app.js", 1, ConsoleMessage.MessageLevel.LOG));
        client().onReceivedError(activity.webView, request("https://a.example/gone"), new WebResourceError() {
            public int getErrorCode() { return -2; }
            public CharSequence getDescription() { return "net::ERR_NAME_NOT_RESOLVED"; }
        });
        // Only the ERROR console message and the load error are reported, two in all.
        waitFor(() -> server.requests("/app/error").size() == 2);
    }

    @Test
    public void cameraRequestIsGrantedAskedOrDenied() {
        open();
        shadowOf(MainApplication.instance).grantPermissions(Manifest.permission.CAMERA);
        // The app already holds CAMERA, so the request is granted at once.
        chrome().onPermissionRequest(cameraRequest());
        assertEquals("granted", permission[0]);

        shadowOf(MainApplication.instance).denyPermissions(Manifest.permission.CAMERA);
        permission[0] = null;
        chrome().onPermissionRequest(cameraRequest());
        // Without CAMERA the activity asks for it at runtime and keeps the WebView request until
        // the answer.
        assertArrayEquals(new String[]{Manifest.permission.CAMERA}, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        // A result of -1, PERMISSION_DENIED, denies the request; 0, PERMISSION_GRANTED, grants it.
        activity.onRequestPermissionsResult(1, new String[]{Manifest.permission.CAMERA}, new int[]{-1});
        assertEquals("denied", permission[0]);
        activity.onRequestPermissionsResult(1, new String[]{Manifest.permission.CAMERA}, new int[]{0});
        assertEquals("granted", permission[0]);
    }

    /** The WebView provider that parses a chooser's result can't be had in Robolectric: its plain stand-in. */
    @Implements(WebChromeClient.FileChooserParams.class)
    public static class ChooserResult {
        @Implementation
        protected static Uri[] parseResult(int resultCode, Intent data) {
            // An OK result with data gives its single URI, anything else null.
            return resultCode == Activity.RESULT_OK && data != null ? new Uri[]{data.getData()} : null;
        }
    }

    @Test
    @Config(shadows = ChooserResult.class)
    public void fileChooserBackAndSavedState() {
        open();
        Uri[][] chosen = new Uri[1][];
        chrome().onShowFileChooser(activity.webView, (ValueCallback<Uri[]>) uris -> chosen[0] = uris, new WebChromeClient.FileChooserParams() {
            public Intent createIntent() { return new Intent(Intent.ACTION_GET_CONTENT).setType("*/*"); }
            public int getMode() { return MODE_OPEN; }
            public String[] getAcceptTypes() { return new String[]{"*/*"}; }
            public boolean isCaptureEnabled() { return false; }
            public CharSequence getTitle() { return null; }
            public String getFilenameHint() { return null; }
        });
        // The chooser starts for a result with request code 100, which onActivityResult must
        // match.
        assertEquals(100, shadowOf(activity).getNextStartedActivityForResult().requestCode);
        activity.onActivityResult(100, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://files/1")));
        assertArrayEquals(new Uri[]{Uri.parse("content://files/1")}, chosen[0]);

        shadowOf(activity.webView).pushEntryToHistory(START);
        shadowOf(activity.webView).pushEntryToHistory("https://a.example/second");
        activity = controller.recreate().get();
        // History survives recreation: the new activity shows the last entry, and back steps to
        // START.
        assertEquals("https://a.example/second", activity.webView.getUrl());
        activity.onBackPressed();
        assertEquals(START, activity.webView.getUrl());

        controller.saveInstanceState(new Bundle());
        // Saving state writes the history to a webViewHistory file in the app's files directory.
        assertTrue(new File(activity.getFilesDir(), "webViewHistory").exists());
    }
}
