/*
 * Shows the about-events screen with a toolbar back button and a create-event button. onCreateView
 * inflates the layout through data binding, and onViewCreated then wires the toolbar and button.
 * The button tap goes through handleLoginIfNeeded with the CREATE_EVENT prompt, whose block opens
 * the stored seminar application URL and records a UX event.
 */
package ir.sysara.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.google.android.material.button.MaterialButton
import ir.sysara.R
import ir.sysara.databinding.AboutEventsBinding
import ir.sysara.fragments.base.BaseFragment
import ir.sysara.fragments.base.handleLoginIfNeeded
import ir.sysara.fragments.base.navigateBack
import ir.sysara.model.LoginPrompt
import ir.sysara.model.UserPrefs
import ir.sysara.util.UxEventSender
import ir.sysara.util.openUrl

class AboutEventsFragment : BaseFragment() {

    /**
     * Assigned in onCreateView, so reading it before then throws.
     */
    private lateinit var binding: AboutEventsBinding

    override fun getScreenName(): String = "AboutEvents"

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        binding = AboutEventsBinding.inflate(inflater, container, false)
        // Lets bound layout expressions follow the view's lifecycle rather than the fragment's.
        binding.lifecycleOwner = viewLifecycleOwner
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val toolbar = binding.toolbar
        toolbar.titleView.setText(R.string.about_events)
        toolbar.backButton.setOnClickListener { navigateBack(this) }

        // Create-event button: opens the seminar application URL
        view.findViewById<MaterialButton>(
            R.id.createEventButton
        ).setOnClickListener {
            handleLoginIfNeeded(this, LoginPrompt.CREATE_EVENT) {
                val url = UserPrefs.seminarApplicationUrl
                // With no stored URL the tap does nothing and no event is tracked.
                if (url != null) {
                    activity?.openUrl(url)
                    UxEventSender.trackEventRequestCreateSeminar()
                }
            }
        }
    }
}
