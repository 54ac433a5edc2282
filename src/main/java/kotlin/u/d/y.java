/*
 * Holds one mutable public long e, and toString prints only that number.
 */
package kotlin.u.d;

import java.io.Serializable;

/**
 * Serializable long
 *
 */
public final class y implements Serializable {
    public long e;

    public String toString() {
        return String.valueOf(e);
    }
}
