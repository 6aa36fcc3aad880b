/*
 * Application subclass that sets up tracking and push settings when the process starts and offers
 * the routines every screen uses to open a destination URL. onCreate builds a Tracker, passes its
 * user id into d0 and into the l0 builder, reads push settings from the manifest meta-data, then
 * registers this object through l0. The open methods share one fallback chain: a custom tab falls
 * back to another app, which falls back to WebActivity. Each open method uses
 * Tracker.instance.getAction() when given a null url, so onCreate must have run first.
 * onOSSubscriptionChanged stores a player id in the tracker's preferences before reporting the
 * install.
 */
package com.dralebex.girls;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;

import androidx.browser.customtabs.CustomTabsIntent;
import androidx.browser.customtabs.CustomTabsService;

import c.c.a.a_2;
import c.c.a.e.d0;
import c.c.a.e.m;
import c.c.a.e.r;
import c.f.g0;
import c.f.h0;
import c.f.j0;
import c.f.l0;
import app.tracking.ActionRouter;
import app.tracking.PaymentEventHandler;
import app.tracking.Tracker;

import com.onesignal.OSSubscriptionChangedInternalObserver;
import com.onesignal.OSSubscriptionState;

import java.util.ArrayList;
import java.util.List;

public class MainApplication extends Application implements g0 {

    /**
     * Set in onCreate and static so WebActivity can reach the open helpers without holding a
     * Context; it is null until this Application's onCreate has run.
     */
    public static MainApplication instance;

    /**
     * Hands the URL to the first app other than this one that can view it; if only this app
     * resolves it, falls back to openInWebActivity with the same, possibly null, url.
     */
    public void openUrlExternally(Activity activity, String url) {
        // A null url with a null tracker action reaches Uri.parse(null), which throws; the same
        // holds in openInCustomTab and openInWebActivity.
        Uri uri = url == null ? Uri.parse(Tracker.instance.getAction()) : Uri.parse(url);
        // NEW_TASK is required because startActivity below is called on the Application context,
        // not on an Activity.
        Intent intent = new Intent(Intent.ACTION_VIEW)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK)
                .setData(uri);
        List<ResolveInfo> list = getPackageManager().queryIntentActivities(intent, 0);

        List<String> packageNames = new ArrayList<>();
        String packageName = getApplicationContext().getPackageName();
        // This package is skipped so the view intent is never handed back to this app.
        for (ResolveInfo info : list) {
            if (!info.activityInfo.packageName.equals(packageName))
                packageNames.add(info.activityInfo.packageName);
        }

        if (!packageNames.isEmpty()) {
            // Pinning the package skips the chooser: the first handler in the package manager's
            // order is used, which need not be the user's default.
            intent.setPackage(packageNames.get(0));
            startActivity(intent);
        } else openInWebActivity(activity, url);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Published before the rest of onCreate so later code and callbacks can reach
        // MainApplication.instance.
        instance = this;

        Tracker tracker = new Tracker(this);

        String userId = tracker.getUserId();
        a_2.p();
        d0 core = a_2.q().g;
        // The user id is only stored while core.q_2 is false and d0.b returns true; otherwise it
        // is left unset without any error.
        if (!core.q_2 && d0.b("prior to setting user data.")) {
            core.m = d0.c(userId);
            r worker = core.l_2;
            // The d0.c-converted id is queued on worker.b as a new m together with core.o and
            // core.n.
            worker.b.a(new m(worker, core.m, core.o, core.n));
        }

