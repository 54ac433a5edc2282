/*
 * Connects a two-slot tree, a CoordinatorLayout root and one EmptyableRecyclerView, to
 * EventCategoryListBinding. It has no includes, no variables and no observed fields. Its dirty
 * flag only records whether the pass asked for by the constructor, or by a later invalidateAll,
 * has run yet, and executeBindings just clears it.
 */
package ir.sysara.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import ir.sysara.R;
import ir.sysara.widgets.recyclerview.EmptyableRecyclerView;

public class FragmentEventCategoryListBindingImpl extends EventCategoryListBinding {

    /**
     * No included layouts, so null is passed to mapBindings.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    private final CoordinatorLayout rootLayout;
    /**
     * Starts with all bits set, so hasPendingBindings returns true until the first pass.
     */
    private long mDirtyFlags = -1;

    static {
        sViewsWithIds = new SparseIntArray();
        // Slot 0 is the root, so the one id view takes slot 1. The count of 2 covers both.
        sViewsWithIds.put(R.id.recycler_view, 1);
    }

    /**
     * mapBindings fills two slots, and the private constructor reads slot 0 as the root and slot 1
     * as the recycler view.
     */
    public FragmentEventCategoryListBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(
                bindingComponent,
                root,
                ViewDataBinding.mapBindings(
                        bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // No local fields, so the full rebind bit is 1 << 0 = 1.
            mDirtyFlags = 1;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // With no child bindings, nothing else can keep this binding pending.
        return false;
    }

    @Override
    protected void executeBindings() {
        // There are no views to bind, so a pass only clears the flags.
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }

    private FragmentEventCategoryListBindingImpl(
            DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // With zero local fields nothing is observed, and the only flag bit in use is the
        // invalidate-all bit.
        super(
                bindingComponent,
                root,
                0,
                (EmptyableRecyclerView) bindings[1]);
        // The root is stored only here, and its tag is cleared before setRootTag records this
        // binding on root.
        this.rootLayout = (CoordinatorLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Requests the first pass once the root tag is set.
        invalidateAll();
    }

    /**
     * Always true, so every variableId is accepted and ignored.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // This layout declares no variables.
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Always false: with no local fields there is no change to record.
        return false;
    }
}
