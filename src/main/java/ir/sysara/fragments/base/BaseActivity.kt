/*
 * Reports each back press to UxEventSender with this activity's screen name and the top fragment's
 * screen name, then does the default back handling.
 */
package ir.sysara.fragments.base

import androidx.appcompat.app.AppCompatActivity
import ir.sysara.util.UxEventSender

abstract class BaseActivity : AppCompatActivity() {

    abstract fun getScreenName(): String

    override fun onBackPressed() {
        val currentFragment = supportFragmentManager.fragments.lastOrNull() as? BaseFragment
        // An empty name is sent when there are no fragments or the last one is not a BaseFragment.
        val fragmentName = currentFragment?.getScreenName() ?: ""
        UxEventSender.trackBackPressed(getScreenName(), fragmentName)
        super.onBackPressed()
    }
}
