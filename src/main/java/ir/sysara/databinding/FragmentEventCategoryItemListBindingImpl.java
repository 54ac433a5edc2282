/*
 * Connects a view tree to the fields of EventCategoryItemListBinding. The tree has a
 * CoordinatorLayout root, an AppBarLayout, an EmptyableRecyclerView and two included bindings: a
 * layout_state include typed as ItemCardBinding, and a layout_toolbar include. The constructor
 * takes the slots that mapBindings filled, registers both includes and requests the first pass.
 * Each later pass clears this binding's dirty bits and then runs both included bindings.
 * invalidateAll, hasPendingBindings and setLifecycleOwner each pass on to the same two children.
 */
package ir.sysara.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;

import com.google.android.material.appbar.AppBarLayout;

import ir.sysara.BR;
import ir.sysara.R;
import ir.sysara.widgets.recyclerview.EmptyableRecyclerView;

public class FragmentEventCategoryItemListBindingImpl extends EventCategoryItemListBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    /**
     * Held only here, because bindings[0] is not passed to the base constructor.
     */
    private final CoordinatorLayout rootLayout;

    static {
        // Capacity 5 must equal the count passed to mapBindings. The root in slot 0 includes
        // layout_state into slot 3.
        sIncludes = new ViewDataBinding.IncludedLayouts(5);
        sIncludes
                .setIncludes(
                        0,
                        new String[]{"layout_state"},
                        new int[]{3},
                        new int[]{R.layout.layout_state});
        // The view in slot 1, the app bar, includes layout_toolbar into slot 2.
        sIncludes
                .setIncludes(
                        1,
                        new String[]{"layout_toolbar"},
                        new int[]{2},
                        new int[]{R.layout.layout_toolbar});
        sViewsWithIds = new SparseIntArray();
        // recycler_view is the only plain id view, in slot 4.
        sViewsWithIds.put(R.id.recycler_view, 4);
    }

    /**
     * Starts with every bit set, so the binding counts as pending until the first executeBindings
     * clears it.
     */
    private long mDirtyFlags = -1;

    /**
     * The count 5 must match the capacity of sIncludes. The slots are 0 root, 1 app bar, 2
     * toolbar, 3 state layout and 4 recycler view.
     */
    public FragmentEventCategoryItemListBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(
                bindingComponent,
                root,
                ViewDataBinding.mapBindings(
                        bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Here 4 is 1 << localFieldCount (1 << 2), the full rebind bit.
            mDirtyFlags = 4;
        }
        toolbar.invalidateAll();
        // Both includes are invalidated so they rebind in the same pass as this binding.
        stateLayout.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // The children are checked outside the lock, because each child guards its own flags.
        if (toolbar.hasPendingBindings()) {
            return true;
        }
        if (stateLayout.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // Cleared before the children run, so a change raised during their pass stays pending.
            mDirtyFlags = 0;
        }
        ViewDataBinding.executeBindingsOn(this.toolbar);
        // Only the two included bindings run. This binding writes no view values.
        ViewDataBinding.executeBindingsOn(this.stateLayout);
    }

    @Override
    public void setLifecycleOwner(LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Both children get the same owner as this binding.
        toolbar.setLifecycleOwner(lifecycleOwner);
        stateLayout.setLifecycleOwner(lifecycleOwner);
    }

    private FragmentEventCategoryItemListBindingImpl(
            DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // localFieldCount 2 covers the two included bindings. The slot casts must line up with the
        // include and id tables above.
        super(
                bindingComponent,
                root,
                2,
                (AppBarLayout) bindings[1],
                (EmptyableRecyclerView) bindings[4],
                (ItemCardBinding) bindings[3],
                (ToolbarBinding) bindings[2]);
        // The app bar is a mapped view and also holds the toolbar include, and its tag is cleared
        // just like the root's.
        this.appBar.setTag(null);
        this.rootLayout = (CoordinatorLayout) bindings[0];
        this.rootLayout.setTag(null);
        // Both includes are registered before invalidateAll, because it calls into them.
        setContainedBinding(this.stateLayout);
        setContainedBinding(this.toolbar);
        // Records this binding on root after both includes are registered and before the first
        // pass is requested.
        setRootTag(root);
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
        // The local fields are the included bindings; any change in one marks its bit dirty.
        if (fieldId == BR._all) {
            synchronized (this) {
                // Example: with two local fields, localFieldId 0 sets bit 1 and localFieldId 1
                // sets 1L << 1 = 2. Both stay below the full-rebind bit 4, so a child change and a
                // full invalidation never share a bit.
                mDirtyFlags |= 1L << localFieldId;
            }
            return true;
        }
        // Changes other than BR._all are not recorded.
        return false;
    }
}
