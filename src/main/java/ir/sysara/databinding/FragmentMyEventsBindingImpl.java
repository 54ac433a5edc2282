/*
 * Concrete binding for the "my events" layout. mapBindings fills five slots: the root at 0, the
 * app bar at 1, the toolbar include at 2 (nested in the app bar, per the include table), then the
 * tab layout and view pager at 3 and 4 from the id table. The private constructor casts the slots
 * into the parent's fields. Because the layout has no variables, this class tracks one dirty-flag
 * word and passes invalidation, pending checks, the lifecycle owner and execution on to the
 * toolbar binding.
 */
package ir.sysara.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.DataBindingComponent;
import androidx.lifecycle.LifecycleOwner;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;

import ir.sysara.BR;
import ir.sysara.R;

public class FragmentMyEventsBindingImpl extends FragmentMyEventsBinding {

    @Nullable
    private static final IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        // Five slots. The include is registered under parent slot 1, so the toolbar sits inside
        // the app bar, not directly in the root.
        sIncludes = new IncludedLayouts(5);
        sIncludes.setIncludes(
                1, new String[]{"layout_toolbar"}, new int[]{2}, new int[]{R.layout.layout_toolbar});
        // The tab layout and view pager are placed by id at slots 3 and 4.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.tab_layout, 3);
        sViewsWithIds.put(R.id.view_pager, 4);
    }

    @NonNull
    private final CoordinatorLayout rootView;
    /**
     * Every bit set until the constructor's invalidateAll sets the word to 0x2.
     */
    private long mDirtyFlags = -1L;

    public FragmentMyEventsBindingImpl(DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }

    private FragmentMyEventsBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Parent parameter order is app bar, tab layout, toolbar binding, view pager, hence slots
        // 1, 3, 2, 4. A view of another type throws ClassCastException.
        super(bindingComponent, root, 1,
                (AppBarLayout) bindings[1],
                (TabLayout) bindings[3],
                (ToolbarBinding) bindings[2],
                (ViewPager2) bindings[4]
        );
        // The app bar is a mapped view in its own right, so its tag is cleared as well as the
        // root's.
        this.appBar.setTag(null);
        this.rootView = (CoordinatorLayout) bindings[0];
        this.rootView.setTag(null);
        // Makes the toolbar binding a child, so its pending work runs inside this binding's pass.
        setContainedBinding(this.layoutToolbar);
        // Records this binding on the root view.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 1 requests a full rebind, and bit 0 is for local field 0. A later field change
            // makes it 0x3.
            mDirtyFlags = 0x2L;
        }
        layoutToolbar.invalidateAll();
        // Called after the flags and the child are invalidated, so the pass sees both.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in the toolbar binding alone counts as pending here.
        if (layoutToolbar.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // The toolbar binding gets the same lifecycle owner as this one.
        layoutToolbar.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // There are no expressions of this layout's own, so clearing the flags is all the
            // local work.
            mDirtyFlags = 0;
        }
        // Runs the toolbar binding's pending work within this pass.
        executeBindingsOn(layoutToolbar);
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
                // localFieldId 0 adds 0x1. A change with a fieldId other than BR._all returns
                // false and sets nothing.
                mDirtyFlags |= 1L << localFieldId;
            }
            return true;
        }
        return false;
    }
}
