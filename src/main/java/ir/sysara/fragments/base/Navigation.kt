/*
 * Navigation helpers shared by activities and fragments. Fragments delegate to their host
 * activity, so screens go into the activity's container and sheets onto its fragment manager. The
 * JvmName overloads give Java callers plain static functions that take the host as an argument.
 * handleLoginIfNeeded ties a login sheet to a later action through a fragment result on the
 * activity's manager, the same manager setSupportFragmentResult sends results through.
 */
package ir.sysara.fragments.base

import android.app.Activity
import android.os.Bundle
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import ir.sysara.R
import ir.sysara.fragments.LoginFragment
import ir.sysara.model.LoginPrompt
import ir.sysara.model.hasPhone
import ir.sysara.util.addAndHide

/** Shows fragment over the current screen of the activity's container. */
fun Activity.openFragment(fragment: Fragment, addToBackStack: Boolean) =
    (this as FragmentActivity).supportFragmentManager.addAndHide(R.id.container, fragment, addToBackStack)

/**
 * Uses requireActivity, so calling this on a fragment that is not attached throws
 * IllegalStateException.
 */
fun Fragment.openFragment(fragment: Fragment, addToBackStack: Boolean) =
    requireActivity().openFragment(fragment, addToBackStack)

@JvmName("openFragmentOf")
fun openFragment(host: Fragment, fragment: Fragment, addToBackStack: Boolean) =
    host.openFragment(fragment, addToBackStack)

@JvmName("openFragmentOfActivity")
fun openFragment(host: Activity, fragment: Fragment, addToBackStack: Boolean) =
    host.openFragment(fragment, addToBackStack)

/** Shows sheet on the activity's fragment manager, so it outlives the sheet or screen that opened it. */
fun FragmentActivity.openBottomSheet(sheet: DialogFragment) =
    sheet.show(supportFragmentManager, sheet.javaClass.name)

fun Fragment.openBottomSheet(sheet: DialogFragment) = requireActivity().openBottomSheet(sheet)

@JvmName("openBottomSheetOf")
fun openBottomSheet(host: Fragment, sheet: DialogFragment) = host.openBottomSheet(sheet)

/** Closes the current screen: pops the back stack of the activity, or finishes it when empty. */
fun Fragment.navigateBack() {
    // A detached fragment has no activity, and then nothing happens.
    val activity = activity ?: return
    // A count of 0 finishes the whole activity, while a count of 1 pops back to the screen below.
    if (activity.supportFragmentManager.backStackEntryCount > 0) {
        activity.supportFragmentManager.popBackStack()
    } else {
        activity.finish()
    }
}

@JvmName("navigateBackOf")
fun navigateBack(fragment: Fragment) = fragment.navigateBack()

/**
 * Runs block at once for a logged-in user; otherwise opens the login sheet for prompt and runs block
 * after the login succeeds.
 */
fun Fragment.handleLoginIfNeeded(prompt: LoginPrompt? = null, block: () -> Unit) {
    if (hasPhone()) {
        block()
        return
    }
    // The listener is bound to this fragment's lifecycle, and registering the same key again
    // replaces the earlier one, so only the last pending block runs; the result bundle is ignored.
    requireActivity().supportFragmentManager.setFragmentResultListener("LOGIN_REQUEST_KEY", this) { _, _ ->
        block()
    }
    // The sheet is shown on the activity's manager, the same one the listener above is registered
    // on.
    openBottomSheet(LoginFragment.newInstance(prompt))
}

@JvmName("handleLoginIfNeededOf")
fun handleLoginIfNeeded(fragment: Fragment, prompt: LoginPrompt? = null, block: () -> Unit) =
    fragment.handleLoginIfNeeded(prompt, block)

/** Hands result to the listener that registered requestKey on the activity's fragment manager. */
fun Fragment.setSupportFragmentResult(requestKey: String, result: Bundle = bundleOf()) =
    requireActivity().supportFragmentManager.setFragmentResult(requestKey, result)
