package kotlin.u.d;

import java.io.Serializable;

/**
 * Serializable object reference.
 * @param <T>
 */
public final class z<T> implements Serializable {
    public T e;

    public String toString() {
        // Prints "null" when no reference is held, instead of throwing.
        return String.valueOf(e);
    }
}
