/*
 * Connects the inflated fragment_event_detail tree to FragmentEventDetailBinding. mapBindings
 * fills 20 slots using the include table (the toolbar goes into slot 1) and the id table (slots 2
 * to 19). The private constructor casts them in the base constructor's parameter order, registers
 * the toolbar as a child and requests the first pass. After that, each pass clears this binding's
 * bits and runs the toolbar's bindings. invalidateAll, hasPendingBindings and setLifecycleOwner
 * also pass on to the toolbar.
 */
package ir.sysara.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;

import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textview.MaterialTextView;

import ir.sysara.BR;
import ir.sysara.R;
import ir.sysara.widgets.RatingBarSvg;

public class FragmentEventDetailBindingImpl extends FragmentEventDetailBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    /**
     * Held only here, because bindings[0] is not passed to the base constructor.
     */
    private final CoordinatorLayout rootLayout;

    static {
        // Capacity 20 must equal the count passed to mapBindings. The root includes layout_toolbar
        // into slot 1.
        sIncludes = new ViewDataBinding.IncludedLayouts(20);
        sIncludes
                .setIncludes(
                        0,
                        new String[]{"layout_toolbar"},
                        new int[]{1},
                        new int[]{R.layout.layout_toolbar});
        // Maps ids to slots 2 to 19. Each one must match a cast in the private constructor.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.scroll_view, 2);
        sViewsWithIds.put(R.id.playerView, 3);
        sViewsWithIds.put(R.id.eventImage, 4);
        sViewsWithIds.put(R.id.organizerImage, 5);
        sViewsWithIds.put(R.id.organizerTitle, 6);
        // Slot 7 is cast to MaterialButton and becomes organizerInfoButton, even though the id is
        // organizerInfo.
        sViewsWithIds.put(R.id.organizerInfo, 7);
        sViewsWithIds.put(R.id.organizer_average_score, 8);
        sViewsWithIds.put(R.id.organizer_score_count, 9);
        sViewsWithIds.put(R.id.divider_organizer, 10);
        sViewsWithIds.put(R.id.eventInfoList, 11);
        sViewsWithIds.put(R.id.packages_time, 12);
        sViewsWithIds.put(R.id.divider_packages_time, 13);
        sViewsWithIds.put(R.id.layout_additional_info, 14);
        sViewsWithIds.put(R.id.aboutEventTitle, 15);
        sViewsWithIds.put(R.id.aboutEventDescription, 16);
        sViewsWithIds.put(R.id.bottom_bar, 17);
        // btn_secondary in slot 18 becomes secondaryButton and btn_primary in slot 19 becomes
        // primaryButton. Both are MaterialButton, so swapping these two numbers would swap the
        // buttons without any error.
        sViewsWithIds.put(R.id.btn_secondary, 18);
        sViewsWithIds.put(R.id.btn_primary, 19);
    }

    /**
     * All bits set means pending until the constructor's invalidateAll runs.
     */
    private long mDirtyFlags = -1;

    /**
     * The 20 here must match the capacity of sIncludes and cover the highest slot, 19.
     */
    public FragmentEventDetailBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(
                bindingComponent,
                root,
                ViewDataBinding.mapBindings(
                        bindingComponent, root, 20, sIncludes, sViewsWithIds));
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Here 2 is 1 << localFieldCount (1 << 1), the full rebind bit.
            mDirtyFlags = 2;
        }
        // The toolbar is invalidated along with this binding so both rebind together.
        toolbar.invalidateAll();
        // Schedules a pass; the work itself happens later in executeBindings.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // A pending toolbar makes the whole screen pending, even when this binding's flags are
        // clear.
        if (toolbar.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // The flags are cleared first, so an invalidation raised while binding stays pending.
            mDirtyFlags = 0;
        }
        // Only the included toolbar binds. No view of this layout gets a value here.
        ViewDataBinding.executeBindingsOn(this.toolbar);
    }

    @Override
    public void setLifecycleOwner(LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Shares the owner with the toolbar so its observers follow the same lifecycle.
        toolbar.setLifecycleOwner(lifecycleOwner);
    }

    /**
     * Example: the first argument, aboutEventDescription, reads slot 16, which the id table gives
     * to R.id.aboutEventDescription. The second reads slot 15, aboutEventTitle.
     */
    private FragmentEventDetailBindingImpl(
            DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // localFieldCount 1 covers the toolbar include. The casts follow the parameter order of
        // FragmentEventDetailBinding, not slot order.
        super(
                bindingComponent,
                root,
                1,
                (MaterialTextView) bindings[16],
                (MaterialTextView) bindings[15],
                (LinearLayoutCompat) bindings[17],
                (MaterialButton) bindings[19],
                (MaterialButton) bindings[18],
                (View) bindings[10],
                (View) bindings[13],
                (ImageView) bindings[4],
                (LinearLayout) bindings[11],
                (LinearLayout) bindings[14],
                (RatingBarSvg) bindings[8],
                (ImageView) bindings[5],
                (MaterialButton) bindings[7],
                (MaterialTextView) bindings[9],
                (MaterialTextView) bindings[6],
                (MaterialButton) bindings[12],
                (PlayerView) bindings[3],
                (NestedScrollView) bindings[2],
                (ToolbarBinding) bindings[1]);
        // The root is kept only in this class. Its tag is cleared before setRootTag stores this
        // binding on the root view.
        this.rootLayout = (CoordinatorLayout) bindings[0];
        this.rootLayout.setTag(null);
        // Registered before invalidateAll, which calls toolbar.invalidateAll.
        setContainedBinding(this.toolbar);
        // Records this binding on root, which is the tag DataBindingUtil.getBinding reads.
        setRootTag(root);
        // Comes last, so the first pass sees every field already set.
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
                // Example: localFieldId 0 sets bit 1L << 0 = 1, which is separate from the
                // full-rebind bit 2.
                mDirtyFlags |= 1L << localFieldId;
            }
            return true;
        }
        // Changes other than BR._all return false and leave the flags as they are.
        return false;
    }
}
