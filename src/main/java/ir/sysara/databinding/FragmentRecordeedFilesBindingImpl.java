/*
 * Builds the recorded-files binding over a CoordinatorLayout root that holds two included layouts:
 * a state layout in the root and a toolbar inside the app bar. mapBindings fills a five-entry
 * array, including the child bindings for both includes. The constructor registers both children
 * as contained bindings before the first invalidateAll. Invalidation, pending checks, the
 * lifecycle owner and execution then all pass from this binding to toolbar and stateLayout, so a
 * rebind of the parent also rebinds both children.
 */
package ir.sysara.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;

import ir.sysara.BR;
import ir.sysara.R;

public class FragmentRecordeedFilesBindingImpl extends FragmentRecordeedFilesBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includes;
    @Nullable
    private static final SparseIntArray viewsWithIds;
    static {
        // Five slots: root 0, appBar 1, toolbar 2, stateLayout 3, recycler_view 4. The toolbar
        // include sits inside slot 1 and layout_state inside the root, which is why appBar has a
        // slot without an id entry.
        includes = new ViewDataBinding.IncludedLayouts(5);
        // The first argument is the slot of the view that hosts the include. The parallel arrays
        // give the include name, the slot its binding goes to and the layout to inflate.
        includes.setIncludes(0, new String[] {"layout_state"}, new int[] {3}, new int[] {R.layout.layout_state});
        includes.setIncludes(1, new String[] {"layout_toolbar"}, new int[] {2}, new int[] {R.layout.layout_toolbar});
        viewsWithIds = new SparseIntArray();
        // recycler_view is the only view located by id, and its slot 4 is cast to
        // EmptyableRecyclerView in the constructor.
        viewsWithIds.put(R.id.recycler_view, 4);
    }
    // views
    @NonNull
    private final CoordinatorLayout rootLayout;

    public FragmentRecordeedFilesBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The count 5 must equal the IncludedLayouts capacity and cover slot 4, the highest index
        // used.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5, includes, viewsWithIds));
    }
    private FragmentRecordeedFilesBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Two local fields, one per included binding.
        super(bindingComponent, root, 2
            , (com.google.android.material.appbar.AppBarLayout) bindings[1]
            , (ir.sysara.widgets.recyclerview.EmptyableRecyclerView) bindings[4]
            , (ItemCardBinding) bindings[3]
            , (ToolbarBinding) bindings[2]
            );
        // appBar hosts the toolbar include and so carried a binding tag, which is cleared like the
        // root's.
        this.appBar.setTag(null);
        this.rootLayout = (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[0];
        this.rootLayout.setTag(null);
        // Both children are registered before invalidateAll runs, since that method calls into
        // toolbar and stateLayout.
        setContainedBinding(stateLayout);
        setContainedBinding(toolbar);
        setRootTag(root);
        invalidateAll();
    }

    // non-zero while a rebind is pending
    private long dirtyFlags = -1;

    @Override
    protected void executeBindings() {
        synchronized(this) {
            dirtyFlags = 0;
        }
        // Included bindings run after the flags are cleared and outside the lock, toolbar before
        // stateLayout.
        ViewDataBinding.executeBindingsOn(toolbar);
        ViewDataBinding.executeBindingsOn(stateLayout);
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        // The own flags are checked first under the lock. The children are queried after the lock
        // is released, toolbar before stateLayout, and a pending child makes this binding pending.
        if (toolbar.hasPendingBindings()) {
            return true;
        }
        if (stateLayout.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bits 0 and 1 belong to the two local fields, so invalidate-all is bit 2: 1 << 2
                // = 4.
                dirtyFlags = 4;
        }
        // The children are invalidated after the own flag is set and before requestRebind, so all
        // three are marked when the pass is requested.
        toolbar.invalidateAll();
        stateLayout.invalidateAll();
        requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        // The super call comes first, so this binding holds the owner before either child receives
        // it.
        super.setLifecycleOwner(lifecycleOwner);
        toolbar.setLifecycleOwner(lifecycleOwner);
        // Both included bindings get the same lifecycle owner as this one.
        stateLayout.setLifecycleOwner(lifecycleOwner);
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
                // For example, a change in local field 1 ORs in 1 << 1 = 2 and leaves the
                // invalidate-all bit 4 untouched.
                dirtyFlags |= 1L << localFieldId;
            }
            return true;
        }
        // A change reported for a specific field id is ignored and causes no rebind.
        return false;
    }
}
