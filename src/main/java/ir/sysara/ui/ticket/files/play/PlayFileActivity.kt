/*
 * Plays one recorded file with ExoPlayer. The file comes from intent extras. It shows the file's
 * title and organizer over the video and reports how long the file actually played. startPlayer
 * builds the player in onStart or onResume, and releasePlayer tears it down in onStop. Position,
 * play state, mute state and speed are kept in fields, so each new player picks up where the last
 * one stopped. playerListener starts and stops playTimeStopwatch as playback starts and stops, and
 * onDestroy sends the elapsed time with the package and file ids. Launcher builds the intent and
 * chooses the picture-in-picture subclass on O and later.
 */
package ir.sysara.ui.ticket.files.play

import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.View.SYSTEM_UI_FLAG_FULLSCREEN
import android.view.View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
import android.view.View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
import android.view.View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
import android.view.View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
import android.view.View.SYSTEM_UI_FLAG_LAYOUT_STABLE
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.util.Util
import com.google.android.material.button.MaterialButton

import ir.sysara.ApplicationLoader
import ir.sysara.R
import ir.sysara.api.model.RecordedFile
import ir.sysara.data.model.Organizer
import ir.sysara.fragments.base.BaseActivity
import ir.sysara.util.UxEventSender
import ir.sysara.util.roundedCorners
import ir.sysara.util.setVisible
import ir.sysara.widgets.Stopwatch

open class PlayFileActivity : BaseActivity(), Player.EventListener {
    /**
     * Without a "file" extra the non-null assertion throws on first access, which happens in
     * setupViews during onCreate.
     */
    private val recordedFile by lazy { intent.getParcelableExtra<RecordedFile?>("file")!! }
    private val organizer by lazy { intent.getParcelableExtra<Organizer?>("organizer")!! }
    /**
     * Becomes -1 when the extra is absent; it is only used as a string in the onDestroy report.
     */
    private val packageId by lazy { intent.getIntExtra("packageId", -1) }

    /**
     * Protected so PipPlayFileActivity can hide and show it around picture-in-picture.
     */
    protected val backButton by lazy { findViewById<ImageButton>(R.id.btn_back) }

    private val fileTitle by lazy { findViewById<TextView>(R.id.file_title) }
    private val titleBackground by lazy { findViewById<View>(R.id.title_background) }

    private val organizerImage by lazy { findViewById<ImageView>(R.id.organizer_image) }
    private val organizerName by lazy { findViewById<TextView>(R.id.organizer_name) }

    protected val playerView by lazy { findViewById<PlayerView>(R.id.videoView) }

    /**
     * Null between releasePlayer and the next startPlayer; startPlayer uses that as its guard.
     */
    private var player: SimpleExoPlayer? = null
    /**
     * Written by releasePlayer and read by startPlayer, so a rebuilt player resumes at the same
     * position and with the same play state.
     */
    private var playbackPosition: Long = 0
    private var playWhenReady = true
    private val playTimeStopwatch = Stopwatch()
    /**
     * Volume from before the last mute; null until muteAudio first runs with a player present.
     */
    private var savedVolume: Float? = null
    private var muted: Boolean = false
    private var playbackSpeed: Float = 1.0f

    private fun setupViews() {
        backButton.setOnClickListener { onBackPressed() }

        fileTitle.text = recordedFile.title

        val roundedCornerSize = resources.getDimensionPixelOffset(R.dimen.corner_radius_small)
        // The avatar is loaded only when a URL is present; otherwise the image view keeps what the
        // layout gives it.
        if (!organizer.avatarUrl.isNullOrEmpty()) {
            Glide.with(organizerImage)
                .load(organizer.avatarUrl)
                .apply(roundedCorners(roundedCornerSize))
                .into(organizerImage)
        }
        organizerName.text = organizer.name
    }

