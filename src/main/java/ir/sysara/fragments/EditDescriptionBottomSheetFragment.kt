/*
 * Lets the user edit a room's description in a bottom sheet, saves it through the API and hands
 * the saved text back to the caller. newInstance puts the Room in the arguments, onCreate unpacks
 * it, and initViews sets up the input, title, hint and buttons from it. Each text change rechecks
 * whether Save may be enabled and redraws the length counter. Save hides the keyboard, puts the
 * button into a loading state and starts a coroutine. On success the new text is posted under
 * ROOM_DETAIL_REQUEST_KEY and the sheet closes; otherwise the result goes to handleErrors and the
 * sheet stays open.
 */
package ir.sysara.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import androidx.lifecycle.lifecycleScope
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.google.android.material.textview.MaterialTextView
import ir.sysara.R
import ir.sysara.api.ApiHelper
import ir.sysara.api.ApiResult
import ir.sysara.api.handleErrors
import ir.sysara.fragments.base.SoftInputBottomSheetFragment
import ir.sysara.model.Room
import ir.sysara.util.convertIntToFarsi
import ir.sysara.util.doOnTextChanged
import ir.sysara.util.getRoomTypeLabel
import ir.sysara.util.hideKeyboardForView
import ir.sysara.util.setOnClick
import ir.sysara.util.setTextColorResource
import ir.sysara.util.startLoading
import ir.sysara.util.stopLoading
import ir.sysara.util.asString
import kotlinx.coroutines.launch
import okhttp3.internal.format

class EditDescriptionBottomSheetFragment : SoftInputBottomSheetFragment() {

    /**
     * Set only from the DESCRIPTION_ROOM argument. Because the property is lateinit, reading it in
     * initViews throws if the argument was never supplied.
     */
    private lateinit var room: Room

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.getParcelable<Room>("DESCRIPTION_ROOM")?.let { room = it }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_edit_description_dialog, container, false)
        // The inflated layout is passed through setupBehavior from the base class, and the view it
        // returns is the one displayed.
        return setupBehavior(view)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
    }

    override fun getScreenName(): String = "EditDescriptionBottomSheet"

    private fun initViews() = with(requireView()) {
        findViewById<TextInputEditText>(R.id.descriptionInput)?.also { descriptionTIET ->
            descriptionTIET.doOnTextChanged { text, _, _, _ ->
                findViewById<MaterialButton>(R.id.saveButton)?.let { view ->
                    view.isEnabled = isDescriptionValid(text ?: "")
                }
                // The counter uses the raw length, spaces included, which is the same length
                // tested against the 90-character limit in isDescriptionValid.
                updateLengthCounter(text)
            }
            // The listener is attached before this call, so setting the initial text runs it. Save
            // starts disabled because the text equals the stored description, and the counter
            // shows the current length.
            descriptionTIET.setText(room.description ?: "")
        }

        // The wording of the title and of the hint below is chosen by getRoomTypeLabel from
        // room.isPrivate.
        findViewById<MaterialTextView>(R.id.dialogTitle)?.also { titleTV ->
            titleTV.text = getRoomTypeLabel(R.string.room_description_text, room.isPrivate)
        }

        findViewById<TextInputEditText>(R.id.descriptionInput)?.also { descriptionTIET ->
            descriptionTIET.hint = getRoomTypeLabel(R.string.room_description_hint, room.isPrivate)
        }

        findViewById<MaterialButton>(R.id.saveButton)?.setOnClick { v ->
            onSaveClick(v)
        }

        findViewById<MaterialButton>(R.id.closeButton)?.setOnClick {
            dismiss()
        }
    }

    // A changed text is valid when it is blank, or when its trimmed form differs and it fits in 90 characters
    private fun isDescriptionValid(text: CharSequence): Boolean =
        text.toString() != (room.description ?: "") &&
                (text.isBlank() || text.trim().toString() != room.description && text.length <= 90)

    private fun requestSaveDescription() = requireView().findViewById<TextInputEditText>(R.id.descriptionInput)
        ?.let {
            // This one value is both sent to the API and posted back on success, so the caller
            // receives exactly what was saved.
            val description = it.asString()
            lifecycleScope.launch {
                val result = ApiHelper.updateRoomDescription(room.path, description)
                // Loading stops on every result, so a failed save can be tried again.
                requireView().findViewById<MaterialButton>(R.id.saveButton)?.stopLoading()
                if (result is ApiResult.Success) {
                    setFragmentResult(
                        requestKey = "ROOM_DETAIL_REQUEST_KEY",
                        result = bundleOf("DESCRIPTION" to description)
                    )
                    // dismissAllowingStateLoss lets the sheet close even when the response arrives
                    // after the host's state was saved, where a plain dismiss would throw.
                    dismissAllowingStateLoss()
                } else {
                    // On any non-success result the sheet stays open with the typed text, so the
                    // user can edit it or press Save again.
                    handleErrors(activity, result)
                }
            }
        }

    /**
     * The keyboard is hidden and the button set to loading before the request starts. The loading
     * is ended inside the coroutine in requestSaveDescription.
     */
    private fun onSaveClick(view: View) = with(view) {
        hideKeyboardForView(this)
        requireView().findViewById<MaterialButton>(R.id.saveButton)?.startLoading()
        requestSaveDescription()
    }

    /**
     * Example: 91 characters turn the counter text and the input outline red, while 90 characters
     * keep the grey counter and the normal stroke colour. The text itself is never cut, only
     * marked.
     */
    private fun updateLengthCounter(text: CharSequence?) {
        val length = text?.length ?: 0
        requireView().findViewById<MaterialTextView>(R.id.descriptionLengthView)?.also { lengthTV ->
            lengthTV.text = format(
                getString(R.string.description_length_format),
                convertIntToFarsi(length)
            )
            if (length > 90) {
                lengthTV.setTextColorResource(R.color.redColor)
                requireView().findViewById<TextInputLayout>(R.id.descriptionInputLayout)?.setBoxStrokeColor(
                    ContextCompat.getColor(requireContext(), R.color.redColor)
                )
            } else {
                lengthTV.setTextColorResource(R.color.textColorGrey)
                requireView().findViewById<TextInputLayout>(R.id.descriptionInputLayout)?.setBoxStrokeColor(
                    ContextCompat.getColor(requireContext(), R.color.description_stroke_color)
                )
            }
        }
    }

    companion object Factory {
        /**
         * The Room goes into the arguments here so that onCreate can restore it; this is the only
         * shown way room gets set.
         */
        fun newInstance(room: Room): EditDescriptionBottomSheetFragment {
            return EditDescriptionBottomSheetFragment().apply {
                arguments = bundleOf("DESCRIPTION_ROOM" to room)
            }
        }
    }

}
