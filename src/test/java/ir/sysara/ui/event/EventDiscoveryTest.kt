/*
 * Drives the main activity under Robolectric through the events tab and event links, tapping views
 * by their visible text and waiting with AppRun.idleUntil until the screen or the server reaches
 * an expected state. Each test first prepares AppRun's server or a login, then opens the activity
 * through launch or eventsTab. Both record every controller in started, so close can tear them
 * down after the test. Fragments are found by walking every fragment manager recursively, and taps
 * go through click, which climbs to the nearest clickable ancestor. Server-side effects such as
 * following are checked with blocking ApiHelper calls.
 */
package ir.sysara.ui.event

import android.text.Spanned
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import ir.sysara.AppRun
import ir.sysara.R
import ir.sysara.activities.MainActivity
import ir.sysara.api.ApiHelper
import ir.sysara.api.ApiResult
import ir.sysara.data.model.RefundEventRequest
import ir.sysara.events.EventBus
import ir.sysara.fragments.MainFragment
import ir.sysara.fragments.PackageListFragment
import ir.sysara.helpers.livedata.Event
import ir.sysara.ui.event.detail.EventDetailFragment
import ir.sysara.ui.event.discovery.EventDiscoveryFragment
import ir.sysara.ui.event.discovery.category.EventCategoryListFragment
import ir.sysara.ui.event.discovery.category.items.EventCategoryItemListFragment
import ir.sysara.ui.event.discovery.feed.EventFeedFragment
import ir.sysara.ui.event.discovery.free.FreeEventListFragment
import ir.sysara.ui.event.mine.MyEventsFragment
import ir.sysara.ui.event.organizer.OrganizerFragment
import ir.sysara.ui.event.organizer.contact.ContactOrganizerSheet
import ir.sysara.ui.event.search.SearchEventFragment
import ir.sysara.widgets.TextStyle
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/** The events tab (MainFragment item 10) and event links, against the server stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h1600dp")
class EventDiscoveryTest {

    /**
     * Holds every controller that launch creates, so the activities opened by one test are paused,
     * stopped and destroyed after it.
     */
    private val started = mutableListOf<ActivityController<MainActivity>>()

    /**
     * runCatching wraps each controller on its own, so a failure while closing one does not keep
     * the rest from closing.
     */
    @After
    fun close() = started.forEach { runCatching { it.pause().stop().destroy() } }

    @Test
    fun freeListNarrowsToATagAndBack() {
        AppRun.server()
        val free = page<FreeEventListFragment>(eventsTab(), "Free")
        // check, not assertTrue: a failure here means the list never loaded, which is separate
        // from the filtering under test.
        check(AppRun.idleUntil { texts(free).containsAll(listOf("Design", "Business", "Intro to UI Design", "Startup Finance Q&A")) })
        val chip = find(free.requireView(), "Design")!!
        // Waits for layout so the tap below lands on a measured chip, and the tag row must be at
        // least as tall as the chip it holds.
        assertTrue(AppRun.idleUntil { chip.height > 0 && free.requireView().findViewById<View>(R.id.scroll_view_tag).height >= chip.height }) // the row shows its chips
        click(free, "Design")
        // The other tag's event vanishing shows that the filter took effect.
        assertTrue(AppRun.idleUntil { "Startup Finance Q&A" !in texts(free) })
        // The first three texts of the filtered screen are fixed exactly, so any extra chip or
        // event ahead of the match fails the test.
        assertEquals(listOf("Design", "Free", "Intro to UI Design"), texts(free).take(3))
        // A second tap on the same chip clears the filter and brings back the other tag's event.
        click(free, "Design")
        assertTrue(AppRun.idleUntil { texts(free).containsAll(listOf("Business", "Startup Finance Q&A")) })
    }

    @Test
    fun categoryOpensItsEventsAndAPublicEvent() {
        AppRun.login("09191234567")
        val activity = eventsTab()
        val categories = page<EventCategoryListFragment>(activity, "Categories")
        check(AppRun.idleUntil { "Programming" in texts(categories) })
        click(categories, "Programming")
        val items = waitFor<EventCategoryItemListFragment>(activity)
        check(AppRun.idleUntil { "Kotlin Coroutines Bootcamp" in texts(items) })
        // The category page lists both events of that category and none from another.
        assertTrue("Android Testing Masterclass" in texts(items) && "Intro to UI Design" !in texts(items))

        click(items, "Kotlin Coroutines Bootcamp")
        val detail = waitFor<EventDetailFragment>(activity)
        val primary = detail.requireView().findViewById<TextView>(R.id.btn_primary)
        // Waits on the primary button's own label, since that button is tapped later in this test.
        check(AppRun.idleUntil { primary.text == "Continue and choose a package" })
        click(detail, "Ask")
        val ask = waitFor<ContactOrganizerSheet>(activity)
        assertTrue(texts(ask).containsAll(listOf("Questions?", "Message the organizer before you buy.")))
        // Send hands the ask link to another app; the shadow records the started activity, whose
        // data holds the event id 101.
        click(ask, "Send")
        assertEquals("https://api.example/ask/101/", shadowOf(activity).nextStartedActivity.dataString)
        click(primary)
        // The package list receives the event id as a string argument, the same 101 that the
        // detail page showed.
        assertEquals("101", waitFor<PackageListFragment>(activity).requireArguments().getString("SELECT_PACKAGE_EVENT_ID"))
    }

    @Test
    fun askSheetStaysWhenNoAppOpensTheLink() {
        AppRun.login("09191234567")
        val activity = launch("https://conference.example/event/101/")
        val detail = waitFor<EventDetailFragment>(activity)
        check(AppRun.idleUntil { "Ask" in texts(detail) })
        click(detail, "Ask")
        val ask = waitFor<ContactOrganizerSheet>(activity)
        // checkActivities(true) makes Robolectric resolve started intents, so with no app for the
        // link the start throws, as it would on a device without one.
        shadowOf(activity.application).checkActivities(true)
        click(ask, "Send")
        // The sheet has to survive that failed start and stay added.
        assertTrue(ask.isAdded)
    }

    @Test
    fun privateEventLinkOffersNoPackageButton() {
        AppRun.server()
        val detail = waitFor<EventDetailFragment>(launch("https://conference.example/event/104/"))
        // Once the description shows, neither action button may be shown; isShown is false if the
        // view or any ancestor is hidden.
        check(AppRun.idleUntil { "Internal design review workshop." in texts(detail) })
        assertFalse(detail.requireView().findViewById<View>(R.id.btn_primary).isShown)
        assertFalse(detail.requireView().findViewById<View>(R.id.btn_secondary).isShown)
    }

    @Test
    fun feedOpensAnOrganizerToFollowAndUnfollow() {
        AppRun.login("09191234567")
        val activity = eventsTab()
        val feed = page<EventFeedFragment>(activity, "For you")
        check(AppRun.idleUntil { texts(feed).containsAll(listOf("This week", "New events", "Organizers")) })
        // last = true searches children from the end, so the match nearest the end of the view
        // tree is tapped.
        click(feed, "Tehran Code Academy", last = true)
        val organizer = waitFor<OrganizerFragment>(activity)
        check(AppRun.idleUntil { texts(organizer).containsAll(listOf("Hands-on programming courses.", "Clear and practical.", "Follow")) })
        assertTrue("Android Testing Masterclass" in texts(organizer))
        assertFalse(organizer.requireView().findViewById<View>(R.id.recyclerFooter).isShown) // "more" only after a full page of 5
        // A tap on Follow must flip the label and also change the state that following reads back
        // from the server.
        click(organizer, "Follow")
        assertTrue(AppRun.idleUntil { "Unfollow" in texts(organizer) })
        assertTrue(following(1))
        click(organizer, "Unfollow")
        assertTrue(AppRun.idleUntil { "Follow" in texts(organizer) })
        assertFalse(following(1))
    }

    @Test
    fun searchSaysWhenNothingMatchesAndHighlightsHits() {
        AppRun.server()
        val activity = eventsTab()
        click(waitFor<EventDiscoveryFragment>(activity), "Search events")
        val search = waitFor<SearchEventFragment>(activity)
        val edit = search.requireView().findViewById<EditText>(R.id.searchEditText)
        edit.setText("zzz")
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        // A query with no hits shows the empty text.
        assertTrue(AppRun.idleUntil { search.requireView().findViewById<View>(R.id.emptyText).isShown })

        // blank: nothing sent, so no server-error dialog
        edit.setText("  ")
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        // idleUntil cannot wait for something that should never happen, so a one-second deadline
        // bounds it; the wait also ends early if an alert appears, and the assert below then
        // fails.
        val end = System.currentTimeMillis() + 1000
        AppRun.idleUntil { System.currentTimeMillis() > end || ShadowDialog.getShownDialogs().any { it is AlertDialog } }
        assertFalse(ShadowDialog.getShownDialogs().any { it is AlertDialog })

        edit.setText("Coroutines")
        // Tapping the suggestion row runs this query instead of the keyboard action.
        click(search, "Search for \"Coroutines\"")
        check(AppRun.idleUntil { "Kotlin Coroutines Bootcamp" in texts(search) })
        assertFalse(search.requireView().findViewById<View>(R.id.emptyText).isShown)
        val title = find(search.requireView(), "Kotlin Coroutines Bootcamp") as TextView
        val marks = (title.text as Spanned).let { t -> t.getSpans(0, t.length, TextStyle::class.java).map { t.getSpanStart(it) } }
        // One TextStyle span starts at index 7, where Coroutines begins: the six letters of Kotlin
        // plus a space come before it.
        assertEquals(listOf(7), marks)
        click(title)
        // Tapping the highlighted row opens that event's detail page.
        assertTrue(AppRun.idleUntil { "Four live sessions on coroutines." in texts(waitFor<EventDetailFragment>(activity)) })
    }

    @Test
    fun detailRefetchesWhenATicketIsBoughtOrRefunded() {
        AppRun.login("09351234567")
        val activity = launch("https://conference.example/event/103/")
        val primary = waitFor<EventDetailFragment>(activity).requireView().findViewById<TextView>(R.id.btn_primary)
        check(AppRun.idleUntil { primary.text == "Continue and choose a package" })
        // Buys package 1004 and registers with the invoice's reference number directly through
        // ApiHelper, outside the UI, to get a ticket id.
        val ticket = runBlocking {
            val bought = (ApiHelper.buyPackage(1004) as ApiResult.Success).value
            check(ApiHelper.registerForFreeEvent(bought.invoice!!.refNumber!!, "true") is ApiResult.Success)
            bought.ticketId!!
        }
        // Posting the ticket on bus event 4 is what the open detail page must react to; its button
        // then switches to showing the ticket.
        EventBus.post(4, Event(ticket))
        assertTrue(AppRun.idleUntil { primary.text == "Show my event" })
        // Exactly one MyEventsFragment must exist, carrying the bought ticket as its ticketId
        // argument.
        assertEquals(ticket, fragments(activity).filterIsInstance<MyEventsFragment>().single().requireArguments().getInt("ticketId"))

        check(runBlocking { ApiHelper.requestRefund(ticket, RefundEventRequest("", "")) } is ApiResult.Success)
        // After the refund succeeds on the server, bus event 3, which carries no ticket, must also
        // make the page refetch and show the buy label again.
        EventBus.post(3, Any())
        assertTrue(AppRun.idleUntil { primary.text == "Continue and choose a package" })
    }

    // ---- the screen as the user sees it ----

    private fun launch(uri: String? = null) = AppRun.launch(uri).also { started += it }.get()

    /**
     * Returns only once MainFragment is resumed and an EventDiscoveryFragment can be awaited, so
     * callers can tap its tabs at once.
     */
    private fun eventsTab(): MainActivity {
        val activity = launch()
        check(AppRun.idleUntil { fragments(activity).any { it is MainFragment && it.isResumed } })
        waitFor<EventDiscoveryFragment>(activity)
        return activity
    }

    private fun fragments(activity: MainActivity): List<Fragment> {
        // Depth first: each fragment is followed by all its children's descendants, so pages
        // nested inside the tab are found too.
        fun all(f: Fragment): List<Fragment> = listOf(f) + f.childFragmentManager.fragments.flatMap { all(it) }
        return activity.supportFragmentManager.fragments.flatMap { all(it) }
    }

    /**
     * Reified, so callers only name the fragment class that AppRun.await should wait for.
     */
    private inline fun <reified T : Fragment> waitFor(activity: MainActivity): T = AppRun.await(activity)

    /**
     * Taps the tab with the given label on the discovery fragment, then waits for the page of type
     * T that it opens.
     */
    private inline fun <reified T : Fragment> page(activity: MainActivity, tab: String): T {
        click(waitFor<EventDiscoveryFragment>(activity), tab)
        return waitFor(activity)
    }

    /**
     * A fragment without a view gives an empty list instead of throwing, so idleUntil conditions
     * can run before the view exists.
     */
    private fun texts(fragment: Fragment) = fragment.view?.let { AppRun.texts(it) } ?: emptyList()

    /**
     * Depth-first search for a shown TextView whose whole text equals text. Hidden subtrees are
     * skipped, so a hidden label that matches gives null. With last, children are visited in
     * reverse and the last match wins.
     */
    private fun find(view: View, text: String, last: Boolean = false): View? = when {
        !view.isShown -> null
        view is TextView && view.text.toString() == text -> view
        view is ViewGroup -> (0 until view.childCount).map { view.getChildAt(it) }
            .let { if (last) it.reversed() else it }.firstNotNullOfOrNull { find(it, text, last) }
        else -> null
    }

    /** Taps the view showing text (or the clickable view around it), a second after the last tap. */
    private fun click(fragment: Fragment, text: String, last: Boolean = false) =
        click(find(fragment.requireView(), text, last) ?: error("no \"$text\" in ${texts(fragment)}"))

    /**
     * Climbs parents until a clickable view; it throws once it reaches a parent that is not a
     * View, meaning nothing clickable encloses the text.
     */
    private fun click(view: View) {
        var target = view
        while (!target.isClickable) target = target.parent as View
        AppRun.click(target)
    }

    /**
     * Reads isFollowing from the server with a blocking call; a result other than Success fails
     * the cast and so the test.
     */
    private fun following(id: Int) = runBlocking { (ApiHelper.getOrganizerInfo(id) as ApiResult.Success).value.isFollowing }
}
