/*
 * Runs the screen shown before entering a room: it shows the user's avatar, name initials or a
 * placeholder, asks for a name when none is stored, and lets the user turn the microphone and a
 * front-camera preview on or off before joining. Arguments are read in onCreate, the views are
 * wired in onViewCreated, and on an admin's first resume startCallOrJoin shows a room-created
 * dialog, sends an SMS invite, or asks for permissions. The dialog answers through the
 * ActivityActions callbacks at the end of the class. Granted permissions flow through
 * handlePermissionGranted into the audio and camera state. joinRoom releases the camera and
 * launches the meeting with mute flags that are the inverse of audioEnabled and videoEnabled.
 */
package ir.sysara.activities

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.camera.core.CameraSelector
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResultListener
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.google.common.util.concurrent.ListenableFuture
import ir.sysara.R
import ir.sysara.api.ApiHelper
import ir.sysara.api.ApiResult
import ir.sysara.api.handleErrors
import ir.sysara.databinding.FragmentPrejoinBinding
import ir.sysara.events.EventBus
import ir.sysara.fragments.SettingFragment
import ir.sysara.fragments.ShareRoomDialogFragment
import ir.sysara.fragments.base.BaseFragment
import ir.sysara.fragments.base.navigateBack
import ir.sysara.fragments.base.openBottomSheet
import ir.sysara.fragments.base.openFragment
import ir.sysara.model.Room
import ir.sysara.model.UserPrefs
import ir.sysara.model.hasPhone
import ir.sysara.util.AnalyticsTracker
import ir.sysara.util.UxEventSender
import ir.sysara.util.asString
import ir.sysara.util.copyRoomLink
import ir.sysara.util.doOnTextChanged
import ir.sysara.util.getRoomTypeLabel
import ir.sysara.util.getString2
import ir.sysara.util.inviteBySms
import ir.sysara.util.setGone
import kotlinx.coroutines.launch
import okhttp3.MultipartBody

class PreJoinFragment : BaseFragment(), ActivityActions {
    private lateinit var binding: FragmentPrejoinBinding
    /**
     * Assigned only in initCameraProvider; releaseCamera cancels it so that a provider still
     * loading is never bound.
     */
    private lateinit var cameraProviderFuture: ListenableFuture<ProcessCameraProvider>
    /**
     * Set in onCreate from the fragment arguments and read by setupViews, startCallOrJoin,
     * joinRoom and the analytics calls.
     */
    private lateinit var room: Room