    private fun startPlayer() {
        // The guard means onStart and onResume can both call this in one cycle and still build
        // only one player.
        if (player != null) {
            return
        }

        val context = playerView.context

        val trackSelector = DefaultTrackSelector(context).apply {
            setParameters(buildUponParameters().setMaxVideoSize(100, 100))
        }

        val mediaUrl = Uri.parse(recordedFile.url)
        val mediaSource = createMediaSource(mediaUrl, context)

        val exoPlayer = SimpleExoPlayer.Builder(context).setTrackSelector(trackSelector).build().also { exoPlayer ->
            playerView.player = exoPlayer
            exoPlayer.playWhenReady = playWhenReady
            // The seek is applied before prepare, and prepare is called with resetPosition false,
            // so the saved position is kept.
            exoPlayer.seekTo(playbackPosition)
            exoPlayer.prepare(mediaSource, false, false)
        }
        player = exoPlayer

        // The stopwatch is driven by playerListener, which is attached to each new player.
        exoPlayer.addListener(playerListener)

        // A new player starts at its default volume, so the stored mute state is applied to it
        // again.
        if (muted) {
            muteAudio()
        } else {
            unmuteAudio()
        }

        findViewById<ImageView>(R.id.exo_volume).setVisible()
        findViewById<ImageView>(R.id.exo_volume).setOnClickListener {
            if (muted) unmuteAudio() else muteAudio()
        }

        applyPlaybackSpeed()
        findViewById<MaterialButton>(R.id.btn_play_speed).setVisible()
        findViewById<MaterialButton>(R.id.btn_play_speed).setOnClickListener {
            // Speeds cycle 1.0, 1.5, 2.0 and back to 1.0. Any other value throws, so playbackSpeed
            // must only ever hold these three. The exact float comparison works because only these
            // literals are assigned.
            playbackSpeed = when (playbackSpeed) {
                1.0f -> 1.5f
                1.5f -> 2.0f
                2.0f -> 1.0f
                else -> throw RuntimeException()
            }
            applyPlaybackSpeed()
        }

        playerView.resizeMode = AspectRatioFrameLayout.RESIZE_MODE_FIT
        // The title and organizer overlay follows the player controls
        playerView.setControllerVisibilityListener { visibility ->
            titleBackground.visibility = visibility
            fileTitle.visibility = visibility
            organizerName.visibility = visibility
            organizerImage.visibility = visibility
        }
    }

    private fun muteAudio() {
        player?.apply {
            // Stores the current volume, for example 0.8, so unmuteAudio can restore 0.8.
            savedVolume = volume
            volume = 0f
        }
        // The flag is set even with no player, so the next startPlayer applies it.
        muted = true
        findViewById<ImageView>(R.id.exo_volume).setImageResource(R.drawable.ic_volume_off)
    }

    private fun unmuteAudio() {
        // Restores the volume stored by muteAudio when one was saved.
        player?.apply { volume = savedVolume ?: 100F }
        muted = false
        findViewById<ImageView>(R.id.exo_volume).setImageResource(R.drawable.ic_volume_on)
    }

    private fun applyPlaybackSpeed() {
        player?.apply { setPlaybackSpeed(playbackSpeed) }
        // The label follows the speed; 1.5 shows as "1.5x".
        findViewById<Button>(R.id.btn_play_speed).text = "${playbackSpeed}x"
    }

    /**
     * When Util.SDK_INT is at least N, the player is built here rather than in onResume.
     */
    override fun onStart() {
        super.onStart()
        // From N, an activity can be visible in multi-window without being resumed, so the player
        // is built here to play while visible.
        if (Util.SDK_INT >= Build.VERSION_CODES.N) {
            startPlayer()
        }
    }

    override fun onResume() {
        super.onResume()

        // Covers the Util.SDK_INT-below-N case and rebuilds the player if it is still null after onStart.
        if (Util.SDK_INT < Build.VERSION_CODES.N || player == null) {
            startPlayer()
        }
    }

    override fun onStop() {
        super.onStop()
        // The player is released on every stop, whatever the SDK level; onStart or onResume builds
        // a new one.
        releasePlayer()
    }

