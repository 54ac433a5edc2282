/*
 * Checks the adapters, the scroll listener and the custom widgets behind the event lists, each
 * built directly in a themed context without an activity. Rows are created and bound by calling
 * the adapters' onCreateViewHolder and onBindViewHolder by hand, and TextStyle spans are read back
 * as sorted start-end pairs to check search marking. The scroll test lays out a RecyclerView of
 * fixed-height rows and records the page numbers the listener asks for, with lambdas supplying the
 * loading and last-page flags.
 */
package ir.sysara.ui.event

import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.text.SpannableString
import android.text.Spanned
import android.text.StaticLayout
import android.text.TextPaint
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.view.ContextThemeWrapper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import org.robolectric.RuntimeEnvironment
import ir.sysara.AppRun
import ir.sysara.R
import ir.sysara.data.model.Event
import ir.sysara.data.model.Organizer
import ir.sysara.ui.event.discovery.feed.OrganizerAdapter
import ir.sysara.ui.event.search.EventSearchAdapter
import ir.sysara.widgets.ForegroundLinearLayout
import ir.sysara.widgets.SquareImageView
import ir.sysara.widgets.TextStyle
import ir.sysara.widgets.recyclerview.LoadMoreScrollListener
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import java.awt.image.BufferedImage
import java.io.File
import javax.imageio.ImageIO

/** The rules the event lists rest on: search marking and snippets, when a list asks for its next page, and the widgets of their rows. */
@RunWith(RobolectricTestRunner::class)
class EventRulesTest {

