/*
 * Shows room menu options as section headers and option rows, built on BaseListAdapter.
 * updateItems drops every option whose isVisible is false before passing the rest to the base
 * class. getItemViewType maps HeaderOption to type 1 and every other option to type 2, and
 * onCreateViewHolder picks TitleViewHolder or OptionViewHolder by that type. Option rows send help
 * taps and selection taps, each with the option's itemType, to the RoomDetailListener. A
 * ManageUsersOption also loads its participant count in a coroutine.
 */
package ir.sysara.adapters

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.google.android.material.textview.MaterialTextView
import ir.sysara.R
import ir.sysara.adapter.BaseListAdapter
import ir.sysara.adapter.BaseViewHolder
import ir.sysara.adapter.inflate
import ir.sysara.model.MenuOption
import ir.sysara.model.RoomAction
import ir.sysara.model.isFreeAccount
import ir.sysara.util.convertIntToFarsi
import ir.sysara.util.getString2
import ir.sysara.util.setGone
import ir.sysara.util.setOnClick
import ir.sysara.util.setVisible
import ir.sysara.util.setVisibleOrGone
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class RoomDetailAdapter(private val listener: RoomDetailListener) :
  BaseListAdapter<BaseViewHolder<MenuOption>, MenuOption>() {

  override fun updateItems(data: List<MenuOption>) {
    // Filtering here means hidden options take no row at all; for example, five options with two
    // hidden give three rows.
    super.updateItems(data.filter { it.isVisible })
  }

  override fun onCreateViewHolder(
    parent: ViewGroup,
    viewType: Int
  ): BaseViewHolder<MenuOption> {
    return when (viewType) {
      // Any view type other than 1 builds an OptionViewHolder.
      1 -> TitleViewHolder(inflate(parent, R.layout.room_detail_title_item))
      else -> OptionViewHolder(
        inflate(
          parent,
          R.layout.room_detail_item
        )
      )
    }
  }

  override fun getItemViewType(position: Int): Int {
    return when (items[position]) {
      is MenuOption.HeaderOption -> 1
      else -> 2
    }
  }

  inner class TitleViewHolder(view: View) : BaseViewHolder<MenuOption>(view) {
    override fun bind(model: MenuOption) {
      // Through getItemViewType only headers reach this holder, so the type check mainly enables
      // the smart cast to read title.
      if (model !is MenuOption.HeaderOption) return
      containerView.findViewById<MaterialTextView>(R.id.headerTitle).text = model.title
    }
  }

  inner class OptionViewHolder(view: View) : BaseViewHolder<MenuOption>(view) {
    override fun bind(model: MenuOption) {
      containerView.findViewById<ConstraintLayout>(R.id.roomOptionLayout)
        .setVisibleOrGone(model.isVisible)

      // The pro label shows only when the option has one and isFreeAccount()
      // holds.
      containerView.findViewById<MaterialTextView>(R.id.proLabel)
        .setVisibleOrGone(model.hasProLabel && isFreeAccount())
      containerView.findViewById<ImageButton>(R.id.helpButton)
        .setVisibleOrGone(model.hasHelpIcon)

      containerView.findViewById<MaterialTextView>(R.id.roomOptionTitle).text = model.title
      containerView.findViewById<ImageView>(R.id.roomOptionIcon)
        .setImageResource(model.drawableId)

      handleManageUserLayout(model)

      containerView.findViewById<ImageButton>(R.id.helpButton)
        .setOnClick { listener.onHelpRequested(model.itemType) }

      // The tap passes the tapped view's context along with the option's itemType.
      containerView.findViewById<ConstraintLayout>(R.id.roomOptionLayout)
        .setOnClick { listener.onActionSelected(it.context, model.itemType) }
    }

    private fun handleManageUserLayout(option: MenuOption) {
      // Every non-user option hides the count view on each bind, because a reused holder may still
      // show a count from an earlier ManageUsersOption row.
      if (option !is MenuOption.ManageUsersOption) {
        containerView.findViewById<MaterialTextView>(R.id.participantsNumberView).setGone()
        return
      }

      // fetchUserCount runs in a coroutine on the main dispatcher, so the count view is updated on
      // the UI thread.
      GlobalScope.launch(Dispatchers.Main) {
        // A count of -1 hides the view; any other value is converted with convertIntToFarsi and
        // shown through participants_number, so 4 appears as the converted 4 inside that string.
        val statedCount = option.fetchUserCount()
        containerView.findViewById<MaterialTextView>(R.id.participantsNumberView)
          .let {
            if (statedCount == -1) it.setGone()
            else {
              it.setVisible()
              it.text = String.format(
                getString2(R.string.participants_number),
                convertIntToFarsi(statedCount)
              )
            }
          }
      }
    }
  }

  interface RoomDetailListener {
    fun onHelpRequested(action: RoomAction)
    fun onActionSelected(context: Context, action: RoomAction)
  }
}
