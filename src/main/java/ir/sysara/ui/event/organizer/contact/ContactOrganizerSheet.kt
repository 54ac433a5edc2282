/*
 * Bottom sheet that shows an organizer's contact prompt and opens its link. newInstance stores the
 * title, description, button label and URL in the arguments bundle, and lazy properties read them
 * back when first used. onViewCreated fills the views and wires the close button to dismiss. It
 * also makes the contact button log a UX event and then launch the link.
 */
package ir.sysara.ui.event.organizer.contact

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.TextView
import androidx.core.os.bundleOf
import ir.sysara.R
import ir.sysara.data.model.ContactOrganizer
import ir.sysara.fragments.base.BaseBottomSheetFragment
import ir.sysara.util.UxEventSender
import ir.sysara.util.getStringArg

class ContactOrganizerSheet : BaseBottomSheetFragment() {

  companion object {
    /**
     * Data goes through arguments rather than constructor parameters because the system recreates
     * fragments with the empty constructor and restores their arguments.
     */
    fun newInstance(contactOrganizer: ContactOrganizer): ContactOrganizerSheet {
      val fragment = ContactOrganizerSheet()
      fragment.arguments = bundleOf(
          "title" to contactOrganizer.bottomSheetTitle,
          "description" to contactOrganizer.bottomSheetDescription,
          "button" to contactOrganizer.bottomSheetButton,
          "url" to contactOrganizer.url
      )
      return fragment
    }
  }

  /**
   * Each delegate reads its argument only on first access, which happens in onViewCreated after
   * the arguments are set.
   */
  private val titleText by lazy { getStringArg("title") }
  private val descriptionText by lazy { getStringArg("description") }
  private val buttonText by lazy { getStringArg("button") }
  private val url by lazy { getStringArg("url") }

  override fun getScreenName() = "VersionChangelogBottomSheet"

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
    return setupBehavior(inflater.inflate(R.layout.bottom_contact_organizer, container, false))
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    view.findViewById<TextView>(R.id.title).text = this.titleText
    view.findViewById<TextView>(R.id.description).text = this.descriptionText
    view.findViewById<ImageButton>(R.id.btn_close).setOnClickListener { this.dismiss() }
    view.findViewById<TextView>(R.id.btn_contact_organizer).apply {
      text = this@ContactOrganizerSheet.buttonText
      setOnClickListener {
        // The click is logged before the intent starts, so it counts even when no app opens the
        // link.
        UxEventSender.trackContactOrganizerButtonClick()
        // The organizer link is opened with ACTION_VIEW, so any app that handles the URL may open
        // it. With no such app nothing opens.
        val browserIntent = Intent(Intent.ACTION_VIEW, Uri.parse(this@ContactOrganizerSheet.url))
        try {
          this@ContactOrganizerSheet.startActivity(browserIntent)
        } catch (e: ActivityNotFoundException) {
        }
      }
    }
  }
}
