/*
 * Plays a room's HLS live stream fullscreen with ExoPlayer. onCreate reads the room and builds the
 * views. The player is created in onStart on API 24+ or in onResume otherwise, and is released in
 * onPause after its window and position are saved; the next player seeks back to them when
 * attached. The activity listens to its own player. A 404 from the stream opens a not-started
 * dialog offering a retry or exit. Playing-state changes toggle a refresh overlay that rebuilds
 * the player. The track-settings dialog is limited to one at a time.
 */
package ir.sysara.activities

import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import androidx.appcompat.widget.AppCompatImageButton
import androidx.constraintlayout.widget.ConstraintLayout
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.hls.HlsMediaSource
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter
import com.google.android.exoplayer2.upstream.HttpDataSource
import com.google.android.exoplayer2.util.Util
import com.google.android.material.textview.MaterialTextView
import ir.sysara.ApplicationLoader
import ir.sysara.R
import ir.sysara.fragments.base.BaseActivity
import ir.sysara.live.LiveDialogs
import ir.sysara.model.Room
import ir.sysara.util.UxEventSender
import ir.sysara.util.setGone
import ir.sysara.util.setOnClick
import ir.sysara.util.setVisibleOrGone

class LiveActivity : BaseActivity(), Player.EventListener {

    override fun getScreenName() = "LiveActivity"

    private lateinit var videoView: PlayerView
    private lateinit var liveRoom: Room
    private var player: SimpleExoPlayer? = null
    private var trackSelector: DefaultTrackSelector? = null
    /**
     * Blocks a second track dialog while one is open; reset by the dismiss callback given to
     * createTrackDialog.
     */
    private var trackDialogShown = false
    /**
     * Filled by savePlayerState before release and used by startPlayback to seek the next player
     * back to the same spot.
     */
    private var resumeWindow = 0
    private var resumePosition: Long = 0
    private var playWhenReady = true

    /**
     * Mapped track info exists only once the player has resolved the stream's tracks, so taps
     * before that do nothing.
     */
    private fun showTrackDialog() {
        if (trackSelector?.currentMappedTrackInfo != null && !trackDialogShown &&
            LiveDialogs.shouldShowTrackDialog(trackSelector)
        ) {
            trackDialogShown = true
            val dialog = LiveDialogs.createTrackDialog(trackSelector) { trackDialogShown = false }
            dialog.show(supportFragmentManager, null)
            UxEventSender.trackLiveSettingClicked()
        }
    }

    private fun buildMediaSource(uri: Uri): MediaSource {
        val mediaDataSourceFactory = ApplicationLoader.getApp().getDataSourceFactory()
        // Chunkless preparation lets ExoPlayer prepare from the playlist's declared formats
        // without first loading media segments.
        return HlsMediaSource.Factory(mediaDataSourceFactory).setAllowChunklessPreparation(true).createMediaSource(uri)
    }

    /**
     * Immersive-sticky flags hide the status and navigation bars; reapplied in every onResume
     * because the system can clear them.
     */
    private fun hideSystemUi() {
        videoView.systemUiVisibility =
            View.SYSTEM_UI_FLAG_LOW_PROFILE or View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
    }

    /**
     * Despite the name, it rebuilds the player: release saves the position, then initializePlayer
     * creates a fresh player and seeks back. Used by the refresh overlay and the 404 retry.
     */
    fun stopAndRelease() {
        releasePlayer()
        initializePlayer()
    }

    private fun initControls() {
        // The layout is inflated here, so videoView and the other views exist only after
        // initControls.
        setContentView(R.layout.activity_live)
        videoView = findViewById(R.id.videoView)
        findViewById<AppCompatImageButton>(R.id.btnBack).setOnClickListener { onBackPressed() }
        findViewById<MaterialTextView>(R.id.deleteSignalTextView).setOnClick { showTrackDialog() }
        findViewById<ConstraintLayout>(R.id.refreshLayout).setOnClick {
            // The overlay hides at once; onIsPlayingChanged shows it again if the new player stops
            // playing.
            findViewById<ConstraintLayout>(R.id.refreshLayout).setGone()
            stopAndRelease()
            UxEventSender.trackLiveRefreshClicked()
        }

        configurePlayerView()
        findViewById<MaterialTextView>(R.id.liveRoomLiveTextView)?.text = liveRoom.title
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val bundle = intent.extras
        // liveRoom must be set here because initControls reads its title right after; it is set
        // only when LIVE_ROOM_KEY is present.
        if (bundle != null) {
            if (bundle.containsKey("LIVE_ROOM_KEY")) {
                liveRoom = intent.getParcelableExtra("LIVE_ROOM_KEY")!!
            }
        }
        initControls()
        recordRoomView()
    }

