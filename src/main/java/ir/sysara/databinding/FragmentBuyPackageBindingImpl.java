/*
 * Connects the inflated fragment_buy_package view tree to the fields of FragmentBuyPackageBinding,
 * and keeps the included toolbar binding in step with it. The static tables tell mapBindings which
 * slot each include and each id view goes to. The private constructor casts those slots into the
 * base fields, tags the root and marks everything dirty. Rebinding then runs on a long of dirty
 * bits guarded by this object's lock: invalidateAll sets the full-rebind bit, onFieldChange sets a
 * local field's bit, and executeBindings clears the bits and passes the work to the toolbar.
 */
package ir.sysara.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;

import ir.sysara.BR;
import ir.sysara.R;

/**
 * Concrete binding for fragment_buy_package. The only nested work on a rebind is the included
 * toolbar.
 */
public class FragmentBuyPackageBindingImpl extends FragmentBuyPackageBinding  {

    /**
     * This table holds the one toolbar include, so mapBindings places a ToolbarBinding in slot 1,
     * which the constructor later casts.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts includes;
    /**
     * Maps each view id to its slot in the bindings array, so mapBindings knows where to store a
     * view it finds by id.
     */
    @Nullable
    private static final SparseIntArray viewsWithIds;
    static {
        // 24 slots: root 0, the toolbar include 1, and the 22 ids at 2 to 23. This size matches
        // the count passed to mapBindings.
        includes = new ViewDataBinding.IncludedLayouts(24);
        // The arguments are, in order: the slot of the view that holds the include (the root, 0),
        // the include's tag name, the slot it fills (1), and its layout resource. The three arrays
        // run in parallel, with one entry per include.
        includes.setIncludes(0, new String[] {"layout_toolbar"}, new int[] {1}, new int[] {R.layout.layout_toolbar});
        viewsWithIds = new SparseIntArray();
        // Each id's slot is its index in the bindings array. The base constructor takes them in
        // its own parameter order; for example, slot 17 becomes buyPackageButton and slot 14
        // becomes zarinPalImage.
        viewsWithIds.put(R.id.eventNameTitle, 2);
        viewsWithIds.put(R.id.eventNameText, 3);
        viewsWithIds.put(R.id.eventTimeTitle, 4);
        viewsWithIds.put(R.id.sessionRecyclerView, 5);
        viewsWithIds.put(R.id.guaranteeLayout, 6);
        viewsWithIds.put(R.id.line2, 7);
        viewsWithIds.put(R.id.refundTitle, 8);
        viewsWithIds.put(R.id.refundText, 9);
        viewsWithIds.put(R.id.paymentLayout, 10);
        viewsWithIds.put(R.id.discountCodeTextView, 11);
        viewsWithIds.put(R.id.enterDiscountCodeButton, 12);
        viewsWithIds.put(R.id.discountResultTextView, 13);
        viewsWithIds.put(R.id.zarinPalImage, 14);
        viewsWithIds.put(R.id.onlinePaymentTitle, 15);
        viewsWithIds.put(R.id.footerLayout, 16);
        viewsWithIds.put(R.id.buyPackageButton, 17);
        viewsWithIds.put(R.id.priceLayout, 18);
        viewsWithIds.put(R.id.discountPercent, 19);
        viewsWithIds.put(R.id.completePrice, 20);
        viewsWithIds.put(R.id.priceUnit, 21);
        viewsWithIds.put(R.id.finalPrice, 22);
        viewsWithIds.put(R.id.freePrice, 23);
    }
    // views
    @NonNull
    private final ConstraintLayout rootLayout;

    /**
     * mapBindings walks root once and fills a 24-element array, which the private constructor then
     * reads. The count must stay equal to the IncludedLayouts size, so that slots 2 to 23 are all
     * covered.
     */
    public FragmentBuyPackageBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 24, includes, viewsWithIds));
    }
    private FragmentBuyPackageBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One local field, matching the single included toolbar binding.
        super(bindingComponent, root, 1
            , (com.google.android.material.button.MaterialButton) bindings[17]
            , (com.google.android.material.textview.MaterialTextView) bindings[20]
            , (com.google.android.material.textview.MaterialTextView) bindings[11]
            , (com.google.android.material.textview.MaterialTextView) bindings[19]
            , (com.google.android.material.textview.MaterialTextView) bindings[13]
            , (com.google.android.material.button.MaterialButton) bindings[12]
            , (com.google.android.material.textview.MaterialTextView) bindings[3]
            , (com.google.android.material.textview.MaterialTextView) bindings[2]
            , (com.google.android.material.textview.MaterialTextView) bindings[4]
            , (com.google.android.material.textview.MaterialTextView) bindings[22]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[16]
            , (com.google.android.material.textview.MaterialTextView) bindings[23]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[6]
            , (android.view.View) bindings[7]
            , (com.google.android.material.textview.MaterialTextView) bindings[15]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[10]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[18]
            , (com.google.android.material.textview.MaterialTextView) bindings[21]
            , (com.google.android.material.textview.MaterialTextView) bindings[9]
            , (com.google.android.material.textview.MaterialTextView) bindings[8]
            , (androidx.recyclerview.widget.RecyclerView) bindings[5]
            , (ToolbarBinding) bindings[1]
            , (android.widget.ImageView) bindings[14]
            );
        // bindings[0] is not passed to the base constructor, so this field is the only place the
        // root is held.
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // Clears the root's binding tag; setRootTag then records this binding on the root view.
        this.rootLayout.setTag(null);
        // Done before invalidateAll, so the toolbar is already a child of this binding when the
        // first rebind is requested.
        setContainedBinding(toolbar);
        setRootTag(root);
        // Sets the full-rebind bit and asks for a pass, so the views are bound once even if
        // nothing ever changes.
        invalidateAll();
    }

    // non-zero while a rebind is pending
    private long dirtyFlags = -1;

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Clearing the flags first means a change that arrives while the toolbar binds sets a
            // fresh bit and stays pending for the next pass.
            dirtyFlags = 0;
        }
        // The toolbar rebinds after the flags are cleared, outside the lock.
        ViewDataBinding.executeBindingsOn(toolbar);
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        // Pending if this binding or the included toolbar still has work.
        if (toolbar.hasPendingBindings()) {
            return true;
        }
        // Reached only when neither this binding nor the toolbar has anything pending.
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0 belongs to the one local field, so invalidate-all is bit 1, value 2.
                dirtyFlags = 2;
        }
        // Passes the full invalidation on, so the toolbar rebinds in the same pass.
        toolbar.invalidateAll();
        // Schedules a pass that ends in executeBindings, instead of binding right away.
        requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // The included toolbar follows the same lifecycle owner.
        toolbar.setLifecycleOwner(lifecycleOwner);
    }

    /**
     * The result is always true, so any variableId, known or not, is accepted and dropped.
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
                // Example: localFieldId 0 gives 1L << 0 = 1, so dirtyFlags goes from 0 to 1 and
                // hasPendingBindings returns true.
                dirtyFlags |= 1L << localFieldId;
            }
            return true;
        }
        // Any other fieldId is not recorded here, and the method reports false.
        return false;
    }
}
