/*
 * Thin wrappers over Resources and ContextCompat lookups; most default to the application context
 * so callers without a Context can resolve resources.
 */
package ir.sysara.util

import android.content.Context
import android.graphics.drawable.Drawable

import androidx.core.content.ContextCompat

import ir.sysara.ApplicationLoader

fun getString2(resId: Int, context: Context = ApplicationLoader.getApp()): String = context.resources.getString(resId)

fun getFormattedString(resId: Int, context: Context, vararg objects: Any): String = context.resources.getString(resId, *objects)

fun getColor(resId: Int, context: Context = ApplicationLoader.getApp()): Int = ContextCompat.getColor(context, resId)

fun getDimensionPixelOffset(resId: Int, context: Context = ApplicationLoader.getApp()): Int = context.resources.getDimensionPixelOffset(resId)

/**
 * The !! makes a null result from ContextCompat throw instead of returning null.
 */
fun getDrawable(resId: Int, context: Context): Drawable = ContextCompat.getDrawable(context, resId)!!