    // Immersive fullscreen in landscape, normal system bars otherwise
    private fun applyFullscreenFlags(configuration: android.content.res.Configuration) {
        // In landscape, the status and navigation bars are hidden, and sticky immersive mode hides
        // them again after a swipe.
        window.decorView.systemUiVisibility =
            if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                (SYSTEM_UI_FLAG_IMMERSIVE_STICKY or
                        SYSTEM_UI_FLAG_LAYOUT_STABLE or
                        SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                        SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                        SYSTEM_UI_FLAG_HIDE_NAVIGATION or
                        SYSTEM_UI_FLAG_FULLSCREEN)
            } else {
                (SYSTEM_UI_FLAG_LAYOUT_STABLE)
            }
    }

    private fun createMediaSource(mediaUrl: Uri, context: Context): MediaSource {
        val dataSourceFactory =
            DefaultDataSourceFactory(context, ApplicationLoader.getApp().userAgent)
        // The progressive source reads the URL as a single media file through the data source
        // factory.
        return ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(mediaUrl)
    }

    private fun releasePlayer() {
        // The listener is detached before the reference is dropped, so this player no longer
        // drives the stopwatch; the stopwatch is stopped here and starts again when the next
        // player plays. The position and play state are kept for that player.
        player?.let {
            // The state is read before release, while the player still holds it.
            playbackPosition = it.currentPosition
            playWhenReady = it.playWhenReady
        }
        player?.removeListener(playerListener)
        playTimeStopwatch.stop()
        player?.release()
        player = null
    }

    override fun onConfigurationChanged(newConfig: android.content.res.Configuration) {
        super.onConfigurationChanged(newConfig)
        // The flags are reapplied on rotation so they match the new orientation.
        applyFullscreenFlags(newConfig)
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if (hasFocus) {
            // Bars can come back while focus is lost, so the flags are set again when focus
            // returns.
            applyFullscreenFlags(resources.configuration)
        }
    }

    override fun getScreenName(): String =
        "PlayFileActivity"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The view properties are lazy findViewById calls, so the layout must be set before
        // setupViews reads them.
        setContentView(R.layout.activity_play_file)

        setupViews()
    }

    override fun onDestroy() {
        super.onDestroy()

        // Sent once per instance. By this point onStop's releasePlayer has already stopped the
        // stopwatch.
        UxEventSender.trackPlayedFileDuration(
            packageId.toString(),
            recordedFile.id.toString(),
            playTimeStopwatch.elapsed.toString()
        )
    }

    // Measures how long the file was actually playing
    private val playerListener = object : Player.EventListener {
        // isPlaying turns false on pause, buffering or end, so only real playback is timed.
        override fun onIsPlayingChanged(isPlaying: Boolean) {
            if (isPlaying) {
                playTimeStopwatch.start()
            } else {
                playTimeStopwatch.stop()
            }
        }
    }

    /**
     * Gives the subclass read access to the current player, or null when it has been released.
     */
    protected fun getPlayer(): SimpleExoPlayer? = player

    /**
     * Another file launched while this player is on top arrives here (single top): this player
     * closes, reporting its own time, and a new one opens for that file.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // When the same file id arrives, the current screen stays as it is and keeps playing.
        if (intent.getParcelableExtra<RecordedFile?>("file")?.id == recordedFile.id) return
        finish()
        startActivity(intent)
    }

    companion object Launcher {
        fun launch(context: Context, recordedFile: RecordedFile, packageId: Int, organizer: Organizer) {
            val activityClass =
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) PipPlayFileActivity::class.java
                else PlayFileActivity::class.java
            val intent = Intent(context, activityClass)
            // CLEAR_TOP with SINGLE_TOP brings an existing player instance forward instead of
            // stacking a second one; for another file it hands over to a new one (onNewIntent).
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
            // These keys must match the ones read by the lazy recordedFile, packageId and
            // organizer properties.
            intent.putExtra("file", recordedFile)
            intent.putExtra("packageId", packageId)
            intent.putExtra("organizer", organizer)

            context.startActivity(intent)
        }
    }
}
