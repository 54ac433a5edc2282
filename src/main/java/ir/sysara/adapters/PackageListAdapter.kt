/*
 * Renders a list of packages, each row with a title, a type chip, a reserve button, a collapsible
 * nested list of sessions, summary rows and prices. setPackages replaces the whole list and
 * redraws it. PackageViewHolder.bind fills a row and calls bindPrices last, and reserve taps go to
 * the PackageActionListener given at construction. Each holder owns one SessionListAdapter
 * attached in init, so a reused holder only refills its session list. The expand button toggles
 * that list with ViewAnimations, and the list's visibility is the only record of whether it is
 * open.
 */
package ir.sysara.adapters

import android.graphics.Paint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.button.MaterialButton
import com.google.android.material.chip.Chip
import com.google.android.material.textview.MaterialTextView
import ir.sysara.R
import ir.sysara.data.model.PackageModel
import ir.sysara.data.model.discountPercentage
import ir.sysara.data.model.hasDiscount
import ir.sysara.util.ViewAnimations
import ir.sysara.util.addEventInfoRow
import ir.sysara.util.convertIntToFarsi
import ir.sysara.util.formatNumberWithSeparators
import ir.sysara.util.getString2
import ir.sysara.util.setGone
import ir.sysara.util.setOnClick
import ir.sysara.util.setVisible
import ir.sysara.util.setVisibleOrGone
import kotlinx.android.extensions.LayoutContainer
import okhttp3.internal.format

