/*
 * Builds the ticket-details binding from an inflated CoordinatorLayout root that includes the
 * toolbar layout. mapBindings fills a 21-entry array: slot 0 holds the root, slot 1 the toolbar
 * binding created for the include, and slots 2 to 20 the views found by id. The private
 * constructor casts those slots into the base fields, registers the toolbar as a contained
 * binding, tags the root and invalidates. Later passes clear mDirtyFlags and forward to the
 * toolbar, and invalidation, pending checks and the lifecycle owner take the same path.
 */
package ir.sysara.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textview.MaterialTextView;

import ir.sysara.BR;
import ir.sysara.R;

/**
 * Binds the event info views to fields of FragmentTicketDetailsBinding. Every slot number below indexes
 * the array returned by mapBindings, and each one must match a cast in the private constructor.
 */
public class FragmentTicketDetailsBindingImpl extends FragmentTicketDetailsBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;

    static {
        // The capacity of 21 must equal the view count passed to mapBindings. The root in slot 0
        // includes layout_toolbar, and that child binding is placed in slot 1.
        sIncludes = new ViewDataBinding.IncludedLayouts(21);
        sIncludes
                .setIncludes(
                        0,
                        new String[]{"layout_toolbar"},
                        new int[]{1},
                        new int[]{R.layout.layout_toolbar});
        // Maps view ids to slots 2 to 20. Adding an id needs a free slot, a larger count in both
        // places and a matching cast.
        sViewsWithIds = new SparseIntArray();
        // Ids and fields often differ in name, and only the private constructor's casts link them.
        // eventTitle at slot 2 feeds eventTitle, but aboutEventText at slot 14 feeds titleText and
        // trackingCodeTitle at slot 16 feeds idText.
        sViewsWithIds.put(R.id.eventTitle, 2);
        sViewsWithIds.put(R.id.organizerTitle, 3);
        // enterEventButton at slot 4 becomes actionButton, and eventIsFinishedButton at slot 5
        // becomes shareButton.
        sViewsWithIds.put(R.id.enterEventButton, 4);
        sViewsWithIds.put(R.id.eventIsFinishedButton, 5);
        sViewsWithIds.put(R.id.btn_rate, 6);
        // barrier2 at slot 7 becomes buttonBarrier, and eventTimeTitle at slot 8 becomes dateText.
        sViewsWithIds.put(R.id.barrier2, 7);
        sViewsWithIds.put(R.id.eventTimeTitle, 8);
        sViewsWithIds.put(R.id.eventInfoLayout, 9);
        // sessionRecyclerView at slot 10 becomes ticketList. recorded_files at slot 12 is cast to
        // MaterialTextView and becomes seatText.
        sViewsWithIds.put(R.id.sessionRecyclerView, 10);
        // The dividers map as follows: divider at slot 11 becomes divider1, divider_recorded_files
        // at slot 13 becomes divider3, line2 at slot 15 becomes divider4 and divider2 at slot 20
        // becomes divider2.
        sViewsWithIds.put(R.id.divider, 11);
        sViewsWithIds.put(R.id.recorded_files, 12);
        sViewsWithIds.put(R.id.divider_recorded_files, 13);
        sViewsWithIds.put(R.id.aboutEventText, 14);
        sViewsWithIds.put(R.id.line2, 15);
        sViewsWithIds.put(R.id.trackingCodeTitle, 16);
        sViewsWithIds.put(R.id.trackingCodeText, 17);
        sViewsWithIds.put(R.id.refundDivider, 18);
        sViewsWithIds.put(R.id.refundEventText, 19);
        sViewsWithIds.put(R.id.divider2, 20);
    }

    /**
     * Starts with every bit set, so the binding reports pending work even before the constructor
     * calls invalidateAll.
     */
    private long mDirtyFlags = -1;

    /**
     * 21 matches the IncludedLayouts capacity and covers slot 20, the highest index used.
     */
    public FragmentTicketDetailsBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(
                bindingComponent,
                root,
                ViewDataBinding.mapBindings(
                        bindingComponent, root, 21, sIncludes, sViewsWithIds));
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Here 2 is 1 << localFieldCount (1 << 1), the bit that marks a full rebind.
            mDirtyFlags = 2;
        }
        // The toolbar is invalidated after the own flag is set and before requestRebind, so both
        // are marked when the pass is requested.
        toolbar.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Checked outside the lock and after the own flags, so a pending toolbar makes this
        // binding pending even when mDirtyFlags is 0.
        if (toolbar.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // The flags are cleared before binding. An invalidation that arrives during the pass
            // therefore stays pending for the next one.
            mDirtyFlags = 0;
        }
        // This binding sets no view values of its own. Only the included toolbar is bound.
        ViewDataBinding.executeBindingsOn(this.toolbar);
    }

    @Override
    public void setLifecycleOwner(LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Forwards the owner so the toolbar binding observes with the same lifecycle.
        toolbar.setLifecycleOwner(lifecycleOwner);
    }

    private FragmentTicketDetailsBindingImpl(
            DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Passes 1 as the local field count. Each cast throws ClassCastException if the view at
        // that slot has another type in the layout.
        super(
                bindingComponent,
                root,
                1,
                (MaterialTextView) bindings[14],
                (Barrier) bindings[7],
                (MaterialButton) bindings[6],
                (View) bindings[11],
                (View) bindings[20],
                (View) bindings[13],
                (MaterialButton) bindings[4],
                (LinearLayout) bindings[9],
                (MaterialButton) bindings[5],
                (MaterialTextView) bindings[8],
                (MaterialTextView) bindings[2],
                (View) bindings[15],
                (MaterialTextView) bindings[3],
                (MaterialTextView) bindings[12],
                (View) bindings[18],
                (MaterialButton) bindings[19],
                (RecyclerView) bindings[10],
                (CoordinatorLayout) bindings[0],
                (ToolbarBinding) bindings[1],
                (MaterialTextView) bindings[17],
                (MaterialTextView) bindings[16]);
        // rootLayout was set by the super call from bindings[0]. Its tag is cleared before
        // setRootTag records this binding on root.
        this.rootLayout.setTag(null);
        setContainedBinding(this.toolbar);
        setRootTag(root);
        // This must come after setContainedBinding, because invalidateAll dereferences toolbar.
        invalidateAll();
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
                // With one local field, localFieldId 0 sets 1 << 0 = 1, a bit apart from the
                // invalidate-all value 2.
                mDirtyFlags |= 1L << localFieldId;
            }
            return true;
        }
        // A change reported for a specific field id is ignored and triggers no rebind.
        return false;
    }
}
