/*
 * Lists sessions as numbered cards whose time text holds each session's dates, one per line.
 * setSessions swaps the list and redraws all rows. Each bind numbers its card from the adapter
 * position, and the nested SpacingDecoration pads the cards.
 */
package ir.sysara.adapters

import android.graphics.Rect
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.textview.MaterialTextView
import ir.sysara.R
import ir.sysara.data.model.Session
import ir.sysara.util.convertIntToFarsi
import ir.sysara.util.getString2
import okhttp3.internal.format

class SessionListAdapter(
    private val highlightActive: Boolean = false,
) : RecyclerView.Adapter<SessionListAdapter.SessionViewHolder>() {

    private var sessions: ArrayList<Session> = ArrayList()

    fun setSessions(sessions: ArrayList<Session>) {
        // Stores the passed list itself, without copying it.
        this@SessionListAdapter.sessions = sessions
        this@SessionListAdapter.notifyDataSetChanged()
    }

    override fun getItemCount(): Int = sessions.size

    override fun onBindViewHolder(
        holder: SessionViewHolder,
        position: Int,
    ) {
        holder.bindSession(sessions[position], position)
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int,
    ): SessionViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.session_list_item, parent, false)
        return SessionViewHolder(view)
    }

    inner class SessionViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * The started background appears only when the adapter was built with highlightActive and
         * the session has started. Otherwise each card uses the plain background.
         */
        private fun sessionBackgroundRes(started: Boolean): Int = when {
            started && highlightActive -> R.drawable.session_time_background_started
            else -> R.drawable.session_time_background
        }

        fun bindSession(
            session: Session,
            position: Int,
        ) {
            itemView.findViewById<MaterialTextView>(R.id.sessionNum).run {
                // The number is one-based from the position and goes through convertIntToFarsi
                // before filling the session_number template. For example, position 0 shows 1 and
                // position 2 shows 3.
                text = format(
                    getString2(R.string.session_number),
                    convertIntToFarsi(position + 1),
                )
            }
            itemView.findViewById<MaterialTextView>(R.id.sessionTime).run {
                setBackgroundResource(sessionBackgroundRes(session.isStarted))
                // A null date list leaves the text empty.
                text = session.date?.joinToString("\n")
            }
        }
    }

    /**
     * This is a nested, not inner, class, so it can be created without an adapter instance.
     */
    class SpacingDecoration : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State,
        ) {
            // A view with no known adapter position returns NO_POSITION and is treated like any
            // non-first item.
            val itemPosition = parent.getChildAdapterPosition(view)
            val offset = view.resources.getDimensionPixelOffset(R.dimen.card_offset_small)
            // Only the first item gets right spacing; every item gets left, top and bottom spacing
            if (itemPosition == 0) {
                outRect.right = offset
            }
            outRect.left = offset
            outRect.top = offset
            outRect.bottom = offset
        }
    }
}
