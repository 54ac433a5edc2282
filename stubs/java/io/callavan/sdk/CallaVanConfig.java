// Stand-in for the CallaVan attribution SDK (not served by any registry): the start-up configuration.
package io.callavan.sdk;

import android.content.Context;

public class CallaVanConfig {
    private final Context context;
    private final String appToken, environment;
    private final boolean flag;
    private LogLevel logLevel;

    /** {@code flag}: the fourth argument the app passes (true); its meaning is not known here, it is only kept. */
    public CallaVanConfig(Context context, String appToken, String environment, boolean flag) {
        this.context = context; this.appToken = appToken; this.environment = environment; this.flag = flag;
    }

    public void setLogLevel(LogLevel logLevel) { this.logLevel = logLevel; }
    public LogLevel getLogLevel() { return logLevel; }
    public Context getContext() { return context; }
    public String getAppToken() { return appToken; }
    public String getEnvironment() { return environment; }
    public boolean getFlag() { return flag; }
}
