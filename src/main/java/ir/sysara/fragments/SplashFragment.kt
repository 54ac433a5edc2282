/*
 * Splash screen that shows the app title in its text view and, in onViewReady, logs an app-open
 * event and refreshes the FCM token.
 */
package ir.sysara.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import ir.sysara.R
import ir.sysara.fragments.base.BaseFragment
import ir.sysara.util.UxEventSender
import ir.sysara.util.getAppTitle

class SplashFragment : BaseFragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View =
        inflater.inflate(R.layout.fragment_splash, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<TextView>(R.id.splashText).text = getAppTitle()
    }

    override fun onViewReady() {
        UxEventSender.trackAppOpen()
        UxEventSender.refreshFcmToken()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun getScreenName(): String = "Splash"
}
