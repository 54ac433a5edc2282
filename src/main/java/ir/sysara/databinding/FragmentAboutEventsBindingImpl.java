/*
 * Binds the about-events layout, whose only dynamic part is an included toolbar binding. The
 * static tables map view ids and the include to slots in the array that mapBindings fills, and the
 * private constructor hands those slots to the base class in its parameter order. dirtyFlags
 * records pending work: invalidateAll sets it and also invalidates the toolbar, executeBindings
 * clears it and runs the toolbar, and hasPendingBindings checks both. Changes inside the toolbar
 * come back through onFieldChange as a dirty bit.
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

public class FragmentAboutEventsBindingImpl extends AboutEventsBinding  {

    /**
     * Built once for the class in the static block and shared by every instance.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts includes;
    @Nullable
    private static final SparseIntArray viewsWithIds;
    static {
        // Six slots. Slot 0, the root, holds one include, layout_toolbar, whose binding lands in
        // slot 1; the four ids take slots 2 to 5.
        includes = new ViewDataBinding.IncludedLayouts(6);
        includes.setIncludes(0, new String[] {"layout_toolbar"}, new int[] {1}, new int[] {R.layout.layout_toolbar});
        viewsWithIds = new SparseIntArray();
        viewsWithIds.put(R.id.aboutEventDescription, 2);
        viewsWithIds.put(R.id.eventImage, 3);
        viewsWithIds.put(R.id.aboutEventDescription2, 4);
        viewsWithIds.put(R.id.createEventButton, 5);
    }
    // views
    @NonNull
    private final CoordinatorLayout rootLayout;

    public FragmentAboutEventsBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings returns an array of 6 views and bindings indexed by the slots above, so the
        // 6 here must match the size given to includes.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 6, includes, viewsWithIds));
    }
    private FragmentAboutEventsBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One local field, matching the single included binding.
        super(bindingComponent, root, 1
            , (com.google.android.material.textview.MaterialTextView) bindings[2]
            , (com.google.android.material.textview.MaterialTextView) bindings[4]
            , (com.google.android.material.button.MaterialButton) bindings[5]
            , (android.widget.ImageView) bindings[3]
            , (ToolbarBinding) bindings[1]
            );
        this.rootLayout = (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[0];
        this.rootLayout.setTag(null);
        // Marks toolbar as contained in this binding, so a rebind it requests is forwarded up to
        // this one.
        setContainedBinding(toolbar);
        // Stores this binding on root, so DataBindingUtil.getBinding(root) can find it later.
        setRootTag(root);
        // Starting out dirty makes the first frame bind, the toolbar included.
        invalidateAll();
    }

    // non-zero while a rebind is pending
    private long dirtyFlags = -1;

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // The flags are cleared before any work is done, so an invalidation that arrives
            // meanwhile sets them again and schedules one more pass.
            dirtyFlags = 0;
        }
        // The toolbar rebinds after the flags are cleared and outside the lock, so the lock is not
        // held during its work.
        ViewDataBinding.executeBindingsOn(toolbar);
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        // Pending if this binding or the included toolbar has work. The toolbar is checked outside
        // the lock.
        if (toolbar.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0 belongs to the one local field, so invalidate-all is bit 1: 1 << 1 = 2.
                dirtyFlags = 2;
        }
        toolbar.invalidateAll();
        // Schedules executeBindings for a coming frame instead of running it now.
        requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Passes the owner on so the included toolbar follows the same lifecycle.
        toolbar.setLifecycleOwner(lifecycleOwner);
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
                // For example, localFieldId 0 turns dirtyFlags 0 into 1, which stays apart from
                // the invalidate-all bit 2.
                dirtyFlags |= 1L << localFieldId;
            }
            return true;
        }
        // A notification for a single field id is ignored, because nothing here binds to one.
        return false;
    }
}
