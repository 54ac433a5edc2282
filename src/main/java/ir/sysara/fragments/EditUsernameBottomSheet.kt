/*
 * Lets the user change their display name in a bottom sheet. The input is prefilled from
 * UserPrefs, and the save button is enabled only for a non-blank name that differs from the stored
 * one. Saving sends the trimmed name as a multipart form field named "name". A successful reply
 * writes the returned name back to UserPrefs, closes the sheet and posts an event; a failed one
 * restores the button and passes the result to handleErrors. Every dismissal, whether by the close
 * button or after saving, publishes a result under CHANGE_PROFILE_RESULT.
 */
package ir.sysara.fragments

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import androidx.lifecycle.lifecycleScope
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import ir.sysara.R
import ir.sysara.api.ApiHelper
import ir.sysara.api.ApiResult
import ir.sysara.api.handleErrors
import ir.sysara.api.model.FileLinkModel
import ir.sysara.events.EventBus
import ir.sysara.fragments.base.SoftInputBottomSheetFragment
import ir.sysara.model.UserPrefs
import ir.sysara.util.AnalyticsTracker
import ir.sysara.util.UxEventSender
import ir.sysara.util.doOnTextChanged
import ir.sysara.util.hideKeyboardForView
import ir.sysara.util.setOnClick
import ir.sysara.util.startLoading
import ir.sysara.util.stopLoading
import ir.sysara.util.asString
import kotlinx.coroutines.launch
import okhttp3.MultipartBody

class EditUsernameBottomSheet : SoftInputBottomSheetFragment() {
  private fun initViews() {
    val nameEditText = requireView().findViewById<TextInputEditText>(R.id.nameInput)
    nameEditText.setText(UserPrefs.displayName ?: "")
    val defineNameButton: MaterialButton = requireView().findViewById(R.id.saveNameButton)
    // The listener is attached after setText, so the prefilled name does not trigger it, and the
    // button keeps its state from the layout until the first edit.
    nameEditText.doOnTextChanged { text, _, _, _ ->
      defineNameButton.isEnabled = isValidNewName(text)
    }
    defineNameButton.setOnClick {
      saveName(it)
    }
    requireView().findViewById<MaterialButton>(R.id.closeButton).setOnClickListener {
      dismiss()
    }
  }

  /**
   * The input is trimmed before comparing. Example: with a stored name "abc", the input "  abc "
   * trims to "abc" and returns false, while "abcd" returns true. When no name is stored, any
   * non-blank input passes.
   */
  private fun isValidNewName(text: CharSequence?): Boolean {
    if (text.isNullOrBlank()) {
      return false
    }
    val trimmedText = text.trim().toString()
    return trimmedText != UserPrefs.displayName
  }

  private fun requestSaveName() {
    val name = requireView().findViewById<TextInputEditText>(R.id.nameInput)
      .asString().trim()
    val part = MultipartBody.Part.createFormData("name", name)
    // The coroutine is tied to this fragment's lifecycle. Both branches call stopLoading, so the
    // button leaves its loading state whatever the outcome. The stored name is taken from the
    // server reply, not from the typed text.
    lifecycleScope.launch {
      val result = ApiHelper.updateProfile(part)
      if (result is ApiResult.Success<FileLinkModel>) {
        requireView().findViewById<MaterialButton>(R.id.saveNameButton).stopLoading()
        UserPrefs.displayName = result.value.name
        dismiss()
        EventBus.post(1, Object())
        UxEventSender.trackUsernameUpdated()
      } else {
        requireView().findViewById<MaterialButton>(R.id.saveNameButton).stopLoading()
        activity.handleErrors(result)
      }
    }
  }

  private fun saveName(view: View) {
    hideKeyboardForView(view)
    requireView().findViewById<MaterialButton>(R.id.saveNameButton).startLoading()
    requestSaveName()
  }

  override fun onCreateView(
      inflater: LayoutInflater,
      container: ViewGroup?,
      savedInstanceState: Bundle?
  ): View? {
    val root = inflater.inflate(R.layout.edit_username_dialog_fragment, container, false)
    return root.setupBehavior()
  }

  override fun onDismiss(dialog: DialogInterface) {
    setFragmentResult("CHANGE_PROFILE_RESULT", bundleOf("PROFILE_RESULT_KEY" to "RESULT_EDIT_USERNAME"))
    super.onDismiss(dialog)
  }

  companion object Factory {
    fun newInstance() = EditUsernameBottomSheet()
  }

  override fun getScreenName(): String = "EditUsernameBottomSheet"

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    initViews()
    AnalyticsTracker.trackOpenJoinRoomBottomSheet()
  }
}