    /**
     * Registered while the fragment is being constructed, because the Activity Result API requires
     * registration before the fragment is created. Only granted entries are forwarded; a denied
     * permission is dropped without any message.
     */
    private val permissionLauncher: ActivityResultLauncher<Array<String>> =
        registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions(),
            { permissions ->
                permissions.entries.forEach {
                    if (it.value) {
                        handlePermissionGranted(it.key)
                    }
                }
            })

    /**
     * Stays null until the provider future completes and its listener runs.
     */
    private var cameraProvider: ProcessCameraProvider? = null

    /**
     * The two granted flags only ever go from false to true, so a later duplicate grant callback
     * cannot toggle audio or restart the camera a second time.
     */
    private var cameraGranted: Boolean = false
    private var audioGranted: Boolean = false
    /**
     * The enabled flags are inverted at join time: a false value here is passed on as muted.
     */
    private var audioEnabled: Boolean = false
    private var videoEnabled: Boolean = false
    /**
     * True from the moment a provider is requested until releaseCamera or a failed bind resets it.
     */
    private var cameraBound: Boolean = false

    private var isAdmin: Boolean = false
    private var isNewRoom: Boolean = false
    /**
     * When true, the next onResume launches the combined audio and camera request and then clears
     * the flag.
     */
    private var pendingPermissions: Boolean = false
    /**
     * An empty string means no contact; any other value switches the screen into call mode
     * (start-call label, SMS invite, call analytics).
     */
    private var contactKey: String = ""
    private var firstResume = true

    override fun getScreenName(): String {
        return "PreJoin"
    }

    companion object {
        /**
         * A null contactKey is stored as null, so getString returns null in onCreate and
         * contactKey stays empty.
         */
        fun newInstance(
            room: Room,
            isAdmin: Boolean,
            isNewRoom: Boolean,
            contactKey: String?
        ): PreJoinFragment {
            return PreJoinFragment().apply {
                arguments = bundleOf(
                    "PREJOIN_ROOM_KEY" to room,
                    "PREJOIN_IS_ADMIN_KEY" to isAdmin,
                    "PREJOIN_IS_NEW_ROOM_KEY" to isNewRoom,
                    "PREJOIN_CONTACT_KEY" to contactKey
                )
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // room is assigned only when the parcelable is present; without it the lateinit field
        // stays unset and the first read throws.
        arguments?.getParcelable<Room>("PREJOIN_ROOM_KEY")?.let { room = it }
        arguments?.getString("PREJOIN_CONTACT_KEY")?.let {
            contactKey = it
        }
        // getBoolean already returns false for a missing key; the elvis operator covers a null
        // arguments bundle.
        isNewRoom = arguments?.getBoolean("PREJOIN_IS_NEW_ROOM_KEY") ?: false
        isAdmin = arguments?.getBoolean("PREJOIN_IS_ADMIN_KEY") ?: false
    }

    /**
     * On an admin's first resume startCallOrJoin runs and pendingPermissions is armed, so the
     * resume after that, for example on returning from the dialog or the SMS app, launches the
     * permission request. Any later resume only refreshes the name views.
     */
    override fun onResume() {
        super.onResume()
        // Runs on every resume so that a name changed in the settings screen shows when the user
        // comes back.
        updateNameVisibility()
        if (pendingPermissions) {
            pendingPermissions = false
            permissionLauncher.launch(
                arrayOf(
                    Manifest.permission.RECORD_AUDIO,
                    Manifest.permission.CAMERA
                )
            )
        } else if (isAdmin && firstResume) {
            startCallOrJoin()
            firstResume = false
            pendingPermissions = true
        }
    }

    override fun onViewReady() {
        // Call mode and room mode report to different analytics events.
        if (hasContactKey()) {
            UxEventSender.trackCallPrejoinOpened(room, isAdmin, contactKey)
            AnalyticsTracker.trackOpenCallPrejoin()
        } else {
            UxEventSender.trackPrejoinOpened(room, isAdmin)
            AnalyticsTracker.trackOpenPrejoin(room)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentPrejoinBinding.inflate(
            inflater, container, false
        )

        // Lets data-bound expressions in the layout follow the view lifecycle rather than the
        // fragment lifecycle.
        binding.lifecycleOwner = viewLifecycleOwner
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The listener is registered before the fetch starts, so a refresh event posted while the
        // request is running still updates the views.
        registerRefreshListener()
        refreshUserInfo()
        setupViews()
    }

    private fun setupViews() {
        updateProfileDisplay()
        binding.changeUsernameText.text = createChangeNameText()
        // ClickableSpan only receives taps when the TextView has LinkMovementMethod.
        binding.changeUsernameText.movementMethod = LinkMovementMethod.getInstance()
        binding.roomLinkText.text = room.shareableLink
        binding.roomLinkText.setOnClickListener {
            copyRoomLink(requireContext(), room, true)
        }
        binding.enterNameInput.doOnTextChanged { text, _, _, _ ->
            // Without an avatar, the abbreviation follows the typed name
            if (UserPrefs.avatarUrl.isNullOrBlank()) {
                showAbbreviation(!text.isNullOrBlank())
                // For example, typing "Ali Reza" shows "A", a zero-width non-joiner and "R".
                binding.nameAbbreviation.text = buildAbbreviation(text?.toString())
            }
        }

        // The button and the caption above it carry the same label.
        binding.joinRoomButton.text = getJoinButtonText()
        binding.enterRoomText.text = getJoinButtonText()
        binding.joinRoomButton.setOnClickListener {
            onJoinClicked()
        }
        binding.videoButton.setOnClickListener {
            onVideoClicked(it.context)
        }
        binding.audioButton.setOnClickListener {
            onAudioClicked(it.context)
        }
        binding.closeButton.setOnClickListener {
            navigateBack(this)
        }
        binding.toolbarTitle.text = room.title
    }

    private fun registerRefreshListener() {
        // Whenever event 1 is posted, the name fields and the profile image are recomputed from
        // UserPrefs.
        EventBus.observe(1, this, Observer<Any> {
            updateNameVisibility()
            updateProfileDisplay()
        })
    }

    private fun fetchUserInfo() {
        // launchWhenStarted suspends the block while the fragment is below STARTED, so views are
        // only touched while they are on screen.
        lifecycleScope.launchWhenStarted {
            when (val response = ApiHelper.fetchUserInfo()) {
                is ApiResult.Success -> {
                    // The server name overwrites the stored one, and setAvatarUrl decides whether
                    // the picture needs to be redrawn.
                    UserPrefs.displayName = response.value.name
                    updateNameVisibility()
                    setAvatarUrl(response.value.avatarUrl)
                }
                else -> handleErrors(activity, response)
            }
        }
    }

    private fun refreshUserInfo() {
        // Only users with a phone are fetched from the server; the others are drawn from the
        // locally stored preferences.
        if (hasPhone()) fetchUserInfo()
        else {
            updateNameVisibility()
            updateProfileDisplay()
        }
    }

    private fun setAvatarUrl(avatarUrl: String?) {
        // The avatar URL is stored in avatarUrl. An unchanged value skips the redraw, so the image
        // is not loaded again.
        if (UserPrefs.avatarUrl == avatarUrl) return
        UserPrefs.avatarUrl = avatarUrl
        updateProfileDisplay()
    }

    private fun updateProfileDisplay() {
        // The order of precedence is avatar image, then the initials of the stored name, then the
        // default profile drawable.
        if (!UserPrefs.avatarUrl.isNullOrBlank()) {
            showAbbreviation(false)
            Glide.with(binding.profilePicture)
                .applyDefaultRequestOptions(RequestOptions.circleCropTransform())
                .load(UserPrefs.avatarUrl)
                .into(binding.profilePicture)
        } else if (!UserPrefs.displayName.isNullOrBlank()) {
            showAbbreviation(true)
            binding.nameAbbreviation.text = buildAbbreviation(UserPrefs.displayName)
        } else {
            showAbbreviation(false)
            binding.profilePicture.setImageResource(R.drawable.ic_prejoin_profile)
        }
    }

    private fun showAbbreviation(isVisible: Boolean) {
        // Exactly one of the initials view and the picture view is visible at any time.
        binding.nameAbbreviation.visibility = if (isVisible) View.VISIBLE else View.GONE
        binding.profilePicture.visibility = if (isVisible) View.GONE else View.VISIBLE
    }

    // First letter of the name and of the text after its first space, joined by a zero-width non-joiner
    private fun buildAbbreviation(input: String?): String {
        // Example: " Ali  Reza " trims to "Ali  Reza", and the text after the first space is "
        // Reza", so the second character is a space. For "Ali", the default "" leaves just "A"
        // followed by the joiner.
        if (input.isNullOrBlank()) return ""
        val cleaned = input.trim()
        val nextChar = cleaned.substringAfter(" ", "").firstOrNull() ?: ""
        return cleaned.first() + "\u200C" + nextChar
    }

    private fun getJoinButtonText(): String {
        // In call mode the label is "start call"; otherwise the room-or-group label is chosen by
        // room.isPrivate.
        return if (hasContactKey())
            getString2(R.string.start_call)
        else
            getRoomTypeLabel(R.string.join_room_or_group, room.isPrivate)
    }

    private fun updateNameVisibility() {
        // When no display name is stored, the name input shows, and
        // the stored-name and change-name texts are hidden; otherwise the stored name is shown.
        val nameMissing = UserPrefs.displayName.isNullOrBlank()
        binding.enterNameInputLayout.visibility = if (nameMissing) View.VISIBLE else View.GONE
        binding.changeUsernameText.visibility = if (nameMissing) View.GONE else View.VISIBLE
        binding.usernameText.visibility = if (nameMissing) View.GONE else View.VISIBLE
        if (!nameMissing)
            binding.usernameText.text = UserPrefs.displayName
    }

    private fun createChangeNameText(): SpannableString {
        val linkText = getString2(R.string.user_account)
        val fullText = getString2(R.string.change_name_info)
        val spannable = SpannableString(fullText)
        val clickSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                openFragment(
                    this@PreJoinFragment,
                    SettingFragment.newInstance(true), true
                )
            }
        }
        // This requires change_name_info to contain the user_account text; otherwise indexOf
        // returns -1 and setSpan throws.
        val start = fullText.indexOf(linkText)
        spannable.setSpan(clickSpan, start, start + linkText.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        return spannable
    }

    /**
     * With a stored name the user joins at once. Without one, a blank input shows an error on the
     * layout, a user without a phone joins under the typed name without saving it, and a user with
     * a phone saves the name first and joins once the server confirms it.
     */
    private fun onJoinClicked() {
        when {
            UserPrefs.displayName.isNullOrBlank() -> {
                when {
                    binding.enterNameInput.asString().isBlank() -> {
                        binding.enterNameInputLayout.error = getString2(R.string.name_is_necessary)
                        binding.enterNameInputLayout.isErrorEnabled = true
                    }
                    !hasPhone() -> joinRoom(binding.enterNameInput.asString())
                    else -> saveName()
                }
            }
            else -> joinRoom(UserPrefs.displayName)
        }
    }

    /**
     * When the permission is not yet marked granted, requestPermission first checks the system
     * state, so an existing grant skips the dialog.
     */
    private fun onVideoClicked(context: Context) {
        if (cameraGranted)
            startCamera()
        else
            requestPermission(context, Manifest.permission.CAMERA)
    }

    private fun onAudioClicked(context: Context) {
        if (audioGranted)
            toggleAudio()
        else
            requestPermission(context, Manifest.permission.RECORD_AUDIO)
    }

    private fun startCallOrJoin() {
        // A new public room first shows the room-created dialog with this fragment as its
        // ActivityActions callback, and then stops; the permission request comes later through
        // those callbacks.
        if (isNewRoom && !room.isPrivate) {
            DialogHelper.showRoomCreated(
                activity,
                room,
                this
            )
            return
        }
        if (hasContactKey()) {
            inviteBySms(activity, room, contactKey)
        } else {
            permissionLauncher.launch(
                arrayOf(
                    Manifest.permission.RECORD_AUDIO,
                    Manifest.permission.CAMERA
                )
            )
        }
    }

    private fun hasContactKey(): Boolean {
        return contactKey.isNotEmpty()
    }

    private fun saveName() {
        // The trimmed name is sent as the multipart form field "name".
        val nameBody = MultipartBody.Part.createFormData(
            "name",
            binding.enterNameInput.asString().trim()
        )
        lifecycleScope.launchWhenStarted {
            when (val result = ApiHelper.updateProfile(nameBody)) {
                is ApiResult.Success -> {
                    // The user joins under the name the server returned, not the raw input.
                    UserPrefs.displayName = result.value.name
                    joinRoom(UserPrefs.displayName)
                    UxEventSender.trackUsernameUpdated()
                }
                else -> handleErrors(activity, result)
            }
        }
    }

    private fun startCamera() {
        // The first call binds the camera asynchronously; every later call only toggles the
        // preview and video flag while the camera stays bound.
        if (cameraBound)
            toggleVideo()
        else {
            initCameraProvider()
            cameraBound = true
        }
    }

    private fun bindUseCases(cameraProvider: ProcessCameraProvider?) {
        val preview = Preview.Builder().build()
        val cameraSelector = CameraSelector.Builder()
            .requireLensFacing(CameraSelector.LENS_FACING_FRONT)
            .build()

        // COMPATIBLE mode makes PreviewView render through a TextureView.
        binding.previewView
            .implementationMode = PreviewView.ImplementationMode.COMPATIBLE
        preview.setSurfaceProvider(binding.previewView.surfaceProvider)

        try {
            // The use case is bound to this fragment's lifecycle, so CameraX stops the preview
            // when the fragment stops.
            cameraProvider?.bindToLifecycle(this, cameraSelector, preview)
            // A successful bind turns video on, also after releaseCamera left videoEnabled true.
            videoEnabled = false
            toggleVideo()
        } catch (e: Exception) {
            // A failed bind, for example with no front camera, clears cameraBound so that the next
            // video tap tries again from scratch.
            cameraBound = false
            Toast.makeText(
                context,
                getText(R.string.cannot_initiate_camera),
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    private fun handlePermissionGranted(permission: String) {
        when (permission) {
            // audioGranted is checked before toggling, so the first grant turns the microphone on
            // and any repeated RECORD_AUDIO grant leaves it on.
            Manifest.permission.RECORD_AUDIO -> {
                if (!audioGranted) {
                    audioGranted = true
                    toggleAudio()
                }
            }
            Manifest.permission.CAMERA -> {
                if (!cameraGranted) {
                    cameraGranted = true
                    startCamera()
                }
            }
        }
    }

    private fun requestPermission(context: Context, permission: String) {
        if (ContextCompat.checkSelfPermission(
                context,
                permission
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            handlePermissionGranted(permission)
        } else {
            // Results return through permissionLauncher and then reach handlePermissionGranted.
            permissionLauncher.launch(arrayOf(permission))
        }
    }

    private fun initCameraProvider() {
        if (context != null) {
            cameraProviderFuture = ProcessCameraProvider.getInstance(requireContext())
            // The listener runs on the main executor because bindUseCases touches views.
            cameraProviderFuture.addListener(
                Runnable {
                    // A camera released meanwhile (its future maybe cancelled) binds nothing.
                    if (!cameraBound) return@Runnable
                    // By the time the listener runs the future has completed, so get() returns
                    // without blocking.
                    cameraProvider = cameraProviderFuture.get()
                    bindUseCases(cameraProvider)
                }, ContextCompat.getMainExecutor(requireContext())
            )
        }
    }

    private fun joinRoom(displayName: String?) {
        // The camera is released before the meeting starts.
        releaseCamera()
        // Example: with the microphone on and the camera off, the call receives false for the
        // audio mute flag and true for the video mute flag. displayName may be null when a stored
        // name was read as null.
        startJitsiMeet(
            activity,
            room,
            !audioEnabled,
            !videoEnabled,
            displayName = displayName
        )
        onRoomJoined()
    }

    private fun onRoomJoined() {
        if (hasContactKey()) {
            UxEventSender.trackCallRoomOpened(room, contactKey)
            AnalyticsTracker.trackStartCallContact()
        } else {
            UxEventSender.trackRoomOpened(room)
            AnalyticsTracker.trackOpenRoom()
        }
    }

    private fun toggleAudio() {
        // Each call flips the state, so the caller decides when a toggle is wanted;
        // handlePermissionGranted calls it once, on the first grant.
        audioEnabled = !audioEnabled
        updateAudioButton()
        UxEventSender.trackPrejoinAudioChanged(audioEnabled)
    }

    private fun updateAudioButton() {
        binding.audioButton.apply {
            if (audioEnabled) {
                setBackgroundResource(R.drawable.audio_on_bg)
                setImageResource(R.drawable.ic_mic_on)
                contentDescription = getString2(R.string.content_description_audio_on)
            } else {
                setBackgroundResource(R.drawable.audio_off_bg)
                setImageResource(R.drawable.ic_mic_off)
                contentDescription = getString2(R.string.content_description_audio_off)
            }
        }
    }

    private fun toggleVideo() {
        videoEnabled = !videoEnabled
        updateVideoButton()
        // The preview is hidden together with video off, although the camera stays bound until
        // releaseCamera.
        binding.previewView.visibility = if (videoEnabled) View.VISIBLE else View.GONE
        UxEventSender.trackPrejoinVideoChanged(videoEnabled)
    }

    private fun updateVideoButton() {
        binding.videoButton.apply {
            if (videoEnabled) {
                setBackgroundResource(R.drawable.audio_on_bg)
                setImageResource(R.drawable.ic_video_on)
                contentDescription = getString2(R.string.content_description_video_on)
            } else {
                setBackgroundResource(R.drawable.audio_off_bg)
                setImageResource(R.drawable.ic_video_off)
                contentDescription = getString2(R.string.content_description_video_off)
            }
        }
    }

    private fun releaseCamera() {
        // The guard makes repeated calls harmless, and it also covers the case where
        // cameraProviderFuture was never assigned.
        if (!cameraBound) return
        binding.previewView.setGone()
        cameraProviderFuture.cancel(true)
        // unbindAll stops the preview use case; cameraProvider is still null if the future had not
        // completed.
        cameraProvider?.unbindAll()
        cameraBound = false
    }

    /**
     * This is the dialog's reject callback; it goes straight to the combined audio and camera
     * request.
     */
    override fun onRejectClicked() {
        permissionLauncher.launch(
            arrayOf(
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.CAMERA
            )
        )
    }

    override fun onTextButtonClicked() {
        ActivityBinder.onBindSecond(this)
    }

    override fun onAcceptClicked() {
        // The listener is registered before the sheet opens so that its result is not missed. A
        // result asking for permissions launches the request now; any other result defers it to
        // the next onResume through pendingPermissions.
        setFragmentResultListener("SHARE_ROOM_RESULT") { requestKey, args ->
            if (requestKey == "SHARE_ROOM_RESULT") {
                if (args.getBoolean("SHOULD_SHOW_PERMISSIONS"))
                    permissionLauncher.launch(arrayOf(
                        Manifest.permission.RECORD_AUDIO,
                        Manifest.permission.CAMERA
                    ))
                else
                    pendingPermissions = true
            }
        }
        openBottomSheet(
            this,
            ShareRoomDialogFragment.newInstance(room)
        )
    }
}
