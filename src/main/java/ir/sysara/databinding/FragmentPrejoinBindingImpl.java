/*
 * Builds the prejoin binding from an already inflated root. The public constructor has mapBindings
 * collect the root and fifteen id-tagged views into a 16-entry array, and the private constructor
 * casts each entry into a base-class field. Construction ends by clearing the root tag, recording
 * this binding on the root and calling invalidateAll, which sets dirtyFlags and requests a rebind.
 * That rebind reaches executeBindings, which only resets dirtyFlags, and hasPendingBindings reads
 * the same field under the same lock.
 */
package ir.sysara.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import ir.sysara.R;

/**
 * Concrete binding for fragment_prejoin. It has no variables and no included layouts, so a rebind
 * only clears the dirty flag.
 */
public class FragmentPrejoinBindingImpl extends FragmentPrejoinBinding  {

    /**
     * null is passed straight to mapBindings, because this layout pulls in no other layouts.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts includes = null;
    @Nullable
    private static final SparseIntArray viewsWithIds;
    static {
        // Maps each view id to its slot in the array mapBindings returns. Slot 0 is the root, so
        // ids start at 1.
        viewsWithIds = new SparseIntArray();
        // Each slot number here must equal the bindings[] index cast in the private constructor.
        // For example, previewView is slot 1 and is read back as (PreviewView) bindings[1].
        viewsWithIds.put(R.id.previewView, 1);
        viewsWithIds.put(R.id.toolbarTitle, 2);
        viewsWithIds.put(R.id.closeButton, 3);
        viewsWithIds.put(R.id.profilePicture, 4);
        viewsWithIds.put(R.id.nameAbbreviation, 5);
        viewsWithIds.put(R.id.enterRoomText, 6);
        viewsWithIds.put(R.id.roomLinkText, 7);
        viewsWithIds.put(R.id.usernameText, 8);
        viewsWithIds.put(R.id.changeUsernameText, 9);
        viewsWithIds.put(R.id.enterNameInputLayout, 10);
        viewsWithIds.put(R.id.enterNameInput, 11);
        viewsWithIds.put(R.id.joinRoomButton, 12);
        viewsWithIds.put(R.id.centerLine, 13);
        viewsWithIds.put(R.id.videoButton, 14);
        viewsWithIds.put(R.id.audioButton, 15);
    }
    // views
    @NonNull
    private final ConstraintLayout rootLayout;

    public FragmentPrejoinBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 16 slots: the root at 0 plus the 15 ids at 1 to 15. An index past 15 needs this count
        // raised too.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 16, includes, viewsWithIds));
    }
    /**
     * Each cast throws ClassCastException if the view under that id has another type in the
     * layout.
     */
    private FragmentPrejoinBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero local fields, since nothing is observed. Slots are passed in the base constructor's
        // parameter order, not slot order; for example, bindings[15] becomes audioButton.
        super(bindingComponent, root, 0
            , (android.widget.ImageButton) bindings[15]
            , (android.view.View) bindings[13]
            , (com.google.android.material.textview.MaterialTextView) bindings[9]
            , (androidx.appcompat.widget.AppCompatImageButton) bindings[3]
            , (com.google.android.material.textfield.TextInputEditText) bindings[11]
            , (com.google.android.material.textfield.TextInputLayout) bindings[10]
            , (com.google.android.material.textview.MaterialTextView) bindings[6]
            , (com.google.android.material.button.MaterialButton) bindings[12]
            , (android.widget.TextView) bindings[5]
            , (androidx.camera.view.PreviewView) bindings[1]
            , (android.widget.ImageView) bindings[4]
            , (com.google.android.material.textview.MaterialTextView) bindings[7]
            , (com.google.android.material.textview.MaterialTextView) bindings[2]
            , (com.google.android.material.textview.MaterialTextView) bindings[8]
            , (android.widget.ImageButton) bindings[14]
            );
        // Slot 0 is the top-level view and is cast to ConstraintLayout, so the layout's root must
        // be one.
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // Clears the root's binding tag; setRootTag then records this binding on the root view.
        this.rootLayout.setTag(null);
        setRootTag(root);
        // invalidateAll runs last, after rootLayout and the root tag are set, so the requested
        // rebind finds a complete binding.
        invalidateAll();
    }

    // non-zero while a rebind is pending
    private long dirtyFlags = -1;

    @Override
    protected void executeBindings() {
        // Locking on this matches invalidateAll and hasPendingBindings. Java does not guarantee
        // that an unsynchronized long write is atomic.
        synchronized(this) {
            dirtyFlags = 0;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any nonzero value counts, both the initial -1 and the 1 that invalidateAll sets.
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // With zero local fields, invalidate-all uses bit 0, value 1.
                dirtyFlags = 1;
        }
        // requestRebind is called after the flag is set and outside the lock, so the scheduled
        // pass sees the flag.
        requestRebind();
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
