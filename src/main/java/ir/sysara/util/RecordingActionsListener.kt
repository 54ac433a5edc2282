package ir.sysara.util

import android.content.Context
import ir.sysara.model.Recording

interface RecordingActionsListener {
    /**
     * Callbacks for a recording being added, changed or removed.
     */
    fun onAdded(recording: Recording, context: Context)
    fun onChanged(recording: Recording, context: Context)
    fun onRemoved(recording: Recording, context: Context)
}
