/*
 * Lists group members. The first row is always the current user, built from UserPrefs.phone,
 * followed by the given users. Each row's phone is shown in Farsi digits, and its display name is
 * resolved asynchronously from ContactRepository. A per-row action button appears only when the
 * adapter is built for an organizer and the row is not the current user, and it hands that user to
 * ValueCallback2.accept.
 */
package ir.sysara.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.button.MaterialButton
import com.google.android.material.textview.MaterialTextView
import ir.sysara.R
import ir.sysara.database.ContactRepository
import ir.sysara.model.User
import ir.sysara.model.UserPrefs
import ir.sysara.util.convertNumbersToFarsi
import ir.sysara.util.getString2
import ir.sysara.util.setOnClick
import ir.sysara.util.setVisibleOrGone
import ir.sysara.widgets.ValueCallback2
import kotlinx.android.extensions.LayoutContainer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class MemberAdapter(
    private val listener: ValueCallback2<User>,
    private val isOrganizer: Boolean
) :
    RecyclerView.Adapter<MemberAdapter.ViewHolder>() {

    private var members = ArrayList<User>()

    override fun onBindViewHolder(inviteeViewHolder: ViewHolder, position: Int) =
        inviteeViewHolder.bind(members[position])


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.member_list_item, parent, false)
        return ViewHolder(view)
    }

    fun setMembers(users: List<User>) {
        members.clear()
        // The self row goes at position 0 and is flagged isSelf, so it gets the self label and
        // never the action button. Passing an empty list still yields one row.
        members.add(User(UserPrefs.phone, isSelf = true))
        members.addAll(users)
        notifyDataSetChanged()
    }

    override fun getItemCount() = members.size


    inner class ViewHolder(override val containerView: View) :
        RecyclerView.ViewHolder(containerView), LayoutContainer {

        private fun setInviteeName(user: User) {
            // Runs on the main dispatcher so the text view can be set directly once the suspend
            // database lookup returns. The name is therefore filled in after bind has already
            // returned.
            GlobalScope.launch(Dispatchers.Main) {
                val contactName = ContactRepository.findByPhone(user.phone)?.name

                // Precedence is: the self label first, then the name from the stored contacts,
                // then the user's own name, then the general placeholder. For example, a user with
                // no stored contact and a blank name shows general_name.
                val inviteName = when {
                    user.isSelf -> getString2(R.string.self_name)
                    contactName.isNullOrBlank() -> if (user.name.isNullOrBlank()) getString2(R.string.general_name)
                    else user.name
                    else -> contactName
                }
                itemView.findViewById<MaterialTextView>(R.id.memberName).text = inviteName

            }
        }

        fun bind(user: User) {
            itemView.findViewById<MaterialTextView>(R.id.memberPhone).text =
                user.phone.convertNumbersToFarsi()
            setInviteeName(user)

            itemView.findViewById<MaterialButton>(R.id.memberActionButton).apply {
                // Visibility is recomputed on every bind, so a recycled button does not keep the
                // previous row's state.
                setVisibleOrGone(isOrganizer && !user.isSelf)
            }.setOnClick {
                listener.accept(user)
            }

        }
    }
}
