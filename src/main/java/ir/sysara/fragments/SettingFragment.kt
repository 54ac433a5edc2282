/*
 * Runs the settings screen: it shows the app version, account state and links, and drives login,
 * logout and avatar changes. Account data lives in UserPrefs, which every redraw reads and every
 * server response writes. A new avatar goes through several steps. A bottom sheet result starts
 * the image picker, and UCrop crops the image to a square. onActivityResult stores the cropped URI
 * in SharedUriHolder, and onResume uploads it. saveAvatarUrl then stores the returned URL and
 * redraws the image. The shouldOpenEditProfile argument opens an edit sheet as soon as the screen
 * appears, and makes sheet results leave the screen afterwards.
 */
package ir.sysara.fragments

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.os.bundleOf
import androidx.core.net.toFile
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.lifecycle.lifecycleScope
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.google.android.material.button.MaterialButton
import com.google.android.material.textview.MaterialTextView
import com.yalantis.ucrop.UCrop
import ir.sysara.BuildConfig
import ir.sysara.R
import ir.sysara.activities.DialogHelper
import ir.sysara.api.ApiHelper
import ir.sysara.api.ApiResult
import ir.sysara.api.handleErrors
import ir.sysara.events.EventBus
import ir.sysara.fragments.base.BaseFragment
import ir.sysara.fragments.base.handleLoginIfNeeded
import ir.sysara.fragments.base.navigateBack
import ir.sysara.fragments.base.openBottomSheet
import ir.sysara.fragments.base.openFragment
import ir.sysara.model.HelpTopic
import ir.sysara.model.UserPrefs
import ir.sysara.model.hasAvatarUrl
import ir.sysara.model.hasPhone
import ir.sysara.ui.event.mine.MyEventsFragment
import ir.sysara.util.CrashReporter
import ir.sysara.util.LinkType
import ir.sysara.util.UxEventSender
import ir.sysara.util.convertNumbersToFarsi
import ir.sysara.util.createImageUri
import ir.sysara.util.handleLinkClick
import ir.sysara.util.setGone
import ir.sysara.util.setOnClick
import ir.sysara.util.setVisible
import ir.sysara.util.setVisibleOrGone
import kotlinx.coroutines.launch
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody

class SettingFragment : BaseFragment() {

    companion object {
        /**
         * Puts the flag into arguments under the key that onCreate reads back, so the flag
         * survives recreation of the fragment.
         */
        fun newInstance(shouldOpenEditProfile: Boolean): SettingFragment {
            return SettingFragment().apply {
                arguments = bundleOf("SHOULD_OPEN_EDIT_PROFILE_KEY" to shouldOpenEditProfile)
            }
        }
    }

