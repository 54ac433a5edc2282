/*
 * Shows a help topic chosen by the caller, with a title and description from that topic's string
 * resources and a button to contact support. The topic travels as an enum ordinal in the
 * arguments: newInstance writes it and onCreate reads it back. Both onViewCreated and onDismiss
 * read helpBottomSheetType, so the sheet depends on being built through newInstance. The support
 * button either opens an email composer or, when no support URL is set, opens a chat through the
 * com.whatsapp app to the number in UserPrefs. Opening, dismissing and button taps are reported to
 * UxEventSender.
 */
package ir.sysara.fragments

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.core.os.bundleOf
import com.google.android.material.button.MaterialButton
import com.google.android.material.textview.MaterialTextView
import ir.sysara.R
import ir.sysara.fragments.base.BaseBottomSheetFragment
import ir.sysara.model.HelpTopic
import ir.sysara.model.UserPrefs
import ir.sysara.model.hasSupportUrl
import ir.sysara.util.AnalyticsTracker
import ir.sysara.util.UxEventSender
import ir.sysara.util.setOnClick

class HelpBottomSheet : BaseBottomSheetFragment() {
    /**
     * Set in onCreate from the HELP_TYPE argument. It is lateinit, so reading it before that
     * assignment throws.
     */
    private lateinit var helpBottomSheetType: HelpTopic

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val context = view.context
        setupViews(context)
        AnalyticsTracker.trackHelpClick(helpBottomSheetType.name)
    }

    override fun getScreenName(): String = "HelpBottomSheet"

    private fun setupSupportButton(context: Context) {
        // The email branch always enables the button; the other branch enables it only when the
        // com.whatsapp package is found.
        if (hasSupportUrl()) {
            val messageButton = requireView().findViewById<Button>(R.id.supportMessageButton)
            messageButton.isEnabled = true
            requireView().findViewById<MaterialButton>(R.id.supportMessageButton).setText(R.string.support_message)
            messageButton.setOnClick {
                trackSupportEmailClick()
                val emailIntent = Intent(Intent.ACTION_SENDTO).apply {
                    data = Uri.parse("mailto:") // only email apps should handle this
                    putExtra(Intent.EXTRA_EMAIL, arrayOf("support@helpdesk.example"))
                }
                // If no app resolves the intent, the tap only records the click and nothing opens.
                if (emailIntent.resolveActivity(context.packageManager) != null) {
                    startActivity(emailIntent)
                }
            }
        } else {
            val whatsAppInstalled = isWhatsAppInstalled(context)
            val messageButton = requireView().findViewById<Button>(R.id.supportMessageButton)
            messageButton.isEnabled = whatsAppInstalled
            requireView().findViewById<MaterialButton>(R.id.supportMessageButton)
                .setText(R.string.support_whatsapp_message)
            messageButton.setOnClick {
                openWhatsApp(context)
            }
        }
    }

    private fun isWhatsAppInstalled(context: Context): Boolean {
        var whatsappInstalled: Boolean
        // getPackageInfo throws NameNotFoundException when the package is absent, and that
        // exception is what turns the result false.
        try {
            context.packageManager.getPackageInfo("com.whatsapp", PackageManager.GET_ACTIVITIES)
            whatsappInstalled = true
        } catch (e: PackageManager.NameNotFoundException) {
            whatsappInstalled = false
        }
        return whatsappInstalled
    }

    private fun setupViews(context: Context) {
        requireView().findViewById<MaterialButton>(R.id.helpCloseButton).setOnClickListener {
            dismiss()
        }

        requireView().findViewById<TextView>(R.id.helpTitleTextView).setText(helpBottomSheetType.titleRes)
        requireView().findViewById<MaterialTextView>(R.id.helpDescriptionTextView)
            .setText(helpBottomSheetType.descriptionRes)
        setupSupportButton(context)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (arguments?.containsKey("HELP_TYPE") == true) {
            // The stored int is an ordinal; for example, 2 selects the third HelpTopic constant.
            // It must therefore be read against the same enum order that newInstance used.
            helpBottomSheetType = HelpTopic.values()[requireArguments().getInt("HELP_TYPE")]
            UxEventSender.trackHelpOpened(helpBottomSheetType)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val root = inflater.inflate(R.layout.fragment_help_dialog, container, false)
        return root.setupBehavior()
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        UxEventSender.trackHelpDismissed(helpBottomSheetType)
    }

    private fun trackSupportEmailClick() = UxEventSender.trackClick("ON_SUPPORT_EMAIL_CLICK_KEY")

    private fun openWhatsApp(context: Context) {
        UxEventSender.trackWhatsappMessageSent()
        val packageManager = context.packageManager
        // The intent is pinned to com.whatsapp so the link opens in that app. It is started only
        // if that app resolves it, and any exception is printed instead of thrown.
        val i = Intent(Intent.ACTION_VIEW)
        val url =
            "https://api.whatsapp.com/send?phone=${UserPrefs.whatsappPhoneNumber}"
        try {
            i.setPackage("com.whatsapp")
            i.data = Uri.parse(url)
            if (i.resolveActivity(packageManager) != null) {
                context.startActivity(i)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    companion object Factory {
        fun newInstance(type: HelpTopic): HelpBottomSheet {
            val fragment = HelpBottomSheet()
            // Stores the ordinal instead of the enum itself; onCreate turns it back into a topic
            // with HelpTopic.values().
            fragment.arguments = bundleOf("HELP_TYPE" to type.ordinal)
            return fragment
        }
    }
}