        l0.g builder = l0.e(this);
        l0.n displayOption = l0.n.Notification;
        l0.i().h = false;
        builder.i = displayOption;
        builder.c_4 = new PaymentEventHandler();
        builder.b = new ActionRouter();
        builder.f = true;
        if (l0.i().h) {
            builder.i = l0.i().i;
        }
        // The builder becomes the global l0.E; its context a is read and then cleared, and only
        // that local context is used below.
        l0.E = builder;
        l0.g initBuilder = l0.E;
        Context context = initBuilder.a;
        OSSubscriptionState state = null;
        initBuilder.a = null;
        // Push initialisation with the settings from the manifest meta-data
        try {
            // If the manifest has no meta-data, metaData is null and getString throws; the
            // catch-all below then skips the rest of this block.
            Bundle metaData = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            String projectNumber = metaData.getString("onesignal_google_project_number");
            // Drops the first four characters, e.g. a 16-character value keeps its last 12; values
            // of four characters or fewer are kept whole, and a missing key stays null.
            if (projectNumber != null && projectNumber.length() > 4) {
                projectNumber = projectNumber.substring(4);
            }
            // Only the text ENABLE, in any letter case, turns consent on; a missing key gives
            // false.
            boolean requiresConsent = "ENABLE".equalsIgnoreCase(metaData.getString("com.onesignal.PrivacyConsent"));
            // Consent can be switched on but never back off: with l0.N already true and the
            // manifest saying otherwise, an error is logged and N keeps its value.
            if (l0.N && !requiresConsent) {
                l0.a(l0.k.ERROR, "Cannot change requiresUserPrivacyConsent() from TRUE to FALSE", null);
            } else {
                l0.N = requiresConsent;
            }
            l0.a(context, projectNumber, metaData.getString("onesignal_app_id"), l0.E.b, l0.E.c_4);
        } catch (Throwable e) {
            e.printStackTrace();
        }

        // The second read of the user id on the same tracker; it is wrapped in a j0 runnable.
        String externalId = tracker.getUserId();
        if (!l0.d("setExternalId()")) {
            Runnable setExternalId = new j0(externalId);
            // Runs at once when l0.d is set and l0.x() is false; otherwise it is handed to l0.a
            // wrapped in l0.o.
            if (l0.d != null && !l0.x()) {
                setExternalId.run();
            } else {
                l0.a(new l0.o(setExternalId));
            }
        }

