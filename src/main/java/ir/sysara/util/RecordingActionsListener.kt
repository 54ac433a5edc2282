package ir.sysara.util

import android.content.Context
import ir.sysara.model.Recording

interface RecordingActionsListener {
    /**
     * Actions on a recording row: play it, share it, delete it.
     */
    fun play(recording: Recording, context: Context)
    fun share(recording: Recording, context: Context)
    fun delete(recording: Recording, context: Context)
}
