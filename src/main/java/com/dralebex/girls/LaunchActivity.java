package com.dralebex.girls;

import a.a.b.b.g.e_2;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.widget.ProgressBar;

import app.analytics.Analytics;
import app.tracking.AdIdFetcher;
import app.tracking.HttpFetchTask;
import app.tracking.ReferrerParams;
import app.tracking.Tracker;
import app.tracking.TrackingFlags;
import c.a.a.a.b_2;
import c.a.a.a.c_2;
import c.a.a.a.d_2;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.List;

import org.json.JSONObject;

public class LaunchActivity extends Activity {
    public boolean fetchStarted = false;
    public boolean hasAction = false;

    public ProgressBar progressBar;
    public int progress = 0;
    public Handler handler = new Handler();

    public FirebaseAnalytics analytics;

    public static class UrlFetchTask extends HttpFetchTask  {
        public final WeakReference<Context> contextRef;

        public UrlFetchTask(Context context, URL url) {
            super(url, false);
            contextRef = new WeakReference(context);
        }

        @Override
        public void onPostExecute(String result) {
            String res = result;
            if (res == null) {
                res = "";
            } else if (res.indexOf("http") == 0) {
                try {
                    URL u = new URL(res);

                    if (u.getQuery() == null && u.getFile().equals("/"))
                        res = "";

                } catch (MalformedURLException e1) {
                    e1.printStackTrace();
                }
            } else {
                res = "";
            }

            if (res != null && !res.equals("")) {
                Tracker.instance.setAction(Tracker.instance.expandTemplate(res));
                LaunchActivity context = (LaunchActivity)contextRef.get();

                if (context != null) {
                    context.onLoadComplete();
                } else {
                    MainApplication.instance.openDestination(null);
                }
            }
        }
    }

    public static class GaidTask extends AdIdFetcher {
        @Override
        public void onPostExecute(String result) {
            // save GAID
            SharedPreferences.Editor prefsEditor = Tracker.instance.prefs.edit();
            prefsEditor.putString("gaid", result);
            prefsEditor.apply();

            Tracker.instance.reportInstall(null);
        }
    }

    public void fetchConfig() {
        Analytics.log("{\"c\":" + System.currentTimeMillis() + "}");

        if (fetchStarted) {
            return;
        }

        fetchStarted = true;

        URL url;
        try {
            url = new URL(buildUrl(Tracker.instance.getReferrer()));
            new LaunchActivity.UrlFetchTask(LaunchActivity.this, url).execute();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }

        if (MainApplication.instance.isInstalledFromPlayStore()) {
            new GaidTask().execute();
        }
    }

