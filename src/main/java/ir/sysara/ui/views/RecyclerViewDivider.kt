/*
 * Adds a DividerItemDecoration for a vertical list, drawn with the app's divider drawable loaded
 * through the getDrawable helper with this view's context.
 */
package ir.sysara.ui.views

import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.RecyclerView
import ir.sysara.R
import ir.sysara.util.getDrawable

/**
 * Each call adds another decoration, so calling it twice draws every divider twice.
 */
fun RecyclerView.addDivider() {
    val decoration = DividerItemDecoration(context, DividerItemDecoration.VERTICAL)
    decoration.setDrawable(getDrawable(R.drawable.recyclerview_devider, context))
    addItemDecoration(decoration)
}
