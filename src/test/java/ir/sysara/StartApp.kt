/*
 * Runs the app once under Robolectric and dumps what a person would see. It starts StubServer,
 * launches MainActivity, and waits for either a dialog or the resumed MainFragment. It then prints
 * each visible window's tree and renders the windows into one PNG. NATIVE graphics mode makes
 * draw() produce real pixels, and the fixed w360dp-h640dp qualifiers give the screen a known size.
 */
package ir.sysara

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import ir.sysara.fragments.MainFragment
import java.io.File
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog

/**
 * The start (README): the host's part only. Boots the app against the server stand-in, taps the
 * launcher (or opens -Dstart.uri=...), lets the splash and the config fetch run, then prints the
 * visible views with their texts and writes target/start.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
class StartApp {

    @Test
    fun start() {
        AppRun.server()
        // A missing or blank start.uri both become null, which launch() turns into the launcher
        // intent.
        val activity = AppRun.launch(System.getProperty("start.uri")?.ifBlank { null }).get()
        // Either outcome ends the wait: a dialog such as the forced update, or the home screen.
        // The result is ignored, so a timeout still prints whatever is on screen.
        AppRun.idleUntil {
            ShadowDialog.getLatestDialog() != null ||
                activity.supportFragmentManager.fragments.any { it is MainFragment && it.isResumed }
        }
        // a moment more for the first tab's list
        val settle = System.currentTimeMillis() + 1000
        AppRun.idleUntil { System.currentTimeMillis() > settle }
        val dialog = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }
        // The activity's window comes first and the dialog's window, if it is still showing,
        // second, so the dialog is drawn over the screen on the same canvas.
        val windows = listOfNotNull(activity.window.decorView, dialog?.window?.decorView)
        println("== screen: ${activity.javaClass.simpleName}, fragments ${activity.supportFragmentManager.fragments.map { it.javaClass.simpleName }}")
        windows.forEach { print(it, "") }
        val root = windows.first()
        // At least 1 by 1, because createBitmap throws for a zero width or height, which a root
        // that was never laid out would have.
        val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        windows.forEach { it.draw(canvas) }
        File("target/start.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("== picture: target/start.png")
    }

    private fun print(view: View, indent: String) {
        if (!view.isShown) return
        val name = view.javaClass.simpleName
        // Ids whose top byte is zero come from View.generateViewId and have no resource name. For
        // the other ids the lookup can still fail, so a failure counts as no id.
        val id = if (view.id ushr 24 != 0) runCatching { view.resources.getResourceEntryName(view.id) }.getOrNull() else null
        val text = (view as? TextView)?.text?.takeIf { it.isNotEmpty() }?.let { " \"$it\"" } ?: ""
        // A view with neither an id nor text prints nothing, but its children are still walked one
        // indent deeper.
        if (id != null || text.isNotEmpty()) println("$indent$name${id?.let { " #$it" } ?: ""}$text")
        if (view is ViewGroup) for (i in 0 until view.childCount) print(view.getChildAt(i), "$indent  ")
    }
}
