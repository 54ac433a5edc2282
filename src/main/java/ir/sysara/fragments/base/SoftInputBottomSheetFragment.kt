/*
 * Sets the sheet's dialog window to resize for the soft keyboard each time the fragment starts.
 */
package ir.sysara.fragments.base

import android.view.WindowManager

/**
 * A bottom sheet with text input: the window resizes for the keyboard, so the sheet stays above it.
 */
abstract class SoftInputBottomSheetFragment : BaseBottomSheetFragment() {

    override fun onStart() {
        super.onStart()
        dialog?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
    }
}
