/*
 * Property reference built with c_2.NO_RECEIVER; get reads the value by calling the getter on
 * whatever receiver is passed in.
 */
package kotlin.u.d;

public class u extends t {
    public u(Class<?> owner, String name, String signature, int flags) {
        super(c_2.NO_RECEIVER, owner, name, signature, flags);
    }

    @Override
    public Object get(Object receiver) {
        return getGetter().call(receiver);
    }
}
