/*
 * Base for property references that answer lateinit and const queries from the reflected
 * kotlin.y.i object. Two v instances are equal when owner, name, signature and bound receiver all
 * match. Any other kotlin.y.i is compared against the computed reflected object, and toString
 * prints that object's text when there is one.
 */
package kotlin.u.d;

public abstract class v extends c_2 implements kotlin.y.i {
    public v() {
    }

    public v(Object receiver) {
        super(receiver);
    }

    @Override
    protected kotlin.y.i getReflected() {
        return (kotlin.y.i) super.getReflected();
    }

    @Override
    public boolean isLateinit() {
        return getReflected().isLateinit();
    }

    @Override
    public boolean isConst() {
        return getReflected().isConst();
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) return true;
        if (obj instanceof v) {
            v other = (v) obj;
            return getOwner().equals(other.getOwner()) &&
                    getName().equals(other.getName()) &&
                    getSignature().equals(other.getSignature()) &&
                    l.a(getBoundReceiver(), other.getBoundReceiver());

        }
        // A property that is not a v is compared with the computed reflected object, so its own
        // equals decides the result.
        if (obj instanceof kotlin.y.i) {
            return obj.equals(compute());
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Leaves out the bound receiver, which stays consistent with equals because equal
        // references always share owner, name and signature.
        return (getOwner().hashCode() * 31 + getName().hashCode()) * 31 + getSignature().hashCode();
    }

    @Override
    public String toString() {
        kotlin.y.b_2 reflected = compute();
        // When compute hands back this same object, no separate reflected text exists, so the
        // fallback message is built instead.
        if (reflected != this) {
            return reflected.toString();
        }
        else {
            return "property " + getName() + " (Kotlin reflection is not available)";
        }
    }

    public v(Object receiver, Class owner, String name, String signature, int flags) {
        // Only the lowest bit of flags reaches the superclass, as a boolean: flags 3 gives true
        // and flags 2 gives false.
        super(receiver, owner, name, signature, (flags & 1) == 1);
    }
}
