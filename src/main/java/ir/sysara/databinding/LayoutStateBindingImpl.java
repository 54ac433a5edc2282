/*
 * Builds the ItemCardBinding for layout_state from an inflated root. mapBindings collects the root
 * and five id-tagged views into a six-entry array, and the private constructor casts them into the
 * ItemCardBinding fields in that class's parameter order. There are no included layouts, no
 * variables and no observed fields, so a rebind only clears mDirtyFlags. Construction clears the
 * root tag, records this binding on the root, then invalidates, which requests the first pass.
 */
package ir.sysara.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textview.MaterialTextView;

import ir.sysara.R;

public class LayoutStateBindingImpl extends ItemCardBinding {

    /**
     * No included layouts.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    /**
     * Starts at -1, so hasPendingBindings reports true before the constructor's invalidateAll
     * runs.
     */
    private long mDirtyFlags = -1;

    static {
        // Slots 1 to 5. With the root at slot 0, the count passed to mapBindings is 6.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.image, 1);
        sViewsWithIds.put(R.id.title, 2);
        sViewsWithIds.put(R.id.subtitle, 3);
        sViewsWithIds.put(R.id.button, 4);
        // guideline_center at slot 5 is cast to Guideline, and image at slot 1 to
        // AppCompatImageView.
        sViewsWithIds.put(R.id.guideline_center, 5);
    }

    public LayoutStateBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(
                bindingComponent,
                root,
                ViewDataBinding.mapBindings(
                        bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // No local fields, so 1 << 0 = 1 marks a full rebind.
            mDirtyFlags = 1;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Any nonzero value counts, both the initial -1 and the 1 that invalidateAll sets.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // A pass only clears the flags, because no view values are bound here.
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }

    private LayoutStateBindingImpl(
            DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The argument order follows the ItemCardBinding parameters, not the slot order. For
        // example, button is slot 4 and guideline is slot 5.
        super(
                bindingComponent,
                root,
                0,
                (MaterialButton) bindings[4],
                (Guideline) bindings[5],
                (AppCompatImageView) bindings[1],
                (ConstraintLayout) bindings[0],
                (MaterialTextView) bindings[3],
                (MaterialTextView) bindings[2]);
        // container is the root, bindings[0], so its tag is the one cleared.
        this.container.setTag(null);
        setRootTag(root);
        // Called last, once every field is set, so the first pass sees a complete binding.
        invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // This layout declares no variables.
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Always false: with zero local fields nothing is observed, so no change can call for a
        // rebind.
        return false;
    }
}
