/*
 * Holds the field ids that bindings compare in onFieldChange; 0 means every field.
 */
package ir.sysara;

/**
 * Ids of the observable fields the bindings know. No layout declares a variable, so only _all.
 */
public class BR {
    public static final int _all = 0;
}
