/*
 * Switches which fragment a FragmentManager shows: the first visible fragment is hidden while the
 * new one is shown or added, or the container is replaced when none is visible. Tags and
 * back-stack names are fragment class names, which instantiateFragment turns back into instances.
 * Transactions use commit(), so they apply later than the direct onHiddenChanged calls.
 */
package ir.sysara.util

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle

fun FragmentManager.showHideFragment(toShow: Fragment, addToBackStack: Boolean) {
    showHideFragment(toShow, getVisibleFragment(), addToBackStack)
}

/**
 * The tag must be a fully qualified Fragment class name with a public no-arg constructor;
 * otherwise reflection or the cast throws.
 */
fun instantiateFragment(fragmentTag: String): Fragment {
    val fragmentClass = Class.forName(fragmentTag)
    return fragmentClass.newInstance() as Fragment
}

/**
 * Throws only when the arguments bundle is absent; a missing key in a present bundle yields 0, the
 * Bundle.getInt default.
 */
fun Fragment.getIntArg(key: String): Int {
    return arguments?.getInt(key)
        ?: throw RuntimeException("missing $key argument in ${javaClass.simpleName}")
}

fun Fragment.getStringArg(key: String): String {
    return arguments?.getString(key)
        ?: throw RuntimeException("missing $key argument in ${javaClass.simpleName}")
}

fun FragmentManager.addAndHide(
    containerId: Int,
    toAdd: Fragment,
    addToBackStack: Boolean
) {
    val visible = getVisibleFragment()
    if (visible == null) {
        replace(containerId, toAdd, addToBackStack)
    } else {
        hideAndAdd(this, containerId, toAdd, visible, addToBackStack)
    }
}

fun FragmentManager.replace(
    containerId: Int,
    toAdd: Fragment,
    addToBackStack: Boolean
) {
    val fragmentName = toAdd.javaClass.name
    val transaction = beginTransaction()
    if (addToBackStack) transaction.addToBackStack(fragmentName)
    transaction.replace(containerId, toAdd, fragmentName).commit()
}

/**
 * Each fragment is removed in its own state-loss-tolerant transaction, then every back-stack entry
 * is popped synchronously.
 */
fun FragmentManager.clearFragments() {
    fragments.forEach {
        if (it != null) {
            beginTransaction().remove(it).commitAllowingStateLoss()
        }
    }
    popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
}

private fun hideAndAdd(
    manager: FragmentManager,
    containerId: Int,
    newFragment: Fragment,
    oldFragment: Fragment,
    addToBackStack: Boolean
) {
    val tag = newFragment.javaClass.name
    oldFragment.onHiddenChanged(true)
    manager.beginTransaction()
        .apply {
            if (addToBackStack) {
                addToBackStack(tag)
                // The hidden fragment is capped at STARTED only for back-stack transactions;
                // otherwise its lifecycle is left as is.
                setMaxLifecycle(oldFragment, Lifecycle.State.STARTED)
            }
        }
        .hide(oldFragment)
        .add(containerId, newFragment, newFragment.javaClass.name)
        .commit()
    newFragment.onHiddenChanged(false)
}

/**
 * Returns the first fragment in the manager's list that reports isVisible, or null when none does.
 */
fun FragmentManager.getVisibleFragment(): Fragment? {
    fragments.forEach {
        it ?: return@forEach
        if (it.isVisible) return it
    }
    return null
}

fun FragmentManager.showHideFragment(
    toShow: Fragment,
    oldFragment: Fragment?,
    addToBackStack: Boolean
) {
    if (oldFragment != null) {
        val fragmentName = toShow.javaClass.name
        oldFragment.onHiddenChanged(true)
        val transaction = beginTransaction()
        if (addToBackStack) transaction.addToBackStack(fragmentName)
        transaction.hide(oldFragment).show(toShow).commit()
    } else {
        beginTransaction().show(toShow).commit()
    }
    toShow.onHiddenChanged(false)
}
