// Stand-in for the CallaVan attribution SDK (not served by any registry): the start-up configuration, for a service that is not rebuilt.
package io.callavan.sdk;

import android.content.Context;

public class CallaVanConfig {
    public CallaVanConfig(Context context, String appToken, String environment, boolean flag) { }

    public void setLogLevel(LogLevel logLevel) { }
}
