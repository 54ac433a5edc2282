/*
 * Concrete binding for the event list layout. mapBindings fills a six-slot array from two static
 * tables: an include table that puts the state layout's binding at slot 1 inside the root at slot
 * 0, and an id table that places the scroll view, chip group, refresh container and recycler view
 * at slots 2 to 5. The private constructor casts those slots into the parent's fields in the
 * parent's parameter order. Without any variables, the rest of the class keeps one dirty-flag word
 * and passes invalidation, pending checks, the lifecycle owner and execution on to the included
 * binding.
 */
package ir.sysara.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.HorizontalScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.lifecycle.LifecycleOwner;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.chip.ChipGroup;

import ir.sysara.BR;
import ir.sysara.R;
import ir.sysara.widgets.recyclerview.EmptyableRecyclerView;

public class FragmentEventListBindingImpl extends FragmentEventListBinding {

    @Nullable
    private static final IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        // Six slots: root 0, include 1, scroll view 2, chip group 3, refresh 4, recycler 5. This
        // must match the count given to mapBindings.
        sIncludes = new IncludedLayouts(6);
        sIncludes.setIncludes(
                0, new String[]{"layout_state"}, new int[]{1}, new int[]{R.layout.layout_state});
        // Each id entry tells mapBindings which array slot receives that view.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.scroll_view_tag, 2);
        sViewsWithIds.put(R.id.chip_group_tag, 3);
        sViewsWithIds.put(R.id.layout_refresh, 4);
        sViewsWithIds.put(R.id.recycler_view, 5);
    }

    @NonNull
    private final ConstraintLayout rootView;
    /**
     * All bits set at first means pending; the constructor's invalidateAll then sets the word to
     * 0x2.
     */
    private long mDirtyFlags = -1L;

    public FragmentEventListBindingImpl(DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }

    private FragmentEventListBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots go in as 3, 4, 5, 2, 1 to follow the parent's parameter order. A view type that
        // does not match the layout throws ClassCastException.
        super(bindingComponent, root, 1,
                (ChipGroup) bindings[3],
                (SwipeRefreshLayout) bindings[4],
                (EmptyableRecyclerView) bindings[5],
                (HorizontalScrollView) bindings[2],
                (ItemCardBinding) bindings[1]
        );
        this.rootView = (ConstraintLayout) bindings[0];
        // Clears the root's tag after mapping, before setRootTag records this binding on the root.
        this.rootView.setTag(null);
        // Registers the state binding as a child, so its rebinds run through this binding.
        setContainedBinding(this.layoutState);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 1 is the full-rebind flag and bit 0 belongs to local field 0. A field change on
            // top of this gives 0x3.
            mDirtyFlags = 0x2L;
        }
        layoutState.invalidateAll();
        // Comes after the flag and child updates, so the scheduled pass sees both.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Reports pending work when only the included binding has something to run.
        if (layoutState.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Keeps the child on the same lifecycle owner as this binding.
        layoutState.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // Nothing of this layout's own needs binding, so zeroing the flags is enough locally.
            mDirtyFlags = 0;
        }
        // The child's pending work is carried out here, inside this binding's pass.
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
                // For localFieldId 0 this ORs in 0x1. Other fieldId values fall through to false
                // with the flags unchanged.
                mDirtyFlags |= 1L << localFieldId;
            }
            return true;
        }
        return false;
    }
}
