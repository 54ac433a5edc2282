/*
 * Concrete binding for the events videos layout. mapBindings fills three slots: the root at 0, the
 * state include nested in it at 1, and the recycler view found by id at 2. The private constructor
 * casts the slots into the parent's fields. Since the layout has no variables, the class keeps a
 * dirty-flag word and passes invalidation, pending checks, the lifecycle owner and execution on to
 * the included binding.
 */
package ir.sysara.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.lifecycle.LifecycleOwner;

import ir.sysara.BR;
import ir.sysara.R;
import ir.sysara.widgets.recyclerview.EmptyableRecyclerView;

public class FragmentMyEventsVideosBindingImpl extends FragmentMyEventsVideosBinding {

    @Nullable
    private static final IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        // Three slots: root 0, include 1, recycler 2. This matches the count given to mapBindings.
        sIncludes = new IncludedLayouts(3);
        sIncludes.setIncludes(
                0, new String[]{"layout_state"}, new int[]{1}, new int[]{R.layout.layout_state});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.recycler_view, 2);
    }

    @NonNull
    private final ConstraintLayout rootView;
    /**
     * Starts fully set, which reads as pending until the constructor's invalidateAll sets 0x2.
     */
    private long mDirtyFlags = -1L;

    public FragmentMyEventsVideosBindingImpl(DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    private FragmentMyEventsVideosBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 2 goes to the recycler and slot 1 to the state binding. A wrong view type throws
        // ClassCastException.
        super(bindingComponent, root, 1,
                (EmptyableRecyclerView) bindings[2],
                (ItemCardBinding) bindings[1]
        );
        this.rootView = (ConstraintLayout) bindings[0];
        // Clears the root's tag after mapping, before setRootTag records this binding on it.
        this.rootView.setTag(null);
        // Registers the state binding as a child, so it is rebound through this one.
        setContainedBinding(this.layoutState);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 1 asks for a full rebind, and bit 0 is for local field 0, so a field change
            // gives 0x3.
            mDirtyFlags = 0x2L;
        }
        layoutState.invalidateAll();
        // Follows the flag update, so the pass it schedules sees the new bits.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Also pending when only the child has work to run.
        if (layoutState.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // The child uses this binding's lifecycle owner.
        layoutState.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // No expressions of its own, so zeroing the flags is the whole local step.
            mDirtyFlags = 0;
        }
        // The child's pending work runs here.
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
                // For localFieldId 0 this ORs in 0x1. Other fieldId values return false.
                mDirtyFlags |= 1L << localFieldId;
            }
            return true;
        }
        return false;
    }
}
