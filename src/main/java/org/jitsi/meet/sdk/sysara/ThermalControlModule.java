/*
 * Watches the device thermal status while the React host is resumed and reports each change to
 * JavaScript as TEMPERATURE_EVENT, with the integer status under "temperature" in the map.
 * onHostResume installs a PowerManager listener and onHostPause removes it. temperatureStatus
 * carries the last reported value across these cycles, so a repeated status is dropped.
 */
package org.jitsi.meet.sdk.sysara;

import android.os.Build;
import android.os.PowerManager;

import androidx.core.content.ContextCompat;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.LifecycleEventListener;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.WritableMap;

import org.jitsi.meet.sdk.ReactInstanceManagerHolder;

public class ThermalControlModule extends ReactContextBaseJavaModule implements LifecycleEventListener {

    public static final String TEMPERATURE_EVENT = "TEMPERATURE_EVENT";

    /**
     * Holds the last status emitted; it starts at 0 and is kept across pause and resume.
     */
    private int temperatureStatus;
    private PowerManager.OnThermalStatusChangedListener thermalStatusListener;

    public ThermalControlModule(ReactApplicationContext reactContext) {
        super(reactContext);
        temperatureStatus = 0;
        reactContext.addLifecycleEventListener(this);
    }

    @Override
    public String getName() {
        return "ThermalControl";
    }


    @Override
    public void onHostResume() {
        registerThermalListener();
    }

    @Override
    public void onHostPause() {
        unregisterThermalListener();
    }

    @Override
    public void onHostDestroy() {

    }

    private PowerManager getPowerManager() {
        return ContextCompat.getSystemService(getReactApplicationContext(), PowerManager.class);
    }

    private void registerThermalListener() {
        // The thermal status listener API exists only from Android Q (API 29), so older versions
        // never send events.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            thermalStatusListener = status -> {
                // For example, with temperatureStatus at 0, a first report of 0 emits nothing, a
                // report of 2 emits {temperature: 2}, and a second 2 is ignored.
                if (status != temperatureStatus) {
                    temperatureStatus = status;

                    WritableMap params = Arguments.createMap();
                    params.putInt("temperature", status);
                    ReactInstanceManagerHolder.emitEvent(TEMPERATURE_EVENT, params);
                }
            };


            getPowerManager().addThermalStatusListener(thermalStatusListener);
        }
    }

    private void unregisterThermalListener() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // Removes the listener stored by the latest registerThermalListener call, because each
            // resume replaces the field.
            getPowerManager().removeThermalStatusListener(thermalStatusListener);
        }
    }

}
