/*
 * Shows a checklist of contacts. Selection state is kept by the PhoneSelectionListener, keyed by
 * phone number, not by the adapter. Each bind reads that state to set the checkbox. A tap on the
 * row or on the checkbox toggles the selection through the listener. setContacts copies the given
 * list and redraws all rows.
 */
package ir.sysara.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.checkbox.MaterialCheckBox
import com.google.android.material.textview.MaterialTextView
import ir.sysara.R
import ir.sysara.contact.Contact
import ir.sysara.util.PhoneSelectionListener
import ir.sysara.util.convertNumbersToFarsi
import ir.sysara.util.setOnClick
import kotlinx.android.extensions.LayoutContainer

class ContactSelectionAdapter(private val listener: PhoneSelectionListener) :
    RecyclerView.Adapter<ContactSelectionAdapter.ViewHolder>() {

    private val contacts = ArrayList<Contact>()


    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(contacts[position])
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.add_contact_list_item, parent, false)
        // ViewHolder is a nested class rather than an inner one, so it cannot reach the adapter's
        // listener and receives it through its constructor.
        return ViewHolder(view, listener)
    }


    override fun getItemCount(): Int = contacts.size

    fun setContacts(contacts: List<Contact>) {
        this.contacts.clear()
        this.contacts.addAll(contacts)
        notifyDataSetChanged()
    }

    class ViewHolder(
        override val containerView: View,
        private val listener: PhoneSelectionListener
    ) : RecyclerView.ViewHolder(containerView),
        LayoutContainer {

        fun bind(contact: Contact) {

            // SETUP CONTACT'S NAME
            itemView.findViewById<MaterialTextView>(R.id.contactNameText).text = contact.name

            //SETUP CONTACT PHONE NUMBER/ADDRESS
            itemView.findViewById<MaterialTextView>(R.id.contactPhoneText).text =
                contact.phoneNumber.convertNumbersToFarsi()

            var contactInitial =
                itemView.findViewById<MaterialTextView>(R.id.contactIcon)
            contactInitial.text = contact.abbreviation
            contactInitial.contentDescription = contact.name

            val checkBox = itemView.findViewById<MaterialCheckBox>(R.id.contactCheckBox)
            // The checked state is restored from the listener on every bind, because a recycled
            // view would otherwise still show the previous contact's state.
            checkBox.isChecked = listener.isPhoneSelected(contact.phoneNumber)
            // A checkbox tap is forwarded to the row's click, so the toggle logic lives in one
            // handler. That handler then sets isChecked explicitly to match the new selection.
            checkBox.setOnClick {
                itemView.performClick()
            }


            itemView.setOnClick {
                // For a number not yet selected, a tap checks the box and calls selectPhone, and a
                // second tap unchecks it and calls deselectPhone. Contacts that share a phone
                // number share one selection.
                if (listener.isPhoneSelected(contact.phoneNumber)) {
                    itemView.findViewById<MaterialCheckBox>(R.id.contactCheckBox).isChecked = false
                    listener.deselectPhone(contact.phoneNumber)
                } else {
                    itemView.findViewById<MaterialCheckBox>(R.id.contactCheckBox).isChecked = true
                    listener.selectPhone(contact.phoneNumber)
                }

            }


        }
    }
}
