/*
 * Forwarding layer: a to d go to the same-named methods of v1, e goes to u1.a, f goes to v1.e and
 * g goes to v1.f. Arguments pass through unchanged, and a and b return the callee's result.
 */
package kotlinx.coroutines;

import java.util.concurrent.CancellationException;
import java.util.concurrent.Future;

public final class t1 {

    public static final v a(q1 job) {
        return v1.a(job);
    }

    public static v b(q1 job, int mask, Object marker) {
        return v1.b(job, mask, marker);
    }

    public static final void  c(kotlin.s.g context , CancellationException cause) {
        v1.c(context, cause);
    }

    public static void  d(kotlin.s.g context , CancellationException cause, int mask, Object marker) {
        v1.d(context, cause, mask, marker);
    }

    public static final void e(m<?> continuation, Future<?> future) {
        u1.a(continuation, future);
    }

    public static final void  f(kotlin.s.g context) {
        v1.e(context);
    }

    public static final void g(q1 job) {
        v1.f(job);
    }
}
