/*
 * Plays the file in a picture-in-picture window on Android O and later, on top of the normal
 * player screen. buildPipParams derives the window's aspect ratio and source rectangle from
 * playerView's laid-out size and registers them with the activity. It runs once after the first
 * layout in onCreate, and again each time the pip button calls enterPipMode.
 * onPictureInPictureModeChanged hides the back button and controller inside the small window and
 * brings them back on return.
 */
package ir.sysara.ui.ticket.files.play

import android.app.PictureInPictureParams
import android.content.res.Configuration
import android.graphics.Rect
import android.os.Build
import android.os.Bundle
import android.util.Rational
import android.view.View

import androidx.annotation.RequiresApi
import androidx.appcompat.widget.AppCompatImageView

import androidx.core.view.ViewCompat

import ir.sysara.R
import ir.sysara.util.setGone
import ir.sysara.util.setVisible

/**
 * PictureInPictureParams and its Builder only exist from O, and Launcher picks this class only on
 * O and later.
 */
@RequiresApi(Build.VERSION_CODES.O)
class PipPlayFileActivity : PlayFileActivity() {

    private fun enterPipMode() {
        enterPictureInPictureMode(buildPipParams())
    }

    private fun buildPipParams(): PictureInPictureParams {
        // The ratio is the view's pixel size; a 1920 by 1080 view gives 1920/1080, which is a 16:9
        // window.
        val videoAspectRatio =
            Rational(playerView.width, playerView.height)

        val videoRect = Rect()
        // Fills videoRect with the view's visible area in window coordinates, which tells the
        // system where the video sits when animating into the small window.
        playerView.getGlobalVisibleRect(videoRect)

        val params = PictureInPictureParams.Builder()
            .setAspectRatio(videoAspectRatio)
            .setSourceRectHint(videoRect)

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // Available only from S; it lets the system enter picture-in-picture on its own when
            // the user leaves the screen.
            params.setAutoEnterEnabled(true)
        }
        val newParams = params.build()
        // Setting the params on the activity as well lets auto-enter use the same values that
        // enterPipMode passes explicitly.
        setPictureInPictureParams(newParams)
        return newParams
    }

    override fun onPictureInPictureModeChanged(
        isInPictureInPictureMode: Boolean,
        newConfig: Configuration
    ) {
        super.onPictureInPictureModeChanged(isInPictureInPictureMode, newConfig)

        if (isInPictureInPictureMode) {
            playerView.hideController()
            // The back button cannot be used inside the small window.
            backButton.setGone()
        } else {
            backButton.setVisible()

            // On leaving picture-in-picture, playerView.showController() is called only while
            // playback is paused.
            getPlayer()?.apply {
                if (!isPlaying) {
                    playerView.showController()
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The params need the player's laid-out size, so wait for the first layout if necessary
        if (ViewCompat.isLaidOut(playerView) && !playerView.isLayoutRequested) {
            buildPipParams()
        } else {
            playerView.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                override fun onLayoutChange(
                    view: View,
                    left: Int,
                    top: Int,
                    right: Int,
                    bottom: Int,
                    oldLeft: Int,
                    oldTop: Int,
                    oldRight: Int,
                    oldBottom: Int
                ) {
                    // The listener removes itself first, so the params are built from the first
                    // layout only and not on every later resize.
                    view.removeOnLayoutChangeListener(this)
                    buildPipParams()
                }
            })
        }

        // The base PlayFileActivity never touches pip_button; only this subclass shows it and
        // wires it.
        findViewById<AppCompatImageView>(R.id.pip_button).setVisible()
        findViewById<AppCompatImageView>(R.id.pip_button).setOnClickListener {
            enterPipMode()
        }
    }

    override fun onRestart() {
        super.onRestart()
        // isInPictureInPictureMode needs N; coming back outside picture-in-picture shows the
        // controls again.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && !isInPictureInPictureMode) {
            playerView.showController()
        }
    }
}
