/*
 * Shows a bottom sheet of profile actions and reports the chosen action to the parent through a
 * fragment result when the sheet closes. The factory stores a flag in the arguments, and onCreate
 * reads it. onViewCreated then hides or shows the rows based on that flag and on hasAvatarUrl().
 * Each action only stores a result string and dismisses, and onDismiss posts whatever string is
 * stored. So closing the sheet by any path posts one value under CHANGE_PROFILE_RESULT.
 */
package ir.sysara.fragments

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import com.google.android.material.button.MaterialButton
import com.google.android.material.textview.MaterialTextView
import ir.sysara.R
import ir.sysara.fragments.base.BaseBottomSheetFragment
import ir.sysara.fragments.base.openBottomSheet
import ir.sysara.model.hasAvatarUrl
import ir.sysara.util.setOnClick

class ChangeProfilePhotoBottomSheetFragment : BaseBottomSheetFragment() {
    /**
     * Read in onCreate from the arguments. It stays false when the fragment was created without
     * arguments.
     */
    private var shouldRemoveChangePhotoOption = false
    /**
     * This is the value posted on dismiss. It stays RESULT_NOTHING when the sheet closes without
     * an action being picked, for example through the close button.
     */
    private var result = "RESULT_NOTHING"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            shouldRemoveChangePhotoOption = it.getBoolean("SHOULD_REMOVE_CHANGE_PHOTO_OPTION")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_edit_profile_dialog, container, false)
    }

    override fun onDismiss(dialog: DialogInterface) {
        // The result is posted before the base dismissal runs. The listener receives
        // RESULT_DELETE_PHOTO, RESULT_CHANGE_PHOTO, an empty string after Edit username, or
        // RESULT_NOTHING.
        setFragmentResult(
            requestKey = "CHANGE_PROFILE_RESULT",
            result = bundleOf("PROFILE_RESULT_KEY" to result)
        )
        super.onDismiss(dialog)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<MaterialButton>(R.id.closeButton)?.setOnClick {
            dismiss()
        }

        val chooseNewProfilePhoto = requireView().findViewById<MaterialTextView>(R.id.chooseNewProfilePhoto)
        val choosePhotoDivider = requireView().findViewById<View>(R.id.choosePhotoDivider)
        if (shouldRemoveChangePhotoOption) {
            chooseNewProfilePhoto.visibility = View.GONE
            choosePhotoDivider.visibility = View.GONE
        } else {
            chooseNewProfilePhoto.visibility = View.VISIBLE
            choosePhotoDivider.visibility = View.VISIBLE
        }

        // The delete row and its divider share this single check, so they are always shown or
        // hidden together.
        val hasAvatar = hasAvatarUrl()
        val deleteProfileDivider = requireView().findViewById<View>(R.id.deleteProfileDivider)
        deleteProfileDivider.visibility = if (hasAvatar) View.VISIBLE else View.GONE
        val deleteProfilePhoto = requireView().findViewById<MaterialTextView>(R.id.deleteProfilePhoto)
        deleteProfilePhoto.visibility = if (hasAvatar) View.VISIBLE else View.GONE
        deleteProfilePhoto.setOnClick {
            setResult("RESULT_DELETE_PHOTO")
        }

        chooseNewProfilePhoto.setOnClick {
            setResult("RESULT_CHANGE_PHOTO")
        }
        // Posts an empty result, closes this sheet, and then opens the username editor through
        // openBottomSheet.
        requireView().findViewById<MaterialTextView>(R.id.editUsername)?.setOnClick {
            setResult()
            openBottomSheet(this, EditUsernameBottomSheet.newInstance())
        }

    }

    override fun getScreenName(): String = "ChangeProfilePhotoBottomSheet"

    /**
     * The field must be set before dismiss(), because onDismiss reads it when it posts the result.
     * The empty default is what the Edit username row sends.
     */
    private fun setResult(result: String = "") {
        this.result = result
        dismiss()
    }

    companion object Factory {
        fun newInstance(shouldRemoveChangePhotoOption: Boolean): ChangeProfilePhotoBottomSheetFragment {
            return ChangeProfilePhotoBottomSheetFragment().apply {
                arguments = bundleOf(
                    "SHOULD_REMOVE_CHANGE_PHOTO_OPTION" to shouldRemoveChangePhotoOption,
                )
            }
        }
    }
}
