/*
 * Static facade that forwards every call unchanged: a goes to h.a, and c, d, g, h and j go to the
 * same-named static methods of the superclass j. Because each method shares its name with the
 * inherited one, the calls are qualified with class j so that they reach the superclass versions.
 */
package kotlin.z;

import java.util.Iterator;
import java.util.List;

import kotlin.u.c.l;

public final class e_2 extends j {
    public static <T> d_2<T> a(Iterator<? extends T> iterator) {
        return h.a(iterator);
    }

    public static <T> Iterable<T> c(d_2<? extends T> source) {
        return j.c(source);
    }

    public static <T> d_2<T> d(d_2<? extends T> source, int n) {
        return j.d(source, n);
    }

    public static String g(d_2 source, CharSequence separator, CharSequence prefix, CharSequence postfix, int limit, CharSequence truncated, l transform, int mask, Object marker) {
        return j.g(source, separator, prefix, postfix, limit, truncated, transform, mask, marker);
    }

    public static <T, R> d_2<R> h(d_2<? extends T> source, l<? super T, ? extends R> transform) {
        return j.h(source, transform);
    }

    public static <T> List<T> j(d_2<? extends T> source) {
        return j.j(source);
    }
}
