/*
 * Forwarding layer over i: a, b and c pass their arguments unchanged to the method of the same
 * name there and return its result. b takes the same arguments as a plus mask and marker values.
 */
package kotlinx.coroutines;

public final class h {

    public static final q1 a(i0 scope, kotlin.s.g context, k0 start, kotlin.u.c.p<? super i0, ? super kotlin.s.d_2<? super kotlin.p>, ? extends Object> block) {
        return i.a(scope, context, start, block);
    }

    public static q1 b(i0 scope, kotlin.s.g context, k0 start, kotlin.u.c.p block, int mask, Object marker) {
        return  i.b(scope, context, start, block , mask , marker);
    }

    public final static <T> Object c(kotlin.s.g context, kotlin.u.c.p<? super i0, ? super kotlin.s.d_2<? super T>, ? extends Object> block, kotlin.s.d_2<? super T> continuation) {
        return i.c(context, block, continuation);
    }
}
