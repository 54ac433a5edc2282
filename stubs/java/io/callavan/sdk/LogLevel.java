// Stand-in for the CallaVan attribution SDK (not served by any registry): its log level; nothing is sent.
package io.callavan.sdk;

public enum LogLevel { SUPRESS }
