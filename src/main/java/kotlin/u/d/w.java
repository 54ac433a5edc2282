/*
 * Holds one mutable public float e, and toString prints only that number.
 */
package kotlin.u.d;

import java.io.Serializable;

/**
 * Serializable Float.
 *
 */
public final class w implements Serializable {
    public float e;

    public String toString() {
        return String.valueOf(e);
    }
}
