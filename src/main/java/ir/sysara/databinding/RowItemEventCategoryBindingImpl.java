/*
 * Binds a row layout of an icon and a text to IconTextBinding. The public constructor has
 * mapBindings collect the root and the two id'd views into a three-slot array. The private
 * constructor casts them into the superclass fields and keeps the root, typed as
 * ForegroundLinearLayout, in a field of its own. No variables or observed values exist, so the
 * dirty flags, guarded by the instance lock, only record whether a pass is pending, and each pass
 * just clears them.
 */
package ir.sysara.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.textview.MaterialTextView;

import ir.sysara.R;
import ir.sysara.widgets.ForegroundLinearLayout;

public class RowItemEventCategoryBindingImpl extends IconTextBinding {

    /**
     * No included layouts.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    private final ForegroundLinearLayout root;

    static {
        // text is slot 1 and icon is slot 2. With the root this gives the count of 3.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.text, 1);
        sViewsWithIds.put(R.id.icon, 2);
    }

    /**
     * Initial -1 sets every bit, so a pending rebind is reported from construction on;
     * invalidateAll then sets it to 1.
     */
    private long mDirtyFlags = -1;

    public RowItemEventCategoryBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(
                bindingComponent,
                root,
                ViewDataBinding.mapBindings(
                        bindingComponent, root, 3, sIncludes, sViewsWithIds));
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
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // Clearing the flags is the whole pass; no view is touched.
            mDirtyFlags = 0;
        }
    }

    private RowItemEventCategoryBindingImpl(
            DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // icon comes from slot 2 and text from slot 1, matching the id table and not the argument
        // order.
        super(
                bindingComponent,
                root,
                0,
                (AppCompatImageView) bindings[2],
                (MaterialTextView) bindings[1]);
        // The field root shadows the constructor parameter root. this.root is the cast layout,
        // while setRootTag below receives the plain View parameter.
        this.root = (ForegroundLinearLayout) bindings[0];
        // The tag set at inflation is cleared before setRootTag tags the root with this binding.
        this.root.setTag(null);
        setRootTag(root);
        // Last step, after the root field and its tag are set, so the requested pass runs against
        // a complete binding.
        invalidateAll();
    }

    /**
     * Accepts any id and value and keeps nothing.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // This layout declares no variables.
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
