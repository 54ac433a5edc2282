/*
 * Single-row header adapter for a packages screen. It reports no rows until setPackagesInfo stores
 * a PackagesInfo and then reports exactly one. notifyDataSetChanged makes the list bind that row
 * with the title and optional message.
 */
package ir.sysara.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.textview.MaterialTextView
import ir.sysara.R
import ir.sysara.data.model.PackagesInfo
import ir.sysara.util.setVisibleOrGone
import kotlinx.android.extensions.LayoutContainer

class PackageHeaderAdapter : RecyclerView.Adapter<PackageHeaderAdapter.PackageHeaderViewHolder>() {
  private var info: PackagesInfo? = null

  fun setPackagesInfo(packagesInfo: PackagesInfo) {
    this.info = packagesInfo
    notifyDataSetChanged()
  }

  /**
   * A count of 0 while info is null means no header row is created or bound until data arrives.
   */
  override fun getItemCount(): Int = if (info == null) 0 else 1

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PackageHeaderViewHolder {
    return PackageHeaderViewHolder(
      LayoutInflater.from(parent.context).inflate(
        R.layout.package_header_item,
        parent, false
      )
    )
  }

  override fun onBindViewHolder(holder: PackageHeaderViewHolder, position: Int) {
    // The null check satisfies the mutable nullable property; info is only ever set to a non-null
    // value by setPackagesInfo.
    info?.let { holder.bind(it) }
  }

  inner class PackageHeaderViewHolder(view: View) : RecyclerView.ViewHolder(view), LayoutContainer {

    override val containerView: View
      get() = itemView

    fun bind(packagesInfo: PackagesInfo) {
      containerView.findViewById<MaterialTextView>(R.id.eventTitle).text = packagesInfo.title
      containerView.findViewById<MaterialTextView>(R.id.eventPackagesDescription).let {
        // The description shows only when packageMessage exists and its isVisible is true; a null
        // message hides the view and sets its text to null.
        it.setVisibleOrGone(packagesInfo.packageMessage?.isVisible == true)
        it.text = packagesInfo.packageMessage?.text
      }
    }
  }
}