    public void onLoadComplete() {
        Analytics.log("{\"s\":" + System.currentTimeMillis() + "}");

        hasAction = true;
        progress = 100;
        MainApplication.instance.openDestination(LaunchActivity.this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        boolean hasAction = (Tracker.instance.getAction() != null);
        c.c.a.a_2.p();
        c.c.a.a_2.q().g.a("hasAction", hasAction);

        analytics = FirebaseAnalytics.getInstance(LaunchActivity.this);

        if (Tracker.instance.getAction() != null) {
            this.hasAction = true;
            onLoadComplete();
            return;
        }

        setContentView(R.layout.activity_loading);

        progressBar = findViewById(R.id.progressBar2);

        PackageManager pm = MainApplication.instance.getPackageManager();
        String installer = pm.getInstallerPackageName(MainApplication.instance.getPackageName());

        Analytics.log("{\"installer\":\"" + installer + "\",\"i\":" + System.currentTimeMillis() + "}");

        if (!MainApplication.instance.isInstalledFromPlayStore()) {
            Tracker.instance.mergeReferrer(new ReferrerParams("source=unknown"), true);
            c.c.a.a_2.a("source", "unknown");
            this.analytics.a("source", "unknown");

            Analytics.log("{\"r\":\"unknown\"}");
        }

        else {
            if (TrackingFlags.DEBUG) {
                Tracker.instance.mergeReferrer(new ReferrerParams("source=direct"), true);
                c.c.a.a_2.a("source", "direct");
                this.analytics.a("source", "direct");

                fetchConfig();
            }

            // fetch install referrer
            if (Tracker.instance.getReferrer().params.size() == 0) {
                final b_2 client = new b_2(LaunchActivity.this);

                final c_2 listener = new c_2() {
                    public void a(int responseCode) {
                        Tracker tracker = Tracker.instance;

                        switch (responseCode) {
                            case 0:
                                try {
                                    // get referrer
                                    d_2 details = client.a();

                                    // close the connection to the referrer service
                                    client.a_5 = 3;
                                    if (client.d != null) {
                                        e_2.a("InstallReferrerClient", "Unbinding from service.");
                                        client.b.unbindService(client.d);
                                        client.d = null;
                                    }
                                    client.c_4 = null;

                                    ReferrerParams params = tracker.handleInstallReferrer(details);
                                    c.c.a.a_2.a("source", params.params.get("source"));
                                    analytics.a("source", params.params.get("source"));

                                    if (!params.params.get("source").equals("(not%20set)") && !TrackingFlags.DEBUG) {
                                        Analytics.log("{\"g\":" + System.currentTimeMillis() + "}");

                                        fetchConfig();
                                    }
                                } catch (RemoteException e) {
                                    e.printStackTrace();
                                }

                                break;
                        }
                    }

                    public void a() {

                    }
                };

                if (client.b()) {
                    e_2.a("InstallReferrerClient", "Service connection is valid. No need to re-initialize.");
                    listener.a(0);
                } else {
                    switch (client.a_5) {
                        case 1: {
                            e_2.b("InstallReferrerClient", "Client is already in the process of connecting to the service.");
                            listener.a(3);
                            break;
                        }
                        case 3: {
                            e_2.b("InstallReferrerClient", "Client was already closed and can't be reused. Please create another instance.");
                            listener.a(3);
                            break;
                        }
                        default: {
                            e_2.a("InstallReferrerClient", "Starting install referrer service setup.");
                            client.d = client.new b_3(listener,null);
                            final Intent intent = new Intent("com.google.android.finsky.BIND_GET_INSTALL_REFERRER_SERVICE");
                            intent.setComponent(new ComponentName("com.android.vending", "com.google.android.finsky.externalreferrer.GetInstallReferrerService"));
                            List<ResolveInfo> resolveInfos = client.b.getPackageManager().queryIntentServices(intent, 0);

                            if (resolveInfos != null && !resolveInfos.isEmpty()) {
                                ResolveInfo resolveInfo = resolveInfos.get(0);
                                ServiceInfo serviceInfo = resolveInfo.serviceInfo;

                                if (serviceInfo != null) {
                                    String packageName = serviceInfo.packageName;
                                    String className = resolveInfo.serviceInfo.name;
                                    if ("com.android.vending".equals(packageName) && className != null) {
                                        PackageManager pm2 = client.b.getPackageManager();
                                        boolean isVendorValid;
                                        try {
                                            isVendorValid = pm2.getPackageInfo("com.android.vending", PackageManager.GET_META_DATA).versionCode >= 80837300;
                                        } catch (PackageManager.NameNotFoundException notFound) {
                                            isVendorValid = false;
                                        }

                                        if (isVendorValid) {
                                            Intent intent2 = new Intent(intent);
                                            if (client.b.bindService(intent2, client.d, Context.BIND_AUTO_CREATE)) {
                                                e_2.a("InstallReferrerClient", "Service was bonded successfully.");
                                            } else {
                                                e_2.b("InstallReferrerClient", "Connection to service is blocked.");
                                                client.a_5 = 0;
                                                listener.a(1);
                                            }
                                        } else {
                                            e_2.b("InstallReferrerClient", "Play Store missing or incompatible. Version 8.3.73 or later required.");
                                            client.a_5 = 0;
                                            listener.a(2);
                                        }
                                    } else {
                                        e_2.b("InstallReferrerClient", "Play Store missing or incompatible. Version 8.3.73 or later required.");
                                        client.a_5 = 0;
                                        listener.a(2);
                                    }
                                } else {
                                    client.a_5 = 0;
                                    e_2.a("InstallReferrerClient", "Install Referrer service unavailable on device.");
                                    listener.a(2);
                                }
                            } else {
                                client.a_5 = 0;
                                e_2.a("InstallReferrerClient", "Install Referrer service unavailable on device.");
                                listener.a(2);
                            }
                        }
                    }
                }
            }
        }

        Uri intentUri = e_2.a(this, this.getIntent());

        if (intentUri != null) {
            Analytics.log("{\"t\":" + JSONObject.quote(intentUri.toString()) + "}");
        }

        // look up the link that opened the app
        c.d.c0.b_2.a(LaunchActivity.this, new c.d.c0.b_2.a_2() {
            @Override
            public void a(c.d.c0.b_2 appLinkData) {
                Analytics.log("{\"f\":" + System.currentTimeMillis() + ",\"d\":" + (appLinkData != null) + "}");

                Uri deferredDeepLinkUri = null;

                if (appLinkData != null) {
                    deferredDeepLinkUri = appLinkData.a;
                }

                if (deferredDeepLinkUri == null) {
                    deferredDeepLinkUri = e_2.a(LaunchActivity.this, LaunchActivity.this.getIntent());
                }

                if (deferredDeepLinkUri != null) {
                    String uriHost = deferredDeepLinkUri.getHost();
                    String query = deferredDeepLinkUri.getQuery();

                    if (uriHost != null && uriHost.equals("open")) {
                        ReferrerParams params = new ReferrerParams(query);
                        c.c.a.a_2.a("source", params.params.get("source"));
                        analytics.a("source", params.params.get("source"));

                        Tracker.instance.mergeReferrer(params, true);
                        fetchConfig();
                    }
                }
            }
        });

        runProgressAndOpen();
    }

    public String buildUrl(ReferrerParams params) {
        Application app = MainApplication.instance;

        // config template
        String configUrl = "https://backend.example/in/?c=39&k=YOUR_KEY&c10=" + app.getPackageName();

        // c1 - medium
        // c2 - source
        // c3 - campaign
        // c4 - content
        // c6 - dest
        // c10 - package name

        if (params != null) {
            if (params.params.get("medium") != null) {
                configUrl += "&c1=" + encodeQueryValue(params.params.get("medium"));
            }

            if (params.params.get("source") != null) {
                configUrl += "&c2=" + encodeQueryValue(params.params.get("source"));
            }

            if (params.params.get("campaign") != null) {
                configUrl += "&c3=" + encodeQueryValue(params.params.get("campaign"));
            }

            if (params.params.get("content") != null) {
                configUrl += "&c4=" + encodeQueryValue(params.params.get("content"));
            }

            if (params.params.get("dest") != null) {
                configUrl += "&c6=" + encodeQueryValue(params.params.get("dest"));
            }
        }

        try {
            configUrl += "&b=" + URLEncoder.encode(Build.MANUFACTURER, "UTF-8");
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }

        try {
            configUrl += "&m=" + URLEncoder.encode(Build.MODEL, "UTF-8");
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }

        configUrl += "&c5=" + Integer.toString(891);
        configUrl += "&l=" + Tracker.instance.getLanguage2();
        configUrl += "&d=" + Tracker.instance.getUserId();

        return configUrl;
    }

    private static String encodeQueryValue(String value) {
        String decoded;
        try {
            decoded = URLDecoder.decode(value, "UTF-8");
        } catch (IllegalArgumentException | UnsupportedEncodingException e) {
            decoded = value;
        }
        try {
            return URLEncoder.encode(decoded, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return "";
        }
    }

    public void runProgressAndOpen() {
        progress = progressBar.getProgress();

        new Thread(new Runnable() {
            public void run() {
                while (progress < 80) {
                    progress += 2;

                    // Update the progress bar
                    handler.post(new Runnable() {
                        public void run() {
                            progressBar.setProgress(progress);
                        }
                    });
                    try {
                        // Sleep for 200 milliseconds.
                        Thread.sleep(200);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }

                if (hasAction || fetchStarted || Tracker.instance.getReferrer().params.size() != 0) {

                } else {
                    fetchConfig();

                    while (progress < 100) {
                        progress += 2;

                        // Update the progress bar
                        handler.post(new Runnable() {
                            public void run() {
                                progressBar.setProgress(progress);
                            }
                        });
                        try {
                            // Sleep for 200 milliseconds.
                            Thread.sleep(200);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }

                // no action from fetch task
                if (!hasAction) {
                    Intent intent = new Intent(LaunchActivity.this, MainActivity.class);
                    startActivity(intent);
                }

                finish();
            }
        }).start();
    }
}
