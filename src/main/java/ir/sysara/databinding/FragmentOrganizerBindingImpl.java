/*
 * Connects a 21-slot tree to FragmentOrganizerBinding: a LinearLayout root, an included
 * layout_toolbar in slot 1, and 19 id views in slots 2 to 20. The constructor casts the slots in
 * the base class's parameter order, registers layoutState as the contained child and requests the
 * first pass. Rebinding uses one long of dirty bits under this object's lock. invalidateAll sets
 * the full-rebind bit 2, onFieldChange ors in a local field's bit, and executeBindings clears the
 * bits and runs layoutState's bindings.
 */
package ir.sysara.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textview.MaterialTextView;

import ir.sysara.BR;
import ir.sysara.R;
import ir.sysara.widgets.RatingBarSvg;
import ir.sysara.widgets.recyclerview.EmptyableRecyclerView;

public class FragmentOrganizerBindingImpl extends FragmentOrganizerBinding {

    @Nullable
    private static final IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        // Slots: 0 root, 1 included layout_toolbar, 2 to 20 the ids below. The size 21 must equal
        // the count passed to mapBindings.
        sIncludes = new IncludedLayouts(21);
        // The root, slot 0, holds the include. Its binding fills slot 1, which is the last
        // argument to the base constructor.
        sIncludes.setIncludes(
                0, new String[]{"layout_toolbar"}, new int[]{1}, new int[]{R.layout.layout_toolbar});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.container, 2);
        sViewsWithIds.put(R.id.imageView, 3);
        sViewsWithIds.put(R.id.title, 4);
        sViewsWithIds.put(R.id.ratingBar, 5);
        sViewsWithIds.put(R.id.countText, 6);
        sViewsWithIds.put(R.id.btnFollow, 7);
        sViewsWithIds.put(R.id.description, 8);
        sViewsWithIds.put(R.id.firstDivider, 9);
        sViewsWithIds.put(R.id.followersCount, 10);
        sViewsWithIds.put(R.id.subtitleText, 11);
        sViewsWithIds.put(R.id.seminarCount, 12);
        sViewsWithIds.put(R.id.seminarHoursCount, 13);
        sViewsWithIds.put(R.id.eventsTitle, 14);
        sViewsWithIds.put(R.id.eventsRecyclerView, 15);
        sViewsWithIds.put(R.id.commentsTitle, 16);
        sViewsWithIds.put(R.id.recyclerComments, 17);
        // recyclerFooter in slot 18 is cast to FrameLayout in the constructor.
        sViewsWithIds.put(R.id.recyclerFooter, 18);
        sViewsWithIds.put(R.id.secondButton, 19);
        // progressBar at 20 is the highest slot, which is why 21 slots are needed.
        sViewsWithIds.put(R.id.progressBar, 20);
    }

    /**
     * Held only here, because bindings[0] is not passed to the base constructor.
     */
    @NonNull
    private final LinearLayout rootView;
    /**
     * Starts with all bits set, so the binding is pending until the first pass.
     */
    private long mDirtyFlags = -1L;

    public FragmentOrganizerBindingImpl(DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 21, sIncludes, sViewsWithIds));
    }

    /**
     * Example: the first argument reads slot 7, which the id table gives to btnFollow, and the
     * twelfth, cast to ProgressBar, reads slot 20.
     */
    private FragmentOrganizerBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The casts follow FragmentOrganizerBinding's parameter order, not the slot order.
        super(bindingComponent, root, 1,
                (MaterialButton) bindings[7],
                (MaterialButton) bindings[19],
                (MaterialTextView) bindings[16],
                (View) bindings[9],
                (EmptyableRecyclerView) bindings[15],
                (MaterialTextView) bindings[14],
                (AppCompatImageView) bindings[3],
                (MaterialTextView) bindings[11],
                (ConstraintLayout) bindings[2],
                (RatingBarSvg) bindings[5],
                (MaterialTextView) bindings[6],
                (ProgressBar) bindings[20],
                (RecyclerView) bindings[17],
                (FrameLayout) bindings[18],
                (MaterialTextView) bindings[10],
                (MaterialTextView) bindings[8],
                (MaterialTextView) bindings[13],
                (MaterialTextView) bindings[12],
                (MaterialTextView) bindings[4],
                (ToolbarBinding) bindings[1]
        );
        this.rootView = (LinearLayout) bindings[0];
        // Clears the root's tag before setRootTag records this binding on root.
        this.rootView.setTag(null);
        // layoutState is registered as the child before invalidateAll, which calls
        // layoutState.invalidateAll.
        setContainedBinding(this.layoutState);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x2 is 1L << 1, one bit above the single local field's bit 0.
            mDirtyFlags = 0x2L;
        }
        layoutState.invalidateAll();
        // Schedules a pass that ends in executeBindings.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Also pending when only the child still has work.
        return layoutState.hasPendingBindings();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Always true, so every variableId is accepted and ignored.
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        if (fieldId == BR._all) {
            synchronized (this) {
                // Example: localFieldId 0 ors in 1, which turns 0 into 1, or turns 2 into 3 when
                // the full-rebind bit is already set.
                mDirtyFlags |= 1L << localFieldId;
            }
            return true;
        }
        // Changes other than BR._all are not recorded.
        return false;
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // The child gets the same lifecycle owner as this binding.
        layoutState.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // Cleared before the child runs, so a change raised during its pass stays pending.
            mDirtyFlags = 0;
        }
        executeBindingsOn(layoutState);
    }
}