    /**
     * Wraps the application in the app theme so rows and widgets resolve themed attributes.
     */
    private val context = ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.SysaraTheme)

    @Test
    fun searchRowMarksEachWordOnceAndCutsTheDescriptionFiftyCharsBeforeTheFirstHit() {
        // The query words are in a different order from the title, so marking cannot depend on
        // query order.
        val adapter = EventSearchAdapter().apply { searchQueries = arrayListOf("Beta", "Alpha") }
        // Sixty x characters put the first hit, Alpha, at index 60.
        val description = "x".repeat(60) + "Alpha and Beta, Beta again"
        val row = bind(adapter, event("Alpha Beta Alpha", description))
        // Title Alpha Beta Alpha is marked only at 0-5 and 6-10: each word once, at its first
        // occurrence, so the Alpha at 11 stays plain.
        assertEquals(listOf(0 to 5, 6 to 10), marks(row.findViewById(R.id.title)))
        val snippet = row.findViewById<TextView>(R.id.description)
        // The snippet starts 50 chars before the first hit: 60 - 50 = 10, so the description from
        // index 10 is shown.
        assertEquals(description.substring(10), snippet.text.toString())
        // In the snippet Alpha sits at 60 - 10 = 50 to 55 and the first Beta at 70 - 10 = 60 to
        // 64; the later Betas are not marked.
        assertEquals(listOf(50 to 55, 60 to 64), marks(snippet))

        val short = bind(adapter, event("Gamma", "Alpha at the start"))
        // A hit closer than 50 chars to the start leaves the description whole, since the cut
        // cannot go below index 0.
        assertEquals("Alpha at the start", short.findViewById<TextView>(R.id.description).text.toString())
        assertEquals(emptyList<Pair<Int, Int>>(), marks(short.findViewById(R.id.title)))
        // A description with no query word is not shown at all.
        assertFalse(bind(adapter, event("Gamma", "no word here")).findViewById<View>(R.id.description).visibility == View.VISIBLE)
    }

    @Test
    fun listAsksForTheNextPageNearTheEndOnceAtATimeAndNeverAfterTheLast() {
        // Twenty rows of 100 px in a 1000 px window give 2000 px of content, so at most 1000 px of
        // scrolling.
        val list = RecyclerView(context).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = Rows(20)
            measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY))
            layout(0, 0, 300, 1000)
        }
        var loading = false
        var last = false
        val asked = mutableListOf<Int>()
        // With threshold 2 a request comes once the end is within 2 rows; the load callback
        // records the page number and sets loading.
        LoadMoreScrollListener(list, { loading }, { asked += it; loading = true }, { last }).setThreshold(2)

        list.scrollBy(0, 100) // far from the end
        assertEquals(emptyList<Int>(), asked)
        list.scrollBy(0, 700) // within 2 rows of the end
        list.scrollBy(0, 50) // still loading
        // The first request carries page 1, and the scroll made while loading adds nothing.
        assertEquals(listOf(1), asked)
        loading = false
        list.scrollBy(0, 50)
        // Once loading clears, the next scroll asks for page 2, so the listener counts pages
        // itself.
        assertEquals(listOf(1, 2), asked)
        loading = false
        last = true
        list.scrollBy(0, 50)
        // With last set, scrolling at the end asks for nothing more.
        assertEquals(listOf(1, 2), asked)
    }

    @Test
    fun searchMarkTakesAWhiteColour() {
        val paint = TextPaint().apply { color = Color.BLACK }
        // updateDrawState lets the colour set on the span replace the paint's black.
        TextStyle(context, R.style.TextAppearance_Subtitle2).apply { setColor(Color.WHITE) }.updateDrawState(paint)
        assertEquals(Color.WHITE, paint.color)
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun searchMarkIsMeasuredAtItsOwnSize() {
        val paint = TextPaint().apply { textSize = 10f }
        val marked = SpannableString("Alpha Beta").apply { setSpan(TextStyle(context, R.style.TextAppearance_Subtitle2), 0, 10, 0) }
        val width = paint.measureText("Alpha Beta").toInt() + 1 // the marked text, larger, needs more
        // The plain text fits on one line at this width; two lines show that layout measured it
        // with the span's text appearance.
        assertEquals(2, StaticLayout.Builder.obtain(marked, 0, marked.length, paint, width).build().lineCount)
    }

    @Test
    fun organizerImageIsAsTallAsItsWidthInAListThatScrollsDown() {
        val image = SquareImageView(context, null)
        // AT_MOST width with unspecified height, as in a vertical list, must still give a 300 by
        // 300 square.
        image.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
        assertEquals(300 to 300, image.measuredWidth to image.measuredHeight)
    }

    @Test
    fun categoryRowForegroundSetAfterLayoutCoversTheRow() {
        val row = ForegroundLinearLayout(context, null).apply {
            measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(56, View.MeasureSpec.EXACTLY))
            layout(0, 0, 300, 56)
        }
        // The foreground is set after layout, so no later layout pass sizes it; it must cover the
        // full 300 by 56 at once.
        row.foreground = ColorDrawable(Color.GRAY)
        assertEquals(Rect(0, 0, 300, 56), row.foreground.bounds)
    }

    @Test
    fun recycledOrganizerCardWithoutAvatarDropsThePreviousOne() {
        // A real 8 by 8 PNG in a temp file gives the first organizer an avatar that can load.
        val png = File.createTempFile("avatar", ".png").apply { ImageIO.write(BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", this) }
        val adapter = OrganizerAdapter().apply { setItems(listOf(organizer(png.path), organizer(null))) }
        // One holder serves both positions, as recycling would, and laying it out gives the image
        // a size to load into.
        val holder = adapter.onCreateViewHolder(FrameLayout(context), 0)
        holder.itemView.run {
            measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY))
            layout(0, 0, 300, 300)
        }
        val image = holder.itemView.findViewById<ImageView>(R.id.image)
        adapter.onBindViewHolder(holder, 0)
        // check: the first avatar must really load before the second bind is tested.
        check(AppRun.idleUntil { image.drawable != null })
        adapter.onBindViewHolder(holder, 1)
        // Binding an organizer with a null avatar must leave no drawable from the previous bind.
        assertNull(image.drawable)
    }

    private fun organizer(avatarUrl: String?) = Organizer(1, "Org", false, avatarUrl, null, false, null, 0, 0, 0, 0, false)

    private fun event(title: String, description: String) =
        Event("1", title, null, 0, null, false, false, null, null, description, null)

    /**
     * Replaces the adapter's items with this one event and binds it into a fresh holder parented
     * to a plain FrameLayout.
     */
    private fun bind(adapter: EventSearchAdapter, event: Event): View {
        adapter.setItems(listOf(event))
        val holder = adapter.onCreateViewHolder(FrameLayout(context), 0)
        adapter.onBindViewHolder(holder, 0)
        return holder.itemView
    }

    /**
     * Text without spans, or not Spanned at all, gives an empty list.
     */
    private fun marks(view: TextView) = (view.text as? Spanned)?.let { t ->
        t.getSpans(0, t.length, TextStyle::class.java).map { t.getSpanStart(it) to t.getSpanEnd(it) }.sortedBy { it.first }
    } ?: emptyList()

    /**
     * Fixed 300 by 100 rows with nothing bound, so a scroll offset maps exactly to row positions.
     */
    private class Rows(val count: Int) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun getItemCount() = count
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            object : RecyclerView.ViewHolder(View(parent.context).apply { layoutParams = ViewGroup.LayoutParams(300, 100) }) {}
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {}
    }
}
