// Stand-in for the CallaVan attribution SDK (not served by any registry): an event identified by its code, for a service that is not rebuilt.
package io.callavan.sdk;

public class CallaVanEvent {
    public CallaVanEvent(String eventCode) { }

    public void setEventValue(String eventValue) { }
}
