/*
 * Web screen that loads the url extra set by MainApplication.openInWebActivity and routes
 * navigation by the tracker's preferences. Its WebViewClient reports visits and errors to
 * Tracker.instance, can make a finished page the tracker's new action, and sends the intent, new,
 * tab, tel and sms schemes, and hosts listed in hosts, to other apps or to a custom tab. Its
 * WebChromeClient reports console errors, turns page camera requests into runtime permission
 * requests through EasyPermissions, and passes file choosing to another activity. Pending state
 * lives in fields: pendingPermissionRequest until a permission callback, filePathCallbacks until
 * onActivityResult for request 100.
 */
package com.dralebex.girls;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcel;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.CookieManager;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.NonNull;

import c.d.a0;
import c.d.i;
import app.tracking.Tracker;

import pub.devrel.easypermissions.EasyPermissions;
import pub.devrel.easypermissions.helper.PermissionHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URISyntaxException;
import java.util.List;

/**
 * Implements PermissionCallbacks so results passed to EasyPermissions from
 * onRequestPermissionsResult come back through onPermissionsGranted and onPermissionsDenied.
 */
public class WebActivity extends Activity implements EasyPermissions.PermissionCallbacks {
    public static final String[] CAMERA_PERMISSIONS = {Manifest.permission.CAMERA};
    public WebView webView;
    /**
     * Set by onShowFileChooser and cleared once onActivityResult delivers a result; at most one is
     * pending, because an older one is answered with null before being replaced.
     */
    public ValueCallback<Uri[]> filePathCallbacks;
    public ValueCallback<Uri> filePathCallback;
    public ProgressBar progressBar;
    public String currentUrl;
    public Boolean fileChooserActive = false;
    /**
     * The newest page permission request; onPermissionRequest overwrites it on every call, so the
     * permission callbacks only ever grant or deny the latest one.
     */
    public PermissionRequest pendingPermissionRequest;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);

        i.a(true);

        a0.e.b = true;
        a0.e.d = System.currentTimeMillis();
        if (a0.a.get()) {
            a0.b(a0.e);
        } else {
            a0.d();
        }

        i.p_2 = true;

        progressBar = findViewById(R.id.progressBar);
        // Hidden until onPageStarted shows it; onPageCommitVisible and onPageFinished hide it
        // again.
        progressBar.setVisibility(View.GONE);

        webView = findViewById(R.id.webview);

        WebSettings webSettings = webView.getSettings();

        webSettings.setSaveFormData(true);
        webSettings.setGeolocationEnabled(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setPluginState(WebSettings.PluginState.ON);
        webSettings.setMediaPlaybackRequiresUserGesture(false);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.setNestedScrollingEnabled(true);
        }
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setSupportZoom(true);
        webSettings.setDisplayZoomControls(false);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            webSettings.setSafeBrowsingEnabled(false);
        webSettings.setAllowUniversalAccessFromFileURLs(true);
        webSettings.setAllowFileAccess(true);

        // Returning true consumes every long press, so the web view never gets it for its own
        // long-press handling; haptic feedback is turned off next.
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                return true;
            }
        });

        webView.setHapticFeedbackEnabled(false);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // From Lollipop, an HTTPS page may not load HTTP subresources.
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }

        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        CookieManager.getInstance().setAcceptCookie(true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // From Lollipop third-party cookies must be allowed per WebView; setAcceptCookie alone
            // does not cover them.
            CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
        }

        class MyWebViewClient extends WebViewClient {

            @Override
            public void onPageFinished(WebView view, String url) {
                currentUrl = url;
                super.onPageFinished(view, url);
                progressBar.setVisibility(View.GONE);
                if (!url.equals("about:blank")) {
                    String currentDomain = getDomainName(Uri.parse(url));
                    if (currentDomain != null && Tracker.instance.getAction() != null && !Tracker.instance.getAction().equals(url)) {
                        boolean open = false;
                        // Both checks are substring tests on the whole stored text, so the label
                        // shop also matches a stored list that contains workshop.org.
                        if (!Tracker.instance.prefs.getString("dns", "").contains(currentDomain)) {
                            if (Tracker.instance.prefs.getString("hosts", "").contains(currentDomain)) {
                                SharedPreferences.Editor editor = Tracker.instance.prefs.edit();
                                editor.putString("dest", "t");
                                editor.apply();
                            }
                            Tracker.instance.setAction(url);
                            open = true;
                        }

                        Tracker.instance.reportVisit(url, open);
                    }
                }
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    Tracker.instance.reportError(request.getUrl().toString(), error.getDescription().toString());
                }
            }

            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                Uri url = request.getUrl();
                String scheme = url.getScheme();

                if (scheme != null) {
                    switch (scheme) {
                        case "intent":
                            // An intent URL with an apn query parameter is rewritten to https and
                            // given to another app; any other is parsed as an Android intent.
                            if (url.getQueryParameter("apn") != null) {
                                MainApplication.instance.openUrlExternally(null, url.toString().replace("intent://", "https://"));
                            } else {
                                try {
                                    Intent intent = Intent.parseUri(url.toString(), Intent.URI_INTENT_SCHEME);
                                    if (intent != null) {
                                        intent.addCategory(Intent.CATEGORY_BROWSABLE);
                                        // With the component and selector cleared and BROWSABLE
                                        // added, the page cannot name a specific component; only
                                        // activities accepting browsable links can match.
                                        intent.setComponent(null);
                                        intent.setSelector(null);
                                        view.stopLoading();
                                        PackageManager packageManager = getPackageManager();
                                        ResolveInfo info = packageManager.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
                                        if (info != null)
                                            startActivity(intent);
                                        else {
                                            // When nothing resolves, the browser_fallback_url
                                            // extra is opened in another app if present; without
                                            // it the link is dropped.
                                            String fallbackUrl = intent.getStringExtra("browser_fallback_url");
                                            if (fallbackUrl != null)
                                                MainApplication.instance.openUrlExternally(null, fallbackUrl);
                                        }
                                    }
                                } catch (URISyntaxException e) {
                                    e.printStackTrace();
                                }
                            }
                            // The URL is consumed in every intent case, even when parsing fails or
                            // nothing handles it.
                            return true;

                        case "new":
                            MainApplication.instance.openUrlExternally(null, url.toString().replace("new://", "https://"));
                            return true;

                        case "tab":
                            MainApplication.instance.openInCustomTab(null, url.toString().replace("tab://", "https://"));
                            return true;

                        case "tel": {
                            // Opens the dialer with the number; without a dialer the exception is
                            // swallowed and the link is still consumed.
                            Intent intent = new Intent(Intent.ACTION_DIAL).setData(url);
                            try {
                                startActivity(intent);
                            } catch (ActivityNotFoundException ignored) {
                            }
                            return true;
                        }
                        case "sms": {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            // sms:123?body=x is opaque: read it as sms://123?body=x
                            Uri sms = url.isOpaque() ? Uri.parse("sms://" + url.getEncodedSchemeSpecificPart()) : url;
                            String query = sms.getQuery();
                            // Every body= substring is removed from the query and the rest becomes
                            // the text, e.g. sms:555?body=a&x=1 gives the body a&x=1; without a
                            // query the body is empty.
                            intent.putExtra("sms_body", query == null ? "" : query.replace("body=", ""));
                            intent.putExtra("address", sms.getHost());
                            // No data URI is set, so the number reaches the messaging app only
                            // through the address extra.
                            intent.setType("vnd.android-dir/mms-sms");
                            try {
                                startActivity(intent);
                            } catch (ActivityNotFoundException ignored) {
                            }
                            return true;
                        }
                    }
                }

                String host = url.getHost();

                // Again a substring test: a host contained anywhere in the hosts text diverts the
                // page to a custom tab instead of loading here.
                if (host != null && Tracker.instance.prefs.getString("hosts", "").contains(host)) {
                    MainApplication.instance.openInCustomTab(WebActivity.this, url.toString());
                    return true;
                }

                // The default returns false, so the web view loads the URL itself.
                return super.shouldOverrideUrlLoading(view, request);
            }

            @Override
            public void onPageCommitVisible(WebView view, String url) {
                super.onPageCommitVisible(view, url);
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                progressBar.setVisibility(View.VISIBLE);
            }
        }

        webView.setWebViewClient(new MyWebViewClient());

        class MyWebChromeClient extends WebChromeClient {
            /**
             * Only ERROR messages are reported; returning true for all messages tells the web view
             * they were handled, so it does not log them itself.
             */
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {

                if (consoleMessage.messageLevel().equals(ConsoleMessage.MessageLevel.ERROR)) {
                    Tracker.instance.reportError(consoleMessage.sourceId(), consoleMessage.message());
                }
                return true;
            }

            @Override
            public void onPermissionRequest(PermissionRequest request) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    pendingPermissionRequest = request;
                    String[] requestedResources = request.getResources();
                    for (String r : requestedResources) {
                        if (r.equals(PermissionRequest.RESOURCE_VIDEO_CAPTURE)) {
                            if (EasyPermissions.hasPermissions(WebActivity.this, CAMERA_PERMISSIONS)) {
                                pendingPermissionRequest.grant(new String[]{PermissionRequest.RESOURCE_VIDEO_CAPTURE});
                                return;
                            }
                            PermissionHelper<? extends Activity> helper = PermissionHelper.newInstance(WebActivity.this);
                            String positiveButton = helper.getContext().getString(android.R.string.ok);
                            String negativeButton = helper.getContext().getString(android.R.string.cancel);
                            String[] permissions = CAMERA_PERMISSIONS.clone();
                            if (EasyPermissions.hasPermissions(helper.getContext(), permissions.clone())) {
                                // Already granted: report every permission as granted to the host
                                Object host = helper.getHost();
                                String[] granted = permissions.clone();
                                int[] grantResults = new int[granted.length];
                                for (int index = 0; index < granted.length; index++) {
                                    grantResults[index] = PackageManager.PERMISSION_GRANTED;
                                }
                                EasyPermissions.onRequestPermissionsResult(1, granted, grantResults, new Object[]{host});
                                return;
                            }
                            // Theme -1 leaves the rationale dialog on its default theme; request
                            // code 1 returns through onRequestPermissionsResult.
                            helper.requestPermissions("This app needs access to your camera so you can take pictures.",
                                    positiveButton,
                                    negativeButton,
                                    -1,
                                    1,
                                    permissions.clone());
                            return;
                        }
                    }
                }
            }

            @Override
            public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> _filePathCallbacks, FileChooserParams fileChooserParams) {
                fileChooserActive = true;
                if (filePathCallbacks != null) {
                    filePathCallbacks.onReceiveValue(null);
                    filePathCallbacks = null;
                }

                filePathCallbacks = _filePathCallbacks;
                Intent i = null;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    i = fileChooserParams.createIntent();
                }

                try {
                    startActivityForResult(i, 100);
                } catch (ActivityNotFoundException e) {
                    filePathCallbacks = null;
                    Toast.makeText(getApplicationContext(), "Cannot Open File Chooser", Toast.LENGTH_LONG).show();
                    return false;
                }
                return true;
            }

            /**
             * Called when the page withdraws a permission request; pendingPermissionRequest keeps
             * referring to it.
             */
            public void onPermissionRequestCanceled(PermissionRequest request) {
                super.onPermissionRequestCanceled(request);
                Toast.makeText(WebActivity.this, "Permission Denied", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progressBar.setProgress(newProgress);
                if (newProgress == 100)
                    progressBar.setProgress(0);
            }
        }

        webView.setWebChromeClient(new MyWebChromeClient());

        // The extra written by MainApplication.openInWebActivity; it is loaded as given.
        String url = getIntent().getStringExtra("url");
        webView.loadUrl(url);
    }

    public String getDomainName(Uri url) {
        String domainName = url.getHost();
        if (domainName != null) {
            String[] arr = domainName.split("\\.");
            if (arr.length < 3)
                domainName = arr[0];
            else
                domainName = arr[arr.length - 2];
        }
        return domainName;
    }

    // Permissions were denied
    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        // Denies the pending page request when CAMERA is among the refused permissions; the
        // request code is not checked.
        for (String p : perms) {
            if (p.equals(Manifest.permission.CAMERA)) {
                if (pendingPermissionRequest != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    pendingPermissionRequest.deny();
                }
            }
        }
    }

    // Permissions were granted
    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        // Grants video capture to the pending page request once CAMERA is granted, whatever the
        // request code.
        for (String p : perms) {
            if (p.equals(Manifest.permission.CAMERA)) {
                if (pendingPermissionRequest != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    pendingPermissionRequest.grant(new String[]{PermissionRequest.RESOURCE_VIDEO_CAPTURE});
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // From Lollipop only request 100 is handled: parseResult turns the chooser's result into a
        // Uri array, or null when cancelled, and the callback is cleared so onShowFileChooser will
        // not answer it again.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (requestCode == 100) {
                if (filePathCallbacks == null) return;
                filePathCallbacks.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, data));
                filePathCallbacks = null;
            }
        } else {
            if (requestCode == 1) {
                if (filePathCallback == null) return;
                Uri result = data == null || resultCode != RESULT_CANCELED ? null : data.getData();
                filePathCallback.onReceiveValue(result);
                filePathCallback = null;
            } else
                Toast.makeText(WebActivity.this, "Failed to Upload Image", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onBackPressed() {
        // Back only steps through web history; super is never called, so with no history left
        // nothing happens and the activity stays open.
        if (webView.canGoBack())
            webView.goBack();
    }

    public boolean onKeyDown(int keyCode, @NonNull KeyEvent event) {
        // Every back key-down is consumed here and never passed to super; it goes back in history
        // when it can.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                if (webView.canGoBack()) {
                    webView.goBack();
                }
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        // Pauses the web view's work before the activity pauses; onResume resumes it after the
        // activity resumes.
        webView.onPause();
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes the results to EasyPermissions, which calls onPermissionsGranted or
        // onPermissionsDenied on this activity.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, new Object[]{this});
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Reads the keys that onSaveInstanceState copied from webView.saveState into the same
        // bundle.
        webView.restoreState(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        webView.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        Bundle webViewBundle = new Bundle();
        webView.saveState(webViewBundle);
        // putAll places the web view's keys at the top level of the outer bundle, next to the
        // activity's own state.
        savedInstanceState.putAll(webViewBundle);
        String filesDir = getFilesDir().getPath();
        // The same web view state is also written to webViewHistory under getFilesDir, replacing
        // the file on every save.
        File outputFile = new File(filesDir + "/webViewHistory");
        try {
            FileOutputStream fos = new FileOutputStream(outputFile);
            Parcel parcel = Parcel.obtain();
            webViewBundle.writeToParcel(parcel, 0);
            byte[] bytes = parcel.marshall();
            parcel.recycle();
            fos.write(bytes);
            fos.flush();
            fos.close();
            // Reached only after the file is written, so when writing throws, no fingerprint is
            // stored.
            SharedPreferences.Editor editor = getSharedPreferences("Pref", Context.MODE_PRIVATE).edit();
            editor.putString("AndroidVersion", Build.FINGERPRINT).apply();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
