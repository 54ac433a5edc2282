/*
 * Finds the first renderer that plays video and has track groups, then builds ExoPlayer's track
 * selection dialog for it inside a DialogFragment. shouldShowTrackDialog runs the same renderer
 * search, so it tells callers whether the dialog would have anything to show. createTrackDialog
 * passes the selector and a dismiss callback to TrackDialog through plain properties.
 */
package ir.sysara.live

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.ui.R
import com.google.android.exoplayer2.ui.TrackSelectionDialogBuilder

/**
 * The live stream's quality dialog: picks among the video tracks the stream offers.
 */
object LiveDialogs {

    /** True when the current stream has video tracks to pick from. */
    fun shouldShowTrackDialog(trackSelector: DefaultTrackSelector?): Boolean =
        videoRendererIndex(trackSelector) != C.INDEX_UNSET

    fun createTrackDialog(trackSelector: DefaultTrackSelector?, onDismiss: () -> Unit): DialogFragment =
        TrackDialog().apply {
            this.trackSelector = trackSelector
            this.dismissListener = onDismiss
        }

    private fun videoRendererIndex(trackSelector: DefaultTrackSelector?): Int {
        // Without a selector, or before any tracks are mapped, there is no index.
        val info = trackSelector?.currentMappedTrackInfo ?: return C.INDEX_UNSET
        // Renderers are scanned in order and the first match wins; for example, with an audio
        // renderer at 0 and a video renderer with tracks at 1, the result is 1.
        return (0 until info.rendererCount).firstOrNull {
            info.getRendererType(it) == C.TRACK_TYPE_VIDEO && info.getTrackGroups(it).length > 0
        } ?: C.INDEX_UNSET
    }

    class TrackDialog : DialogFragment() {
        /**
         * Plain properties rather than arguments: they are lost when the fragment is recreated,
         * which leaves trackSelector null and dismissListener a no-op.
         */
        var trackSelector: DefaultTrackSelector? = null
        var dismissListener: () -> Unit = {}

        override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
            // A dialog restored without its player has nothing to pick from.
            val selector = trackSelector
                ?: return super.onCreateDialog(savedInstanceState).also { dismissAllowingStateLoss() }
            // The renderer index is recomputed from the held selector, and the built dialog
            // applies the user's pick to that same selector.
            return TrackSelectionDialogBuilder(
                requireContext(),
                getString(R.string.exo_track_selection_title_video),
                selector,
                videoRendererIndex(selector)
            ).build()
        }

        override fun onDismiss(dialog: DialogInterface) {
            super.onDismiss(dialog)
            // Also runs with the default no-op when the dialog was recreated without a callback.
            dismissListener()
        }
    }
}
