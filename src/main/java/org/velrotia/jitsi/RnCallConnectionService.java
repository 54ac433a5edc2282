/*
 * Exposes call control to React Native under the module name "CallConnectionService", forwarding
 * JavaScript requests to the shared CallManager. endCall acts only when a CallManager instance
 * already exists and otherwise just logs an error. makeCall obtains a manager through required
 * with the stored context before starting the call.
 */
package org.velrotia.jitsi;

import android.content.Context;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.module.annotations.ReactModule;

import org.velrotia.call.CallManager;

import timber.log.Timber;

@ReactModule(name = RnCallConnectionService.TAG)
class RnCallConnectionService extends ReactContextBaseJavaModule {

    /**
     * TAG serves as the module name in the annotation and in getName, and as the Timber tag for
     * this module's logs.
     */
    public static final String TAG = "CallConnectionService";
    private final Context context;

    RnCallConnectionService(ReactApplicationContext context) {
        super(context);
        this.context = context;
    }

    @ReactMethod
    public void endCall() {
        Timber.tag(TAG).d("request endCall from react-native");
        // The existence check means an end request with no manager is logged instead of acting on
        // a missing instance.
        if(CallManager.Companion.exists()) {
            CallManager.Companion.get()
                    .terminateCurrentCall();
        } else {
            Timber.tag(TAG).e("CallManager instance does not exist");
        }
    }

    @ReactMethod
    public void makeCall(String number) {
        Timber.tag(TAG).d("request make call to %s from react-native", number);
        // Unlike endCall, this path has no existence check and relies on required with the
        // application context.
        CallManager.Companion.required(context).startCall(number);
    }

    @Override
    public String getName() {
        return TAG;
    }
}
