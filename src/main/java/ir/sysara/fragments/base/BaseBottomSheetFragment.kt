/*
 * Base for the app's bottom sheets. onViewCreated runs the subclass's initContent and then reports
 * the opening to UxEventSender. Subclasses pass their view through setupBehavior so the dialog's
 * behavior starts expanded and skips the collapsed state.
 */
package ir.sysara.fragments.base

import android.os.Bundle
import android.view.View
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import ir.sysara.util.UxEventSender

/**
 * A bottom sheet of the app: names itself for tracking and opens fully expanded.
 */
abstract class BaseBottomSheetFragment : BottomSheetDialogFragment() {

    abstract fun getScreenName(): String

    /** Fills the sheet once its view is created. */
    protected open fun initContent() {}

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // initContent runs before the open is tracked, so a subclass's view setup is already done
        // when trackBottomSheetOpened is called.
        initContent()
        UxEventSender.trackBottomSheetOpened(this)
    }

    /** Makes the sheet open expanded, without a collapsed step; returns the view for onCreateView. */
    protected fun setupBehavior(view: View): View {
        (dialog as? BottomSheetDialog)?.behavior?.apply {
            state = BottomSheetBehavior.STATE_EXPANDED
            skipCollapsed = true
        }
        // The view is returned whether or not the behavior was changed; if the dialog is missing
        // or is not a BottomSheetDialog, the settings are simply skipped.
        return view
    }

    /**
     * The extension would compile to the same setupBehavior(View) signature as the method above,
     * so JvmName gives it a distinct name.
     */
    @JvmName("setupBehaviorOn")
    protected fun View.setupBehavior(): View = setupBehavior(this)
}