        // With l0.d null no registration happens and only an error is logged, so
        // onOSSubscriptionChanged gets nothing from this path.
        if (l0.d == null)
            l0.a(l0.k.ERROR, "OneSignal.init has not been called. Could not add subscription observer", null);
        else {
            l0.n().a(this);
            // When l0.S is missing it is created as OSSubscriptionState(true, false); if
            // currentState.a(state) holds, the current state goes to
            // OSSubscriptionChangedInternalObserver.a.
            OSSubscriptionState currentState = l0.b(l0.d);
            if (l0.d != null) {
                if (l0.S == null) {
                    l0.S = new OSSubscriptionState(true, false);
                }
                state = l0.S;
            }
            if (currentState.a(state)) {
                OSSubscriptionChangedInternalObserver.a(l0.b(l0.d));
            }
        }
    }

    /**
     * Picks how the tracker's action opens from the dest preference: c for another app, t for a
     * custom tab, anything else (w, unknown, unset) for WebActivity. WebActivity writes t when a
     * finished page's domain appears in hosts.
     */
    public void openDestination(Activity activity) {
        String dest = Tracker.instance.prefs.getString("dest", null);
        // A null preference is mapped to an empty string, because a switch on a null String throws
        // NullPointerException.
        switch (dest == null ? "" : dest) {
            case "c":
                openUrlExternally(activity, null);
                break;

            case "t":
                openInCustomTab(activity, null);
                break;

            case "w":
            default:
                openInWebActivity(activity, null);
        }
    }

    /**
     * Opens the URL in the first browser that also offers a Custom Tabs service; without one it
     * tries another app that views the URL, and with none of those WebActivity.
     */
    public void openInCustomTab(Activity activity, String url) {
        Uri _url = url == null ? Uri.parse(Tracker.instance.getAction()) : Uri.parse(url);
        PackageManager packageManager = getApplicationContext().getPackageManager();
        // The fixed example.com probe lists general web browsers regardless of _url, so an app
        // that handles only the target URL is not considered at this step.
        Intent serviceIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.example.com"));
        List<ResolveInfo> list = packageManager.queryIntentActivities(serviceIntent, 0);

        List<ResolveInfo> packageNames = new ArrayList<>();

        for (ResolveInfo info : list) {
            Intent customTabServiceIntent = new Intent();
            customTabServiceIntent.setAction(CustomTabsService.ACTION_CUSTOM_TABS_CONNECTION);
            customTabServiceIntent.setPackage(info.activityInfo.packageName);
            // A browser counts only if resolveService finds its Custom Tabs connection service.
            if (packageManager.resolveService(customTabServiceIntent, 0) != null)
                packageNames.add(info);
        }

        if (!packageNames.isEmpty()) {
            CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
            builder.setToolbarColor(getResources().getColor(R.color.colorPrimary));
            builder.enableUrlBarHiding();
            CustomTabsIntent customTabsIntent = builder.build();
            customTabsIntent.intent.setPackage(packageNames.get(0).activityInfo.packageName);
            // NEW_TASK is needed because launchUrl receives the Application context (this), not
            // the activity.
            customTabsIntent.intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            customTabsIntent.launchUrl(this, _url);
        } else {
            Intent intent = new Intent(Intent.ACTION_VIEW).setData(_url);
            List<ResolveInfo> list1 = getPackageManager().queryIntentActivities(intent, 0);
            List<String> packageNames1 = new ArrayList<>();
            String packageName = getApplicationContext().getPackageName();
            for (ResolveInfo info : list1) {
                if (!info.activityInfo.packageName.equals(packageName))
                    packageNames1.add(info.activityInfo.packageName);
            }

            if (!packageNames1.isEmpty()) {
                intent.setPackage(packageNames1.get(0));
                // Unlike openUrlExternally, this path goes through launchIntent, so a non-null
                // activity starts the intent in its own task.
                launchIntent(activity, intent);
            } else {
                // The original url is passed, so a null one is resolved to the tracker's action
                // again inside openInWebActivity.
                openInWebActivity(activity, url);
            }
        }
    }

    /**
     * WebActivity reads the url extra in its onCreate and loads it.
     */
    public void openInWebActivity(Activity activity, String url) {
        Uri _url = url == null ? Uri.parse(Tracker.instance.getAction()) : Uri.parse(url);
        Intent intent = new Intent(this, WebActivity.class);
        intent.putExtra("url", _url.toString());
        launchIntent(activity, intent);
    }

    /**
     * True only when the recorded installer is the Google Play Store package; sideloaded installs
     * or a missing installer record give false.
     */
    public boolean isInstalledFromPlayStore() {
        String installer = instance.getPackageManager().getInstallerPackageName(instance.getPackageName());
        return installer != null && installer.equals("com.android.vending");
    }

    /**
     * Returns the upper-cased network country code, falling back to the SIM's when the network one
     * is empty; if both are empty the result is an empty string, and below API 23 or without a
     * TelephonyManager it is null.
     */
    public String getCountryCode() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager != null) {
                String simCountry = telephonyManager.getNetworkCountryIso();
                if (simCountry.equals(""))
                    simCountry = telephonyManager.getSimCountryIso();
                return simCountry.toUpperCase();
            }
        }
        return null;
    }

    /**
     * With an Activity the intent starts as given in that activity's task; without one, the flags
     * are added to the caller's intent so the Application context can start it.
     */
    public void launchIntent(Activity activity, Intent intent) {
        if (activity != null)
            activity.startActivity(intent);
        else {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
    }

    /**
     * Acts only when b.b() is false and a.b() is true; apply updates the in-memory preferences at
     * once, so reportInstall runs with the player id already stored.
     */
    public void onOSSubscriptionChanged(h0 subscriptionStateChanges) {
        if (!subscriptionStateChanges.b.b() && subscriptionStateChanges.a.b()) {
            Tracker tracker = Tracker.instance;
            String playerId = subscriptionStateChanges.a.c();
            SharedPreferences.Editor editor = tracker.prefs.edit();
            editor.putString("player", playerId);
            editor.apply();
            Tracker.instance.reportInstall(null);
        }
    }
}
