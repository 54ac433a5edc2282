package androidx.databinding;

/**
 * The component type ViewDataBinding and DataBindingUtil take. No binding adapter of this app needs
 * an instance, so it has no members.
 */
public interface DataBindingComponent {
}
