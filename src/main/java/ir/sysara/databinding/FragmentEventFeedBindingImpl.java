/*
 * Concrete binding for the event feed layout. A static table records that the root at slot 0 holds
 * the state include at slot 1, and that the refresh and recycler views sit at slots 2 and 3. The
 * public constructor has mapBindings fill a four-slot array from that table, and the private
 * constructor casts each slot into the parent's fields. The layout declares no variables, so this
 * class only keeps a dirty-flag word and passes invalidation, pending checks, the lifecycle owner
 * and rebinds on to the included binding.
 */
package ir.sysara.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.DataBindingComponent;
import androidx.lifecycle.LifecycleOwner;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import ir.sysara.BR;
import ir.sysara.R;
import ir.sysara.widgets.recyclerview.EmptyableRecyclerView;

public class FragmentEventFeedBindingImpl extends FragmentEventFeedBinding {

    @Nullable
    private static final IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        // Four slots: root 0, include 1, refresh 2, recycler 3. This size must equal the count
        // passed to mapBindings.
        sIncludes = new IncludedLayouts(4);
        sIncludes.setIncludes(
                0, new String[]{"layout_state"}, new int[]{1}, new int[]{R.layout.layout_state});
        // Maps each view id to the slot where mapBindings stores that view.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.layout_refresh, 2);
        sViewsWithIds.put(R.id.recycler_view, 3);
    }

    @NonNull
    private final CoordinatorLayout rootView;
    /**
     * Starts with every bit set, so bindings count as pending until the constructor's
     * invalidateAll narrows the word to 0x2.
     */
    private long mDirtyFlags = -1L;

    public FragmentEventFeedBindingImpl(DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    private FragmentEventFeedBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots are passed in the parent's parameter order (refresh, recycler, include); a view of
        // another type at any slot throws ClassCastException here.
        super(bindingComponent, root, 1,
                (SwipeRefreshLayout) bindings[2],
                (EmptyableRecyclerView) bindings[3],
                (ItemCardBinding) bindings[1]
        );
        this.rootView = (CoordinatorLayout) bindings[0];
        // Clears the root's tag once mapBindings has found the view, so that setRootTag below can
        // record this binding on the root.
        this.rootView.setTag(null);
        // Makes the included state binding a child of this one, so its pending work runs inside
        // this binding's pass.
        setContainedBinding(this.layoutState);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 1 marks a full rebind, and bit 0 stays free for local field 0. After a field
            // change the word reads 0x3.
            mDirtyFlags = 0x2L;
        }
        layoutState.invalidateAll();
        // Scheduled only after the flags are set, so the pass that runs will see them.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // A pending change in the included binding alone is enough to report pending work here.
        if (layoutState.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Passed on so the included binding uses the same lifecycle owner as this one.
        layoutState.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // This layout has no expressions of its own, so clearing the flags is its whole local
            // pass.
            mDirtyFlags = 0;
        }
        // Runs the included binding's pending work as part of this pass.
        executeBindingsOn(layoutState);
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // This layout declares no variables.
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The local fields are the included bindings; any change in one marks its bit dirty.
        if (fieldId == BR._all) {
            synchronized (this) {
                // Example: localFieldId 0 gives 1L << 0 = 0x1. A change with any fieldId other
                // than BR._all returns false and leaves the flags as they are.
                mDirtyFlags |= 1L << localFieldId;
            }
            return true;
        }
        return false;
    }
}
