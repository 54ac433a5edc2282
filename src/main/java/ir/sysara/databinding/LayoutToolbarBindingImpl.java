/*
 * Binds the toolbar layout's views to the fields of ToolbarBinding, with no variables or observed
 * values. The public constructor has mapBindings walk the inflated tree once and collect the root
 * and four id'd views into a slot array. The private constructor then casts those slots into the
 * superclass fields. invalidateAll, hasPendingBindings and executeBindings share the dirty flags
 * under the instance lock, and since nothing is bound, a rebind pass does nothing else with them.
 */
package ir.sysara.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.textview.MaterialTextView;

import ir.sysara.R;

public class LayoutToolbarBindingImpl extends ToolbarBinding {

    /**
     * No nested includes, so null is passed to mapBindings.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;

    static {
        // Slots 1 to 4 plus the root at slot 0 give the count of 5 used below.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.btn_left0, 1);
        sViewsWithIds.put(R.id.btn_left1, 2);
        sViewsWithIds.put(R.id.title, 3);
        sViewsWithIds.put(R.id.btn_back, 4);
    }

    /**
     * Starts at -1, with every bit set, so a rebind is reported as pending even before the
     * constructor's invalidateAll narrows it to 1.
     */
    private long mDirtyFlags = -1;

    public LayoutToolbarBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(
                bindingComponent,
                root,
                ViewDataBinding.mapBindings(
                        bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // No local fields, so the full rebind bit is 1 << 0 = 1.
            mDirtyFlags = 1;
        }
        // Scheduling is asked for after the lock is released; the flag set above is what the next
        // executeBindings pass clears.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Any nonzero value counts as pending, including the initial -1.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // There are no bound values, so a pass only resets the flags.
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }

    private LayoutToolbarBindingImpl(
            DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // backButton comes from slot 4, btn_back, even though it is the first argument. rootLayout
        // is the root at slot 0.
        super(
                bindingComponent,
                root,
                0,
                (AppCompatImageButton) bindings[4],
                (AppCompatImageButton) bindings[1],
                (AppCompatImageButton) bindings[2],
                (MaterialTextView) bindings[3],
                (LinearLayoutCompat) bindings[0]);
        // rootLayout is the root view here, so clearing its tag clears the root's tag.
        this.rootLayout.setTag(null);
        // After the inflation tag is cleared above, the root is tagged with this binding instead.
        setRootTag(root);
        // Runs last, once the superclass fields and the root tag are in place, so the requested
        // pass sees a fully built binding.
        invalidateAll();
    }

    /**
     * Returns true whatever variableId and variable are, and stores nothing.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // This layout declares no variables.
        return true;
    }

    /**
     * Nothing is observed, so no field change ever leads to a rebind.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