    override fun onStart() {
        super.onStart()
        // On API 24+ the player is built in onStart; on older versions onResume builds it.
        if (Util.SDK_INT >= 24) {
            initializePlayer()
        }
    }

    override fun onResume() {
        super.onResume()
        hideSystemUi()
        // Also rebuilds after onPause released the player while the activity stayed started, as in
        // pause then resume on API 24+.
        if (Util.SDK_INT < 24 || player == null) {
            initializePlayer()
        }

    }

    override fun onPause() {
        super.onPause()
        releasePlayer()
    }

    private fun initializePlayer() {
        // An existing player is only told to play, without reattaching the view or seeking.
        if (player == null) {
            trackSelector = DefaultTrackSelector(this, AdaptiveTrackSelection.Factory())
            trackSelector?.setParameters(
                DefaultTrackSelector.ParametersBuilder(this).build()
            )
            // Rebuilds from the current parameters, adding multiple adaptive selections on top of
            // the defaults set just above.
            trackSelector!!.setParameters(trackSelector!!.buildUponParameters().setAllowMultipleAdaptiveSelections(true))

            // The country code seeds the initial bandwidth estimate before any measurement exists.
            val bandwidthMeter = DefaultBandwidthMeter.Builder(this).setInitialBitrateEstimate("IR").build()

            val mediaSource = buildMediaSource(Uri.parse(liveRoom.liveStreamUrl))
            player = SimpleExoPlayer.Builder(
                this, ApplicationLoader.getApp().buildRenderersFactory(true)
            ).setTrackSelector(trackSelector!!).setBandwidthMeter(bandwidthMeter).build()

            player?.apply {
                // Both false flags keep the player's position and state when it prepares the new
                // source.
                prepare(mediaSource, false, false)
                addListener(this@LiveActivity)
            }
            startPlayback(true)
        } else {
            startPlayback(false)
        }
    }

    private fun releasePlayer() {
        // State is saved first because release discards the position and window.
        savePlayerState()
        player?.release()
        player = null
    }

    private fun savePlayerState() {
        player?.apply {
            // The qualifier targets the activity field; inside apply, a bare playWhenReady refers
            // to the player's property.
            this@LiveActivity.playWhenReady = playWhenReady
            resumePosition = currentPosition
            resumeWindow = currentWindowIndex
        }
    }

    /**
     * attachView is true only for a newly built player, which needs the view and the saved
     * position; an existing one keeps both.
     */
    private fun startPlayback(attachView: Boolean) {
        player?.apply {
            if (attachView) {
                videoView.player = player
                seekTo(resumeWindow, resumePosition)
            }
            playWhenReady = true
        }
    }

    private fun configurePlayerView() {
        window.clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN)
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        // FIT keeps the video's aspect ratio and letterboxes any leftover space.
        videoView.resizeMode = AspectRatioFrameLayout.RESIZE_MODE_FIT
    }

    private fun recordRoomView() {
        UxEventSender.trackLiveStart(liveRoom)
    }

    override fun onPlayerError(error: ExoPlaybackException) {
        val cause = error.cause
        // Only an HTTP 404 opens the dialog; other playback errors get no handling here, though
        // the overlay still appears when playback stops.
        if (cause is HttpDataSource.InvalidResponseCodeException && cause.responseCode == 404) {
            DialogHelper.showLiveNotStarted(
                this,
                liveRoom.title
            , object : ActivityActions {
                override fun onAcceptClicked() {
                    stopAndRelease()
                }
                override fun onRejectClicked() {
                    finish()
                }
            })
        }
    }

    override fun onIsPlayingChanged(isPlaying: Boolean) {
        // The refresh overlay shows whenever playback is not running, such as while buffering,
        // paused or after an error, and hides while playing.
        findViewById<ConstraintLayout>(R.id.refreshLayout).setVisibleOrGone(!isPlaying)
        UxEventSender.trackPlayerStateChanged(isPlaying)
    }

}
