/*
 * Lets JavaScript share a room URL. Type "copy" puts the URL on the clipboard, and any other type
 * is mapped by ShareHelperKt.getShareType and passed to ShareHelperKt.shareRoom.
 */
package org.jitsi.meet.sdk.sysara;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

public class ShareRoomModule extends ReactContextBaseJavaModule {
    public ShareRoomModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "ShareRoomModule";
    }

    @ReactMethod
    public void shareRoom(String type, String url) {
        ReactApplicationContext context = getReactApplicationContext();
        if (context == null) {
            return;
        }
        // The null-safe "copy".equals check sends a null type to the else branch, so getShareType
        // receives null.
        if ("copy".equals(type)) {
            ShareHelperKt.copyRoomLinkToClipboard(context, url, true);
        } else {
            ShareType shareType = ShareHelperKt.getShareType(type);
            ShareHelperKt.shareRoom(context, shareType, url);
        }
    }
}
