// Stand-in for the CallaVan attribution SDK (not served by any registry): an event identified by its code.
package io.callavan.sdk;

public class CallaVanEvent {
    private final String eventCode;
    private String eventValue;

    public CallaVanEvent(String eventCode) { this.eventCode = eventCode; }

    public void setEventValue(String eventValue) { this.eventValue = eventValue; }
}