    /**
     * When true, onViewCreated opens an edit sheet at once, and finishOrRunCallback navigates back
     * instead of running its callback.
     */
    private var shouldOpenEditProfile = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // If the fragment has no arguments, the flag stays false.
        arguments?.let {
            shouldOpenEditProfile = it.getBoolean("SHOULD_OPEN_EDIT_PROFILE_KEY")
        }
    }

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
        ): View? {
        return inflater.inflate(R.layout.fragment_setting, container, false)
    }

    override fun onResume() {
        super.onResume()
        // Picks up a cropped image URI that onActivityResult stored after the crop screen
        // returned. Clearing it right after starting the upload keeps a later resume from
        // uploading the same image again.
        SharedUriHolder.getSharedUri()?.let {
            uploadAvatar(it)
            SharedUriHolder.setSharedUri(null)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        showInitialFragment()
        registerProfileResultListener()

        // For a logged-in user this also starts a network fetch, whose result redraws the name and
        // avatar a second time.
        updateAuthState()
        updateUsernameText()

        val versionNumberText = requireView().findViewById<MaterialTextView>(R.id.version)
        val versionText = getString(R.string.version_number_text)
        val versionName = BuildConfig.VERSION_NAME
        // The string resource is a format pattern filled with VERSION_NAME, and its digits are
        // then converted to Farsi numerals.
        val versionNumber = String.format(versionText, versionName)
        val versionNumberModifiedText = versionNumber.convertNumbersToFarsi()
        versionNumberText.text = versionNumberModifiedText

        val closeButton = requireView().findViewById<AppCompatImageButton>(R.id.closeButton)
        // The close button only appears when events are enabled in UserPrefs.
        closeButton.setVisibleOrGone(UserPrefs.isEventsEnabled)
        closeButton.setOnClick {
            navigateBack()
        }

        val cloudStorageText = requireView().findViewById<MaterialTextView>(R.id.cloudStorageText)
        cloudStorageText.setOnClick {
            handleLinkClick(LinkType.CloudStorage, view.context)
        }

        val helpLinkText = requireView().findViewById<MaterialTextView>(R.id.helpLinkText)
        helpLinkText.setOnClick {
            handleLinkClick(LinkType.Help, view.context)
        }

        val helpText = requireView().findViewById<MaterialTextView>(R.id.helpText)
        helpText.setOnClick {
            openHelpScreen()
        }

        val usageTermsText = requireView().findViewById<MaterialTextView>(R.id.usageTermsText)
        usageTermsText.setOnClick {
            handleLinkClick(LinkType.UsageTerms, view.context)
        }

        val privacyText = requireView().findViewById<MaterialTextView>(R.id.privacyText)
        privacyText.setOnClick {
            handleLinkClick(LinkType.Privacy, view.context)
        }

        val aboutUsText = requireView().findViewById<MaterialTextView>(R.id.aboutUsText)
        aboutUsText.setOnClick {
            handleLinkClick(LinkType.AboutUs, view.context)
        }

        val logOutButton = requireView().findViewById<MaterialButton>(R.id.logOutButton)
        logOutButton.setOnClick {
            // This callback runs once logout is confirmed. It redraws the account section from
            // UserPrefs and posts to EventBus so other listeners can react.
            DialogHelper.showLogOut(it.context) {
                updateAuthState()
                EventBus.post(0, Any())
            }
        }

        val changeLoginButton = requireView().findViewById<MaterialButton>(R.id.changeLoginButton)
        changeLoginButton.setOnClick {
            // A logged-in user gets the profile sheet. Anyone else goes through login, and the
            // account section is redrawn after it.
            if (hasPhone()) {
                showProfileFragment()
            } else {
                handleLoginIfNeeded {
                    updateAuthState()
                }
            }
        }

        setupDebugButton()
        setupMyEvents()
    }

    override fun getScreenName() = "Setting"

    override fun onViewReady() {
        UxEventSender.trackFragmentOpened(this)
    }

    private fun showInitialFragment() {
        if (shouldOpenEditProfile) {
            val fragment = when {
                // With an avatar, the photo sheet opens and the flag is passed on. Without one,
                // username editing opens directly.
                hasAvatarUrl() -> ChangeProfilePhotoBottomSheetFragment.newInstance(shouldOpenEditProfile)
                else -> EditUsernameBottomSheet.newInstance()
            }
            openBottomSheet(fragment)
        }
    }

    private fun showProfileFragment() {
        openBottomSheet(ChangeProfilePhotoBottomSheetFragment())
    }

    private fun openHelpScreen() {
        // The topic is passed as its enum ordinal, so the sheet must map it back using the same
        // HelpTopic order.
        val fragment = HelpBottomSheet().apply {
            arguments = bundleOf(
                    "HELP_TYPE" to HelpTopic.SETTING.ordinal,
            )
        }
        openBottomSheet(fragment)
    }

    private fun setupDebugButton() {
        val releaseTypes = listOf("release")
        if (releaseTypes.contains("debug") || releaseTypes.contains("demo")) {
            val debugButton = requireView().findViewById<AppCompatImageButton>(R.id.debugButton)
            debugButton.setVisible()
            debugButton.setOnClick {
                DialogHelper.showSelectServerDialog(activity)
            }
        } else {
            val debugButton = requireView().findViewById<AppCompatImageButton>(R.id.debugButton)
            debugButton.setGone()
        }
    }


    /**
     * Declared as a property initializer so it is registered before the fragment starts, as the
     * Activity Result API requires. A null uri, where nothing was picked, does nothing. Otherwise
     * UCrop crops to a 1:1 ratio capped at 512 by 512 pixels, writing to a fresh URI from
     * createImageUri. It reports back through onActivityResult because this fragment is passed to
     * start.
     */
    private val imagePickerLauncher = registerForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        uri?.let {
            val destinationUri = createImageUri(requireContext())
            val crop = UCrop.of(it, destinationUri)
                .withAspectRatio(1F, 1F)
                .withOptions(
                    UCrop.Options().apply {
                        setHideBottomControls(true)
                        setCircleDimmedLayer(true)
                    }
                )
                .withMaxResultSize(512, 512)
            activity?.let { hostActivity ->
                crop.start(hostActivity, this@SettingFragment)
            }
        }
    }

    private fun launchImagePicker() {
        imagePickerLauncher.launch("image/*")
    }

    private fun uploadAvatar(uri: Uri) {
        // Uri.toFile only accepts file-scheme URIs, so the crop destination must be one.
        val imageFile = uri.toFile()
        val requestFile = imageFile.asRequestBody("image/*".toMediaTypeOrNull())
        val body = MultipartBody.Part.createFormData("avatar", imageFile.name, requestFile)

            lifecycleScope.launch {
            // Runs in the fragment's lifecycle scope, not the view's, so the view may already be
            // gone when this returns. loadAvatar tolerates that.
            when (val result = ApiHelper.updateProfile(body)) {
                is ApiResult.Success -> {
                    // On success, the new URL is saved only if the host activity currently has a
                    // profilePicture view. Any failure goes to handleErrors.
                    if (activity?.findViewById<ImageView>(R.id.profilePicture) != null) {
                        saveAvatarUrl(result.value.url)
                        }
                    }
                else -> {
                    handleErrors(activity, result)
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // A result with no Intent is ignored entirely, whatever its codes.
        if (data == null) return

        when {
            resultCode == Activity.RESULT_OK && requestCode == UCrop.REQUEST_CROP -> {
                // If UCrop gives no output URI, nothing is stored and onResume uploads nothing.
                val imageUri = UCrop.getOutput(data) ?: return
                SharedUriHolder.setSharedUri(imageUri)
            }
            resultCode == UCrop.RESULT_ERROR -> {
                val cropError = UCrop.getError(data)
                // A crop error is reported only when UCrop supplies a Throwable.
                cropError?.let { CrashReporter.captureError(it) }
            }
        }
    }

    private fun loadAvatar(avatarUrl: String?) {
        // Returns quietly when the view is gone, for example when an upload or delete finishes
        // after the view was destroyed.
        val profilePicture = view?.findViewById<AppCompatImageView>(R.id.profilePicture) ?: return

        // A null or empty URL shows the placeholder person icon. Any other URL is loaded by Glide
        // with a circle crop.
        if (!avatarUrl.isNullOrEmpty()) {
            Glide.with(profilePicture)
                .applyDefaultRequestOptions(RequestOptions.circleCropTransform())
                .load(avatarUrl)
                .into(profilePicture)
        } else {
            profilePicture.setImageResource(R.drawable.ic_person_outlined_72)
        }
    }

    private fun setupMyEvents() {
        val myEvents = requireView().findViewById<MaterialTextView>(R.id.myEvents)
        myEvents.visibility = if (UserPrefs.isEventsEnabled) View.VISIBLE else View.GONE


        // The badge shows only for a logged-in user who has not yet opened My Events.
        val showNewBadge = !UserPrefs.isMyEventShowed && hasPhone()
        myEvents.setCompoundDrawablesWithIntrinsicBounds(
            if (showNewBadge) R.drawable.ic_badge_one else 0,
            0,
            0,
            0
        )

        // Shared by both click paths below. It sets the seen flag and clears the badge only once,
        // then opens MyEventsFragment every time.
        val resetBadgeAndOpenEvents = {
            if (!UserPrefs.isMyEventShowed) {
                UserPrefs.isMyEventShowed = true
                myEvents.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
            }

            openFragment(MyEventsFragment(), true)
        }

        myEvents.setOnClickListener {
            if (hasPhone()) {
                resetBadgeAndOpenEvents()
            } else {
                // After a successful login, the badge is reset and events open before the account
                // section is redrawn.
                handleLoginIfNeeded {
                    resetBadgeAndOpenEvents()
                    updateAuthState()
                }
            }
        }
    }

    private fun registerProfileResultListener() {
        // The listener is on the activity's fragment manager with this fragment as its lifecycle
        // owner, so results arrive only while this fragment is started. It is removed when the
        // fragment is destroyed. A missing value defaults to an empty string, which matches no
        // branch, as does any unknown value.
        requireActivity().supportFragmentManager.setFragmentResultListener("CHANGE_PROFILE_RESULT", this) { requestKey, bundle ->
            if (requestKey == "CHANGE_PROFILE_RESULT") {
                val result = bundle.getString("PROFILE_RESULT_KEY", "")
                when (result) {
                    "RESULT_CHANGE_PHOTO" -> launchImagePicker()
                    "RESULT_DELETE_PHOTO" -> deleteAvatar()
                    "RESULT_EDIT_USERNAME" -> finishOrRunCallback {
                        // After a username edit, the name is refreshed here, or the screen is left
                        // if it was opened directly for editing.
                        updateUsernameText()
                    }

                    "RESULT_NOTHING" -> finishOrRunCallback()
                }
            }
        }
    }

    private fun updateAuthState() {
        updateUsernameText()

        // hasPhone decides the logged-in state. The cached avatar shows first, then fetchUserInfo
        // replaces the name and avatar with server values.
        if (hasPhone()) {
            loadAvatar(UserPrefs.avatarUrl)
            fetchUserInfo()
            requireView().findViewById<MaterialButton>(R.id.changeLoginButton).setText(R.string.edit_profile)
            val phone = requireView().findViewById<MaterialTextView>(R.id.phoneNumberText)
            phone.text = UserPrefs.phone.convertNumbersToFarsi()
            phone.setVisible()
            requireView().findViewById<View>(R.id.logOutDivider).setVisible()
            requireView().findViewById<MaterialButton>(R.id.logOutButton).setVisible()
        } else {
            loadAvatar(null)
            requireView().findViewById<MaterialButton>(R.id.changeLoginButton).setText(R.string.login_to_account)
            requireView().findViewById<MaterialTextView>(R.id.phoneNumberText).setGone()
            requireView().findViewById<View>(R.id.logOutDivider).setGone()
            requireView().findViewById<MaterialButton>(R.id.logOutButton).setGone()
        }
    }

    private fun fetchUserInfo() {
        // Bound to the view lifecycle, so the redraws below run only while the view exists.
        viewLifecycleOwner.lifecycleScope.launch {
            when (val result = ApiHelper.fetchUserInfo()) {
                is ApiResult.Success -> {
                    val userInfo = result.value
                    // The values are stored in UserPrefs before redrawing, because
                    // updateUsernameText reads the name from there.
                    UserPrefs.displayName = userInfo.name
                    UserPrefs.accountType = userInfo.accountType
                    updateUsernameText()
                    saveAvatarUrl(userInfo.avatarUrl)
                }
                else -> {
                    handleErrors(activity, result)
                }
            }
        }
    }

    private fun deleteAvatar() {
        lifecycleScope.launch {
            when (val result = ApiHelper.deleteAvatar()) {
                is ApiResult.Success -> {
                    // Clearing the URL shows the placeholder. The sheet flow then finishes and
                    // other EventBus listeners are notified.
                    saveAvatarUrl(null)
                    finishOrRunCallback()
                    EventBus.post(1, Any())
                }
                else -> {
                    handleErrors(activity, result)
                }
            }
        }
    }

    private fun saveAvatarUrl(url: String?) {
        // Keeps UserPrefs and the shown image in step. The upload, fetch and delete paths all set
        // the avatar through here.
        UserPrefs.avatarUrl = url
        loadAvatar(url)
    }

    private fun updateUsernameText() {
        val username = UserPrefs.displayName
        // A null or blank name falls back to the generic account label.
        if (username.isNullOrBlank()) {
            requireView().findViewById<MaterialTextView>(R.id.usernameText).setText(R.string.user_account)
        } else {
            requireView().findViewById<MaterialTextView>(R.id.usernameText).text = username
        }
    }


    /**
     * Called after a sheet result. When the screen was opened for direct editing, it is left
     * entirely; otherwise the optional callback runs, and null does nothing.
     */
    private fun finishOrRunCallback(callback: (() -> Unit)? = null) {
        if (shouldOpenEditProfile) {
            navigateBack()
        } else {
            callback?.invoke()
        }
    }
}
