/*
 * Shows the incoming call screen. On create it applies the call activity flags from Compatibility,
 * inflates the layout, registers a local-broadcast receiver for the answer, hangup and terminate
 * actions, and binds the views to the current call held by CallManager. The answer and decline
 * buttons only forward to CallManager; the screen closes when the matching broadcast arrives, not
 * on the tap itself. The receiver is unregistered in onDestroy.
 */
@file:JvmName("CallActivityKt")

package org.velrotia.call

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import org.velrotia.R
import org.velrotia.SdkConst
import org.velrotia.call.model.DeclineReason
import org.velrotia.compatibility.Compatibility
import timber.log.Timber

private const val TAG = "CallActivity"

class CallActivity : AppCompatActivity() {

    /**
     * Answer only finishes this activity, while hangup and terminate also remove its task from
     * recents; any other action is ignored.
     */
    private val finishReceiver = object : BroadcastReceiver() {

        override fun onReceive(context: Context, intent: Intent?) {

            Timber.tag(TAG).i("received action   ${intent?.action}")
            when (intent?.action) {

                SdkConst.ACTION_ANSWER_CALL -> {
                    finish()
                }

                SdkConst.ACTION_HANGUP_CALL, SdkConst.ACTION_TERMINATE_CALL -> {
                    finishAndRemoveTask()
                }
            }
        }
    }

    /**
     * Left empty without calling super, so the back key does not close the call screen.
     */
    override fun onBackPressed() {

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Compatibility.initCallActivityFlags(this)
        setContentView(R.layout.activity_incomming_call)
        LocalBroadcastManager.getInstance(this)
            .registerReceiver(finishReceiver, IntentFilter().apply {
                addAction(SdkConst.ACTION_ANSWER_CALL)
                addAction(SdkConst.ACTION_HANGUP_CALL)
                addAction(SdkConst.ACTION_TERMINATE_CALL)
            })

        bindViews()
    }

    private fun bindViews() {

        val answerBtn = findViewById<ImageView>(R.id.btn_answer)
        answerBtn.setOnClickListener {
            Timber.tag(TAG).i("button answer clicked")
            CallManager.required(this@CallActivity).answerCurrentCall()
        }

        val declineBtn = findViewById<ImageView>(R.id.btn_decline)
        declineBtn.setOnClickListener {
            Timber.tag(TAG).i("button decline clicked")
            CallManager.required(this@CallActivity).declineCurrentCall(DeclineReason.UserRequested)
        }

        val title: TextView = findViewById(R.id.title)
        val subtitle: TextView = findViewById(R.id.subtitle)

        // Read once when the views are bound; with no current call, title and subtitle keep their
        // layout text and the avatar is built with a null name.
        val call = CallManager.required(this@CallActivity).callContext.currentCall

        call?.title?.let { text ->
            title.text = text
        }

        call?.subtitle?.let { text ->
            subtitle.text = text
        }

        findViewById<ImageView>(R.id.img_profile).apply {

            val name = call?.initiator?.name
            setImageDrawable(AvatarDrawable(this@CallActivity, name))
        }

    }


    override fun onDestroy() {

        // Unregistering here keeps the receiver, which finishes this activity, from staying
        // registered after the activity is destroyed.
        LocalBroadcastManager.getInstance(this@CallActivity).unregisterReceiver(finishReceiver)
        super.onDestroy()

    }
}