class PackageListAdapter(private val listener: PackageActionListener) :
   RecyclerView.Adapter<PackageListAdapter.PackageViewHolder>() {

  /**
   * Starts empty, so nothing shows until setPackages is called; setPackages keeps the passed list
   * itself rather than a copy.
   */
  private var packages: ArrayList<PackageModel> = arrayListOf()

  fun setPackages(packages: ArrayList<PackageModel>) {
    this.packages = packages
    notifyDataSetChanged()
  }


  override fun getItemCount(): Int = packages.size

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PackageViewHolder {
    return PackageViewHolder(
      LayoutInflater.from(parent.context).inflate(
        R.layout.package_list_item,
        parent, false
      )
    )
  }

  override fun onBindViewHolder(holder: PackageViewHolder, position: Int) {
    holder.bind(packages[position])
  }

  inner class PackageViewHolder(view: View) : RecyclerView.ViewHolder(view), LayoutContainer {

    override val containerView: View
      get() = itemView

    /**
     * One session adapter per holder, created with it; bind only hands it new sessions through
     * setSessions.
     */
    private val sessionAdapter = SessionListAdapter()

    init {
      // The strike-through flag is OR-ed into the existing flags once, when the holder is created,
      // so the old price is drawn struck through on every later bind.
      containerView.findViewById<MaterialTextView>(R.id.completePrice).paintFlags =
        containerView.findViewById<MaterialTextView>(R.id.completePrice).paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
      containerView.findViewById<RecyclerView>(R.id.sessionRecyclerView).apply {
        adapter = sessionAdapter
        addItemDecoration(SessionListAdapter.SpacingDecoration())
      }
    }

    private fun bindPrices(model: PackageModel) {
      // A zero discount percentage shows only the no-discount text. Otherwise the discount layout
      // is shown, and inside it the percent label and old price are each shown or hidden by
      // hasDiscount, which is a separate check from the percentage.
      if (model.discountPercentage() == 0) {
        containerView.findViewById<ConstraintLayout>(R.id.discountLayout).setGone()
        containerView.findViewById<MaterialTextView>(R.id.noDiscountText).setVisible()
      } else {
        containerView.findViewById<ConstraintLayout>(R.id.discountLayout).setVisible()
        containerView.findViewById<MaterialTextView>(R.id.noDiscountText).setGone()

        val discountTextView = containerView.findViewById<MaterialTextView>(R.id.discountPercent)
        discountTextView.setVisibleOrGone(model.hasDiscount())

        val oldPriceTextView = containerView.findViewById<MaterialTextView>(R.id.completePrice)
        oldPriceTextView.setVisibleOrGone(model.hasDiscount())

        // The percentage is converted with convertIntToFarsi and inserted into the
        // discount_percent format string.
        discountTextView.text = format(
          getString2(R.string.discount_percent),
          convertIntToFarsi(model.discountPercentage())
        )

        // The large price uses discountPrice, and the struck-through price uses price; both go
        // through formatNumberWithSeparators.
        containerView.findViewById<MaterialTextView>(R.id.finalPrice).text = formatNumberWithSeparators(model.discountPrice)
        oldPriceTextView.text = formatNumberWithSeparators(model.price)
      }
    }

    private fun toggleSessionList() {
      val sessionRecyclerView = containerView.findViewById<RecyclerView>(R.id.sessionRecyclerView)

      // A visible list collapses, and the button switches to the expand label with a down arrow.
      // In any other state the list expands, and the button shows the collapse label with an up
      // arrow.
      if (sessionRecyclerView.visibility == View.VISIBLE) {
        ViewAnimations.collapse(sessionRecyclerView)
        containerView.findViewById<MaterialButton>(R.id.expandButton).let {
          it.setText(R.string.btn_expand)
          it.setIconResource(R.drawable.ic_keyboard_arrow_down)
        }
      } else {
        ViewAnimations.expand(sessionRecyclerView)
        containerView.findViewById<MaterialButton>(R.id.expandButton).let {
          it.setText(R.string.btn_collapse)
          it.setIconResource(R.drawable.ic_keyboard_arrow_up)
        }
      }
    }

    fun bind(model: PackageModel) {
      containerView.findViewById<MaterialTextView>(R.id.package_title).text = model.title
      containerView.findViewById<Chip>(R.id.tag).text = model.packageTypeName
      containerView.findViewById<MaterialButton>(R.id.reserveButton).apply {
        text =
          model.submitButtonText
        // Enabled only when the package is purchasable and the user is not already a participant.
        // The click listener is set either way, and a disabled button does not deliver the tap.
        isEnabled = model.isPurchasable && !model.userIsParticipant
        setOnClick { listener.onPackageClick(model) }
      }

      // Logic for Sessions List
      val sessions = model.sessions
      val btnExpand = containerView.findViewById<MaterialButton>(R.id.expandButton)
      val tvSessionTitle = containerView.findViewById<MaterialTextView>(R.id.sessionsTitle)
      val sessionRv = containerView.findViewById<RecyclerView>(R.id.sessionRecyclerView)

      // A null or empty session list hides the button, the title and the nested list together.
      if (sessions.isNullOrEmpty()) {
        btnExpand.setGone()
        tvSessionTitle.setGone()
        sessionRv.setGone()
      } else {
        // Each bind resets the row to expanded, with the collapse label and up arrow, because a
        // reused holder may have been collapsed by toggleSessionList.
        btnExpand.setVisible()
        tvSessionTitle.setVisible()
        sessionRv.setVisible()

        btnExpand.apply {
          setText(R.string.btn_collapse)
          setIconResource(R.drawable.ic_keyboard_arrow_up)

          setOnClickListener { toggleSessionList() }
        }
        sessionAdapter.setSessions(sessions)
      }

      // Old info rows are removed first because holders are reused; without this, rows would pile
      // up on each bind. A null sessionSummary leaves the container empty.
      containerView.findViewById<LinearLayout>(R.id.packageInfoList).removeAllViews()
      model.sessionSummary?.forEach {
        addEventInfoRow(
          it, containerView.findViewById<LinearLayout>(R.id.packageInfoList)
        )
      }

      bindPrices(model)
    }
  }

  interface PackageActionListener {
    fun onPackageClick(model: PackageModel)
  }
}
