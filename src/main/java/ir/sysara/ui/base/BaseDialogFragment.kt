/*
 * Builds a Material alert dialog whose content is the subclass's layout, inflated through the
 * fragment's own onCreateView and onViewCreated hooks so subclasses can set up views as they would
 * in an ordinary fragment. onCreateDialog inflates and stores the view, getView returns that
 * stored view, and onStart stretches the window once the dialog exists.
 */
package ir.sysara.ui.base

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatDialogFragment
import androidx.appcompat.view.ContextThemeWrapper
import com.google.android.material.dialog.MaterialAlertDialogBuilder

abstract class BaseDialogFragment : AppCompatDialogFragment() {
    /**
     * Set in onCreateDialog and null before it; this is what getView returns.
     */
    private var dialogView: View? = null

    protected abstract val layoutResId: Int

    // The content view lives inside the dialog, not in a fragment container
    override fun getView(): View? = dialogView

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // theme is the fragment's dialog theme, so the builder styles the dialog with it.
        val alertDialogBuilder = MaterialAlertDialogBuilder(requireContext(), theme)
        val inflater = LayoutInflater.from(requireContext())
        // The container is null because the builder places the view inside the dialog.
        dialogView = onCreateView(inflater, null, savedInstanceState)
        // Called by hand here so subclass setup runs before the dialog is built.
        dialogView?.let { onViewCreated(it, savedInstanceState) }

        alertDialogBuilder.setView(dialogView)
        return alertDialogBuilder.create()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflating through a context wrapped in the current theme lets theme attributes in the
        // layout resolve.
        val contextForInflater = ContextThemeWrapper(context, requireContext().theme)
        return inflater.cloneInContext(contextForInflater)
                .inflate(layoutResId, container, false).also {
                    it.setClipToOutline(true)
                }
    }

    override fun onStart() {
        super.onStart()
        // Set here because the dialog window exists by onStart: full width, and only the height
        // the content needs.
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

}
