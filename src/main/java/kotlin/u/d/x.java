/*
 * Holds one mutable public int e, and toString prints only that number.
 */
package kotlin.u.d;

import java.io.Serializable;

/**
 * Serializable Int.
 *
 */
public final class x implements Serializable {
    public int e;

    public String toString() {
        return String.valueOf(e);
    }
}
