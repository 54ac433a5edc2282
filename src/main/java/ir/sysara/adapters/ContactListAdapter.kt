/*
 * Lists contacts with a header shown only above the first row. Each row gets a video-call or
 * send-message button depending on whether the contact has Sysara. Row and button taps both go to
 * ContactCallHandler.startContactCall. setItems copies the given contacts into an adapter-owned
 * list and redraws everything.
 */
package ir.sysara.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.textview.MaterialTextView
import ir.sysara.R
import ir.sysara.contact.Contact
import ir.sysara.util.ContactCallHandler
import ir.sysara.util.convertNumbersToFarsi
import ir.sysara.util.getString
import ir.sysara.util.getString2
import ir.sysara.util.setGone
import ir.sysara.util.setVisible
import kotlinx.android.extensions.LayoutContainer

class ContactListAdapter(
    private val listener: ContactCallHandler,
    private val isSysaraList: Boolean
) : RecyclerView.Adapter<ContactListAdapter.ViewHolder>() {

    /**
     * Owned by the adapter. setItems copies entries in, so later changes to the caller's list do
     * not reach the rows until setItems is called again.
     */
    private val contacts = ArrayList<Contact>()


    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Only position 0 gets the header flag. With three contacts, row 0 shows the header and
        // rows 1 and 2 do not. With no contacts, nothing is bound at all.
        holder.bind(contacts[position], position == 0)
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.contact_list_item, parent, false)
        return ViewHolder(view)
    }


    override fun getItemCount(): Int = contacts.size

    fun setItems(contacts: List<Contact>) {
        this.contacts.clear()
        this.contacts.addAll(contacts)
        notifyDataSetChanged()
    }

    inner class ViewHolder(override val containerView: View) :
        RecyclerView.ViewHolder(containerView), LayoutContainer {

        fun bind(contact: Contact, showTitle: Boolean) {

            // The else branch is needed because views are recycled. Without it, a view that once
            // held the first row would keep its header when rebound at another position.
            if (showTitle) {
                itemView.findViewById<MaterialTextView>(R.id.contactsHeader).setVisible()
                // isSysaraList picks between the call-list title and the contact-list title.
                itemView.findViewById<MaterialTextView>(R.id.contactsHeader).text =
                    getString2(if (isSysaraList) R.string.sysara_calls_list_title else R.string.contact_list_title)
            } else itemView.findViewById<MaterialTextView>(R.id.contactsHeader).setGone()

            // SETUP CONTACT'S NAME
            itemView.findViewById<MaterialTextView>(R.id.contactNameText).text = contact.name

            //SETUP CONTACT PHONE NUMBER/ADDRESS
            itemView.findViewById<MaterialTextView>(R.id.contactPhoneText).text =
                contact.phoneNumber.convertNumbersToFarsi()

            // The contact icon is a text view that shows the abbreviation. The full name is set as
            // its content description so screen readers announce the name instead of the initials.
            val contactImage = itemView.findViewById<MaterialTextView>(R.id.contactIcon)
            contactImage.text = contact.abbreviation
            contactImage.contentDescription = contact.name

            val btnCall = itemView.findViewById<ImageButton>(R.id.callContact)


            // The icon and the content description below are both chosen from hasSysara, so a
            // video-call icon always carries the video-call description and the SMS icon the
            // send-message one.
            btnCall.setImageResource(
                if (contact.hasSysara) R.drawable.ic_video_call_primary else R.drawable.ic_send_sms
            )

            btnCall.contentDescription =
                if (contact.hasSysara) getString2(R.string.content_description_video_call,
                    itemView.context
                )
                else getString2(R.string.content_description_send_message,
                    itemView.context
                )

            // SETUP CLICK LISTENERS
            itemView.setOnClickListener {
                // A row click passes isSysaraList through.
                listener.startContactCall(it.context, contact, isSysaraList)
            }

            // The call button passes false as the third argument, unlike the row tap.
            btnCall.setOnClickListener {
                // The call button always passes false, whatever isSysaraList is.
                listener.startContactCall(it.context, contact, false)
            }
        }
    }
}
