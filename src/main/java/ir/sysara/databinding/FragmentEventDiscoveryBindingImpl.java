/*
 * Connects a seven-slot tree to EventDiscoveryBinding. The tree has a CoordinatorLayout root plus
 * an app bar, two image buttons, a text view, a tab layout and a ViewPager2. There are no
 * includes, variables or observed fields, so the dirty flag only tracks whether the requested pass
 * has run. executeBindings clears that flag and writes nothing to the views.
 */
package ir.sysara.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.textview.MaterialTextView;

import ir.sysara.R;

public class FragmentEventDiscoveryBindingImpl extends EventDiscoveryBinding {

    /**
     * No included layouts.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    private final CoordinatorLayout rootLayout;

    static {
        // Six id views in slots 1 to 6 plus the root give the count of 7 passed to mapBindings.
        sViewsWithIds = new SparseIntArray();
        // Each slot number here is the same index the private constructor casts. For example,
        // btn_search at 4 becomes the MaterialTextView argument.
        sViewsWithIds.put(R.id.appbar, 1);
        sViewsWithIds.put(R.id.btn_account, 2);
        sViewsWithIds.put(R.id.btn_help, 3);
        sViewsWithIds.put(R.id.btn_search, 4);
        sViewsWithIds.put(R.id.tab_layout, 5);
        sViewsWithIds.put(R.id.view_pager, 6);
    }

    /**
     * All bits stay set until the first pass clears them.
     */
    private long mDirtyFlags = -1;

    /**
     * mapBindings fills the seven slots that the private constructor reads.
     */
    public FragmentEventDiscoveryBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(
                bindingComponent,
                root,
                ViewDataBinding.mapBindings(
                        bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // No local fields, so 1 << 0 = 1 is the full rebind bit.
            mDirtyFlags = 1;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // No child bindings, so only the own flags decide whether work is pending.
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
            // Only the flags are reset, because this binding sets no view values.
            mDirtyFlags = 0;
        }
    }

    private FragmentEventDiscoveryBindingImpl(
            DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero local fields, since there is nothing to observe. The slots here follow the id table
        // order one to one.
        super(
                bindingComponent,
                root,
                0,
                (AppBarLayout) bindings[1],
                (AppCompatImageButton) bindings[2],
                (AppCompatImageButton) bindings[3],
                (MaterialTextView) bindings[4],
                (TabLayout) bindings[5],
                (ViewPager2) bindings[6]);
        // The root is not exposed by the base class, so it is kept in a private field.
        this.rootLayout = (CoordinatorLayout) bindings[0];
        // Clears the root's tag before setRootTag stores this binding there.
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Called after every field is set, so the first pass sees all views.
        invalidateAll();
    }

    /**
     * Always true for any variableId, which is accepted and ignored.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // This layout declares no variables.
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Always false, because no field is observed.
        return false;
    }
}
