/*
 * Inflates a row layout using the parent's params, without attaching it yet.
 */
package ir.sysara.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

fun inflate(parent: ViewGroup, layoutResId: Int): View =
    LayoutInflater.from(parent.context).inflate(layoutResId, parent, false)
