/*
 * Exposes two React Native bridge methods that take a URL string from JavaScript and pass it to
 * the ir.sysara.util link helpers, one as a parsed Uri and one as the raw string.
 */
package org.jitsi.meet.sdk.sysara;

import android.net.Uri;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

import ir.sysara.util.LinkHelperKt;
import ir.sysara.util.UrlLauncherKt;

public class IntentManagerModule extends ReactContextBaseJavaModule {
    public IntentManagerModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        // JavaScript looks this module up under this name.
        return "IntentManagerModule";
    }

    @ReactMethod
    public void openLinkInBrowser(String url) {
        ReactApplicationContext context = getReactApplicationContext();
        // Without a context the call is dropped silently, and JavaScript gets no error.
        if (context == null) {
            return;
        }
        UrlLauncherKt.openInExternalApp(context, Uri.parse(url));
    }

    @ReactMethod
    public void openLinkInChrome(String url) {
        ReactApplicationContext context = getReactApplicationContext();
        if (context == null) {
            return;
        }
        LinkHelperKt.openInChromeOrFallback(url, context);
    }
}
