// Stand-in for the CallaVan attribution SDK (not served by any registry): the start-up configuration.
package io.callavan.sdk;

import android.content.Context;

public class CallaVanConfig {
    private LogLevel logLevel;

    /** The app's token, environment and flag go to the attribution service, which is not rebuilt here. */
    public CallaVanConfig(Context context, String appToken, String environment, boolean flag) {
    }

    public void setLogLevel(LogLevel logLevel) { this.logLevel = logLevel; }
}
