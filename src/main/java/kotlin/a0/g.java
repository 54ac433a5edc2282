/*
 * Static facade whose methods each forward their arguments in order to the method of the same name
 * on one of the classes p, q, s, i, o or h, returning any result unchanged. No state is kept and
 * no argument is checked here, so null or out-of-range inputs reach the target as given. g extends
 * s, so static members of s are also reachable through g.
 */
package kotlin.a0;

import java.io.IOException;
import java.util.Comparator;
import java.util.List;

import kotlin.u.d.c0;

public final class g extends s {
    public static boolean A(String first, String second, int number, boolean flag) {
        // g also has methods named p, q, s, i, o and h, but a qualifier such as p. in these bodies
        // names the class, because Java reads the name before a dot as a variable or type, never
        // as a method.
        return p.A(first, second, number, flag);
    }

    /**
     * Trailing int and Object parameters are passed straight through, and g adds no values of its
     * own.
     */
    public static String A0(String first, char ch, String second, int mask, Object marker) {
        return q.A0(first, ch, second, mask, marker);
    }

    public static boolean B(String first, String second, boolean flag) {
        return p.B(first, second, flag);
    }

    public static boolean C(String first, String second, int number, boolean flag, int mask, Object marker) {
        return p.C(first, second, number, flag, mask, marker);
    }

    public static boolean D(String first, String second, boolean flag, int mask, Object marker) {
        return p.D(first, second, flag, mask, marker);
    }

    public static String D0(String first, char ch, String second, int mask, Object marker) {
        return q.D0(first, ch, second, mask, marker);
    }

    public static String E0(String first, String second, String third, int mask, Object marker) {
        return q.E0(first, second, third, mask, marker);
    }

    public static boolean G(CharSequence sequence, CharSequence other, boolean flag) {
        return q.G(sequence, other, flag);
    }

    public static String G0(String first, String second, String third, int mask, Object marker) {
        return q.G0(first, second, third, mask, marker);
    }

    public static boolean H(CharSequence sequence, char ch, boolean flag, int mask, Object marker) {
        return q.H(sequence, ch, flag, mask, marker);
    }

    public static CharSequence H0(CharSequence sequence) {
        return q.H0(sequence);
    }

    public static boolean I(CharSequence sequence, CharSequence other, boolean flag, int mask, Object marker) {
        return q.I(sequence, other, flag, mask, marker);
    }

    /**
     * J0, K0 and L0 are the only methods sent to s, the class g extends, and they name s
     * explicitly.
     */
    public static char J0(CharSequence sequence) {
        return s.J0(sequence);
    }

    public static Character K0(CharSequence sequence) {
        return s.K0(sequence);
    }

    public static String L0(String first, int number) {
        return s.L0(first, number);
    }

    public static int S(CharSequence sequence, char ch, int number, boolean flag, int mask, Object marker) {
        return q.S(sequence, ch, number, flag, mask, marker);
    }

    public static int T(CharSequence sequence, String first, int number, boolean flag, int mask, Object marker) {
        return q.T(sequence, first, number, flag, mask, marker);
    }

    public static int X(CharSequence sequence, char ch, int number, boolean flag, int mask, Object marker) {
        return q.X(sequence, ch, number, flag, mask, marker);
    }

    public static int Y(CharSequence sequence, String first, int number, boolean flag, int mask, Object marker) {
        return q.Y(sequence, first, number, flag, mask, marker);
    }

    public static <T> void a(Appendable appendable, T item, kotlin.u.c.l<? super T, ? extends CharSequence> function)
            throws IOException {
        // IOException is declared because h.a declares it, so callers must catch it or declare it.
        h.a(appendable, item, function);
    }

    public static String f(String first) {
        return i.f(first);
    }

    /**
     * The method h forwards to class i, while class h serves the method a, so a method's name does
     * not tell which class it calls.
     */
    public static String h(String first, String second, int mask, Object marker) {
        return i.h(first, second, mask, marker);
    }

    public static String h0(String first, CharSequence sequence) {
        return q.h0(first, sequence);
    }

    /**
     * The boxed Integer and Long from o are returned unchanged, and unboxing them into int or long
     * throws if o returned null.
     */
    public static Integer i(String first) {
        return o.i(first);
    }

    public static String i0(String first, CharSequence sequence) {
        return q.i0(first, sequence);
    }

    public static String j0(String first, CharSequence sequence) {
        return q.j0(first, sequence);
    }

    public static Long k(String first) {
        return o.k(first);
    }

    public static boolean n(String first, String second, boolean flag, int mask, Object marker) {
        return p.n(first, second, flag, mask, marker);
    }

    public static boolean o(String first, String second, boolean flag) {
        return p.o(first, second, flag);
    }

    /**
     * p.p calls method p on class p, not this method recursively.
     */
    public static Comparator<String> p(c0 receiver) {
        return p.p(receiver);
    }

    /**
     * The raw List return type means element types are not checked at compile time for callers.
     */
    public static List p0(CharSequence sequence, char[] chars, boolean flag, int number, int mask, Object marker) {
        return q.p0(sequence, chars, flag, number, mask, marker);
    }

    /**
     * Method q calls class p, not class q.
     */
    public static boolean q(CharSequence sequence) {
        return p.q(sequence);
    }

    /**
     * Despite its name and g extending s, this method sends its eight arguments in order to p.s.
     */
    public static boolean s(String first, int number, String second, int number2, int number3, boolean flag, int mask, Object marker) {
        return p.s(first, number, second, number2, number3, flag, mask, marker);
    }

    public static String t(CharSequence sequence, int number) {
        return p.t(sequence, number);
    }

    public static String w(String first, char ch, char ch2, boolean flag, int mask, Object marker) {
        return p.w(first, ch, ch2, flag, mask, marker);
    }

    public static String w0(String first, String second, String third) {
        return q.w0(first, second, third);
    }

    public static String x(String first, String second, String third, boolean flag, int mask, Object marker) {
        return p.x(first, second, third, flag, mask, marker);
    }

    public static String x0(String first, char ch, String second, int mask, Object marker) {
        return q.x0(first, ch, second, mask, marker);
    }

    public static String y0(String first, String second, String third, int mask, Object marker) {
        return q.y0(first, second, third, mask, marker);
    }

    public static String z(String first, String second, String third, boolean flag, int mask, Object marker) {
        return p.z(first, second, third, flag, mask, marker);
    }
}
