/*
 * Exercises the ticket flows of MainActivity under Robolectric. Links opened through start lead to
 * event detail, the package list and the buy screen; tests click through with AppRun and read
 * results from the visible fragments and from ApiHelper. The helpers chain: start logs in, empties
 * the event bus and launches, openPackages and openBuy build on it, and openTicket and playIntent
 * reach a ticket's detail and recorded files. Screens are found with shown, and waitFor polls
 * AppRun.idleUntil until a lookup returns non-null, failing with a message on timeout.
 */
package ir.sysara.tickets

import android.content.Intent
import android.os.Looper
import android.view.ContextThemeWrapper
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.material.button.MaterialButton
import com.google.android.material.tabs.TabLayout
import com.google.gson.Gson
import ir.sysara.AppRun
import ir.sysara.R
import ir.sysara.activities.MainActivity
import ir.sysara.api.ApiHelper
import ir.sysara.api.ApiResult
import ir.sysara.api.model.RecordedFile
import ir.sysara.data.model.PackageModel
import ir.sysara.data.model.Ticket
import ir.sysara.data.model.discountPercentage
import ir.sysara.data.model.hasDiscount
import ir.sysara.events.EventBus
import ir.sysara.fragments.BuyPackageFragment
import ir.sysara.fragments.EnterDiscountCodeBottomSheet
import ir.sysara.fragments.MainFragment
import ir.sysara.fragments.PackageListFragment
import ir.sysara.fragments.RefundEventDialog
import ir.sysara.fragments.base.openFragment
import ir.sysara.model.UserPrefs
import ir.sysara.ui.event.detail.EventDetailFragment
import ir.sysara.ui.event.mine.MyEventsFragment
import ir.sysara.ui.event.mine.TicketListAdapter
import ir.sysara.ui.ticket.detail.RatePackageDialog
import ir.sysara.ui.ticket.detail.TicketDetailsFragment
import ir.sysara.ui.ticket.files.RecordedFilesFragment
import ir.sysara.ui.ticket.files.play.PipPlayFileActivity
import ir.sysara.util.formatNumberWithSeparators
import ir.sysara.widgets.RatingBarSvg
import java.util.logging.Handler
import java.util.logging.LogRecord
import java.util.logging.Logger
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

/** Buying from an event's detail, discount codes, my events, ticket detail, refund, rating, recorded files. */
@RunWith(RobolectricTestRunner::class)
class TicketsTest {

    @Test
    fun freePackageRegistersAndOpensTheTicket() {
        val a = openBuy("09191234567", "102")
        AppRun.click(a.view<View>(R.id.buyPackageButton))
        // The ticket screen counts as ready once its title is filled, since it binds after its own
        // request.
        val ticket = waitFor { a.shown<TicketDetailsFragment>()?.takeIf { it.binding.eventTitle.text.isNotEmpty() } }
        assertEquals("Free seat", ticket.binding.eventTitle.text.toString())
        // Registering must close both the package list and the buy screen.
        assertTrue(a.shown<PackageListFragment>() == null && a.shown<BuyPackageFragment>() == null)
        // The registered package must appear among the account's ongoing tickets on the server.
        val ongoing = runBlocking { ApiHelper.fetchOngoingTickets(0) as ApiResult.Success }.value.items!!
        assertTrue(ongoing.any { it.packageModel?.id == 1003 })
        // owned now: the server answers 406 and the buy screen closes with a note
        a.openFragment(BuyPackageFragment.newInstance(1003), true)
        // Waits for the exact toast text first, then for the buy screen to be gone.
        waitFor { ShadowToast.getTextOfLatestToast()?.takeIf { it == "You already have this package" } }
        waitFor { a.takeIf { it.shown<BuyPackageFragment>() == null } }
    }

    @Test
    fun paidPackageOpensTheGatewayAndStaysUnpaid() {
        val a = openBuy("09351234567", "101")
        // the amount is shown in tomans (formatNumberWithSeparators drops the rials' last digit), and so is its unit
        assertEquals(formatNumberWithSeparators(400_000), a.view<TextView>(R.id.finalPrice).text.toString())
        assertEquals("tomans", a.view<TextView>(R.id.priceUnit).text.toString())
        AppRun.click(a.view<View>(R.id.buyPackageButton))
        // The buy tap hands off to a VIEW intent whose path starts with the payment invoice prefix
        // and whose query carries the gateway flag.
        val gateway = waitFor { shadowOf(a).nextStartedActivity }
        assertEquals(Intent.ACTION_VIEW, gateway.action)
        assertTrue(gateway.data!!.path!!.startsWith("/payment/INV"))
        assertEquals("true", gateway.data!!.getQueryParameter("skip_to_gateway"))
        // The buy screen stays open behind the gateway.
        assertTrue(a.shown<BuyPackageFragment>() != null)
        // Opening the gateway alone must not register: the first package still reports the user as
        // not a participant.
        assertFalse(runBlocking { ApiHelper.fetchEventPackages("101") as ApiResult.Success }.value.packages!![0].userIsParticipant)
    }

    @Test
    @Config(qualifiers = "w360dp-h1600dp") // both packages on screen
    fun paidPackageWithoutDiscountIsNotCalledFree() {
        val (_, list) = openPackages("09351234567", "101")
        // The row is picked by its title rather than its position in the list.
        val row = (0 until list.childCount).map { list.getChildAt(it) }
            .first { it.findViewById<TextView?>(R.id.package_title)?.text?.toString() == "Recordings only" }
        val label = row.findViewById<TextView>(R.id.noDiscountText)
        // isShown requires the label and all its ancestors to be visible, so a hidden container
        // fails too.
        assertTrue(label.isShown)
        assertEquals("No discount", label.text.toString())
    }

    @Test
    fun discountCodeIsRejectedThenApplied() {
        val a = openBuy("09351234567", "101")
        AppRun.click(a.view<View>(R.id.enterDiscountCodeButton))
        // The sheet is added to the activity's fragment manager; its view exists only after the
        // click has been processed.
        val sheet = waitFor { a.supportFragmentManager.fragments.filterIsInstance<EnterDiscountCodeBottomSheet>().firstOrNull()?.view }
        fun verify(code: String) {
            sheet.findViewById<TextView>(R.id.discountCodeInput).text = code
            AppRun.click(sheet.findViewById(R.id.verifyCodeButton))
        }
        val result = sheet.findViewById<TextView>(R.id.discountCodeResultTextView)
        // Codes are tried in turn. An expired one and an unknown one each put their own message in
        // the sheet's result text, and the valid one closes the sheet.
        verify("OLD10")
        waitFor { result.takeIf { it.isShown && it.text == "This discount code has expired." } }
        verify("NOPE")
        waitFor { result.takeIf { it.isShown && it.text == "Invalid discount code" } }
        verify("kotlin50")
        // the sheet closes after the reply, so the buy screen is looked up by name
        val buy = waitFor { a.shown<BuyPackageFragment>()?.view?.takeIf { it.findViewById<View>(R.id.discountResultTextView).isShown } }
        // The final price falls from the 400,000 shown without a code to 200,000, while the
        // complete price stays 500,000. Both are compared through formatNumberWithSeparators, as
        // the screen shows them.
        assertEquals(formatNumberWithSeparators(200_000), buy.findViewById<TextView>(R.id.finalPrice).text.toString())
        assertEquals(formatNumberWithSeparators(500_000), buy.findViewById<TextView>(R.id.completePrice).text.toString())
    }

    @Test
    fun pricesDiscountsAndSeparators() {
        fun pkg(price: Long, discountPrice: Long) =
            Gson().fromJson("""{"price":$price,"discount_price":$discountPrice}""", PackageModel::class.java)
        // 300 down to 200 is a third off, giving 33. Equal prices give 0, and a zero price gives
        // 100 rather than a division error.
        assertEquals(33, pkg(300, 200).discountPercentage())
        assertEquals(0, pkg(300, 300).discountPercentage())
        assertEquals(100, pkg(0, 0).discountPercentage())
        // hasDiscount holds only when the discount price is below the price.
        assertTrue(pkg(500_000, 400_000).hasDiscount())
        assertFalse(pkg(200_000, 200_000).hasDiscount())
        // 1,234,567 loses its last digit, giving 123,456, printed in Persian digits with a
        // thousands separator.
        assertEquals("۱۲۳٬۴۵۶", formatNumberWithSeparators(1_234_567))
    }

    @Test
    fun myEventsListsTicketsByTabAndStopsAtAShortPage() {
        val requests = mutableListOf<String>()
        // Captures the GET lines logged under OkHttp's logger. The handler can be called off the
        // test thread, so the list is guarded by its own lock.
        val log = object : Handler() {
            override fun publish(r: LogRecord) { if (r.message.startsWith("--> GET")) synchronized(requests) { requests += r.message } }
            override fun flush() {}
            override fun close() {}
        }
        Logger.getLogger("okhttp3.OkHttpClient").addHandler(log)
        try {
            val my = openMyEvents()
            val tabs = my.requireView().findViewById<TabLayout>(R.id.tab_layout)
            assertEquals(listOf("History", "Videos", "Ongoing"), (0..2).map { tabs.getTabAt(it)!!.text.toString() })
            waitFor { my.requireView().findViewById<ViewPager2>(R.id.view_pager).takeIf { it.currentItem == 2 } } // ongoing first
            // Each tab shows one ticket, a short first page. No request with offset=15 may appear,
            // which is how the test sees that paging stopped there.
            assertEquals(listOf("Recordings only"), rows(my, 1))
            assertEquals(listOf("Full course"), rows(my, 0))
            synchronized(requests) { assertTrue(requests.none { "offset=15" in it }) }
        } finally {
            // Removed in finally so the handler does not stay attached for later tests.
            Logger.getLogger("okhttp3.OkHttpClient").removeHandler(log)
        }
    }

    @Test
    fun ticketDetailOpensFromTheHistoryList() {
        val my = openMyEvents()
        val a = my.requireActivity() as MainActivity
        rows(my, 0)
        // ViewPager2's adapter tags page fragments f plus the item id, so f0 is the history page;
        // its first row is tapped.
        AppRun.click(my.childFragmentManager.findFragmentByTag("f0")!!.requireView().findViewById<RecyclerView>(R.id.recycler_view).getChildAt(0))
        val t = waitFor { a.shown<TicketDetailsFragment>()?.takeIf { it.binding.eventTitle.text.isNotEmpty() } }.binding
        assertEquals("Full course", t.eventTitle.text.toString())
        assertEquals("Tehran Code Academy", t.organizerTitle.text.toString())
        // The tracking code carries the same INV prefix as the payment path in the gateway test.
        assertTrue(t.trackingCodeText.text.startsWith("INV"))
        assertTrue(t.seatText.isShown && t.shareButton.isShown && !t.actionButton.isShown)
        assertFalse(t.refundEventText.isShown) // finished: not refundable
    }

    @Test
    fun paidTicketRefundNeedsAFullIbanAndAName() {
        val a = start { "https://conference.example/event/101/" }
        // For a package the user already holds, event detail offers to show the event instead of
        // buying.
        AppRun.click(waitFor { a.shown<EventDetailFragment>()?.view?.findViewById<TextView>(R.id.btn_primary)?.takeIf { it.text == "Show my event" } })
        val ticket = waitFor { a.shown<TicketDetailsFragment>()?.takeIf { it.binding.eventTitle.text.isNotEmpty() } }
        assertTrue(ticket.binding.refundEventText.isShown)
        assertEquals("Ask for a refund", ticket.binding.refundEventText.text.toString())
        AppRun.click(ticket.binding.refundEventText)
        val dialog = waitFor { ticket.childFragmentManager.fragments.filterIsInstance<RefundEventDialog>().firstOrNull()?.view }
        val confirm = dialog.findViewById<View>(R.id.btn_confirm)
        // Confirm needs both a name and a 24-character IBAN: 23 digits keep it disabled, and 24
        // enable it.
        assertFalse(confirm.isEnabled)
        dialog.findViewById<EditText>(R.id.full_name).setText("Ali Rezaei")
        dialog.findViewById<EditText>(R.id.sheba_number).setText("1".repeat(23))
        assertFalse(confirm.isEnabled)
        dialog.findViewById<EditText>(R.id.sheba_number).setText("1".repeat(24))
        assertTrue(confirm.isEnabled)
        AppRun.click(confirm)
        // Confirming closes the ticket screen; the server then reports status R for that ticket.
        waitFor { ticket.takeIf { !it.isAdded } }
        // The ticket id is read from the video tickets list by its package id.
        val id = runBlocking { ApiHelper.fetchVideoTickets(0) as ApiResult.Success }.value.items!!.first { it.packageModel?.id == 1002 }.id
        assertEquals("R", runBlocking { ApiHelper.fetchTicket(id) as ApiResult.Success }.value.refundStatus)
    }

    @Test
    fun ratingIsSentOnceAndTheButtonHides() {
        // the review link of a ticket opens its detail with the rating dialog
        val a = start { "https://conference.example/my-events/${ticketId(1006)}/?open-review" }
        val ticket = waitFor { a.shown<TicketDetailsFragment>() }
        // The dialog opens by itself from the link's flag. Its Dialog is polled, because the
        // fields are then found on the dialog window.
        val dialog = waitFor { ticket.childFragmentManager.fragments.filterIsInstance<RatePackageDialog>().firstOrNull()?.dialog }
        val confirm = dialog.findViewById<View>(R.id.btn_confirm)
        dialog.findViewById<EditText>(R.id.edit_text).setText("Well paced")
        dialog.findViewById<RatingBarSvg>(R.id.ratingBar).rating = 4f
        // Text and a rating of four are enough to enable confirm.
        assertTrue(confirm.isEnabled)
        AppRun.click(confirm)
        waitFor { ticket.binding.btnRate.takeIf { !it.isShown } }
        // Once rated, the package is no longer commentable on the server, so rating happens once.
        assertEquals(false, runBlocking { ApiHelper.fetchEventPackages("105") as ApiResult.Success }.value.packages!![0].isCommentable)
    }

    @Test
    fun recordedFileOpensInThePlayer() {
        val a = start()
        // Tapping the seat text of the recordings ticket opens its recorded files.
        AppRun.click(openTicket(a, 1006).binding.seatText)
        // The list counts as loaded once both of its files have rows.
        val files = waitFor { a.shown<RecordedFilesFragment>()?.view?.findViewById<RecyclerView>(R.id.recycler_view)?.takeIf { it.childCount == 2 } }
        assertEquals("Session Unit tests", files.getChildAt(0).findViewById<TextView>(R.id.title).text.toString())
        // Playing the second row must start the player activity with that file's title and media
        // URL.
        AppRun.click(files.getChildAt(1).findViewById(R.id.btn_play))
        val intent = shadowOf(a).nextStartedActivity
        assertEquals(PipPlayFileActivity::class.java.name, intent.component!!.className)
        val player = Robolectric.buildActivity(PipPlayFileActivity::class.java, intent).setup().get()
        assertEquals("UI tests", player.findViewById<TextView>(R.id.file_title).text.toString())
        val exo = player.findViewById<PlayerView>(R.id.videoView).player as SimpleExoPlayer
        assertEquals("https://api.example/v/1006-2.mp4", exo.currentMediaItem!!.playbackProperties!!.uri.toString())
        val speed = player.findViewById<TextView>(R.id.btn_play_speed)
        // One tap moves the speed to 1.5x on both the label and the player; the volume button then
        // mutes to 0.
        AppRun.click(speed)
        assertEquals("1.5x", speed.text.toString())
        assertEquals(1.5f, exo.playbackParameters.speed)
        AppRun.click(player.findViewById(R.id.exo_volume))
        assertEquals(0f, exo.volume)
    }

    @Test
    fun discountCodeButtonComesBackAfterAFailedRequest() {
        val a = openBuy("09351234567", "101")
        AppRun.click(a.view<View>(R.id.enterDiscountCodeButton))
        val sheet = waitFor { a.supportFragmentManager.fragments.filterIsInstance<EnterDiscountCodeBottomSheet>().firstOrNull()?.view }
        sheet.findViewById<TextView>(R.id.discountCodeInput).text = "kotlin50"
        // Requests fail from here; finally restores the server for later tests.
        AppRun.offline()
        try {
            AppRun.click(sheet.findViewById(R.id.verifyCodeButton))
            // After the failure, the button must be enabled again and read Verify.
            waitFor { sheet.findViewById<MaterialButton>(R.id.verifyCodeButton).takeIf { it.isEnabled && it.text.toString() == "Verify" } }
        } finally {
            AppRun.server()
        }
    }

    @Test
    fun myEventsWithoutATicketShowsTheList() {
        val a = start()
        // A null ticket argument must still leave the list shown.
        a.openFragment(MyEventsFragment.newInstance(null), true)
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(a.shown<MyEventsFragment>() != null)
    }

    @Test
    fun ticketRowWithoutAStatusShowsNone() {
        val parent = FrameLayout(ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.SysaraTheme))
        val row = TicketListAdapter().onCreateViewHolder(parent, 0)
        row.bind(Gson().fromJson("""{"status":{"text":"Registered","color":"#2E7D32"}}""", Ticket::class.java))
        // Binding an empty ticket after one with a status must clear the description, not keep the
        // earlier text.
        row.bind(Gson().fromJson("{}", Ticket::class.java)) // the recycled row
        assertEquals("", row.itemView.findViewById<TextView>(R.id.description).text.toString())
    }

    @Test
    fun playerGoesOnWhereTheUserLeftIt() {
        val player = Robolectric.buildActivity(PipPlayFileActivity::class.java, playIntent(start(), 1)).setup()
        fun exo() = player.get().findViewById<PlayerView>(R.id.videoView).player as SimpleExoPlayer
        exo().seekTo(5_000)
        // Pausing, stopping, restarting and resuming must keep the 5,000 ms position.
        player.pause().stop().start().resume() // the user leaves the app and comes back
        assertEquals(5_000L, exo().currentPosition)
    }

    @Test
    fun anotherFileOpensInANewPlayer() {
        val a = start()
        val first = playIntent(a, 1)
        val second = playIntent(a, 0)
        val player = Robolectric.buildActivity(PipPlayFileActivity::class.java, first).setup()
        // A new intent for another file finishes this player and starts a fresh one carrying the
        // second file.
        player.newIntent(second)
        assertTrue(player.get().isFinishing)
        assertEquals("Unit tests", shadowOf(a).nextStartedActivity.getParcelableExtra<RecordedFile>("file")!!.title)
    }

    /** Logged in as phone, the app started from the launcher or, when given, from link (read after login). */
    private fun start(phone: String = "09121234567", link: (() -> String)? = null): MainActivity {
        AppRun.login(phone)
        // as a fresh process: no bus listeners left by earlier tests' screens; the changelog already seen
        (EventBus::class.java.getDeclaredField("channels").apply { isAccessible = true }.get(EventBus) as MutableMap<*, *>).clear()
        UserPrefs.versionChangeLog = "1.8.2"
        // Link launches skip the home wait below, since they land on other screens first.
        val a = AppRun.launch(link?.invoke()).get()
        if (link == null) waitFor { a.shown<MainFragment>() }
        return a
    }

    /** Event link -> "choose a package" -> the package list, loaded. */
    private fun openPackages(phone: String, eventId: String): Pair<MainActivity, RecyclerView> {
        val a = start(phone) { "https://conference.example/event/$eventId/" }
        // The primary button is tapped once shown. The package list counts as loaded with more
        // than one child.
        AppRun.click(waitFor { a.shown<EventDetailFragment>()?.view?.findViewById<View>(R.id.btn_primary)?.takeIf { it.isShown } })
        return a to waitFor { a.shown<PackageListFragment>()?.view?.findViewById<RecyclerView>(R.id.packagesRecyclerView)?.takeIf { it.childCount > 1 } }
    }

    /** The package list -> the event's first package -> the buy screen, loaded. */
    private fun openBuy(phone: String, eventId: String): MainActivity {
        val (a, list) = openPackages(phone, eventId)
        // Uses child 1, which the loaded check above guarantees exists.
        AppRun.click(list.getChildAt(1).findViewById(R.id.reserveButton))
        // The buy screen counts as loaded once its event name is filled.
        waitFor { a.shown<BuyPackageFragment>()?.view?.findViewById<TextView>(R.id.eventNameText)?.takeIf { it.text.isNotEmpty() } }
        return a
    }

    /** My events, opened by its link. */
    private fun openMyEvents(): MyEventsFragment {
        val a = start { "https://conference.example/my-events/" }
        return waitFor { a.shown<MyEventsFragment>() }
    }

    /** Ticket 1006's recorded files (opened once) -> the play button of row: the player's intent. */
    private fun playIntent(a: MainActivity, row: Int): Intent {
        // Opens the files only when they are not already shown, so a second call reuses the same
        // screen.
        if (a.shown<RecordedFilesFragment>() == null) AppRun.click(openTicket(a, 1006).binding.seatText)
        val files = waitFor { a.shown<RecordedFilesFragment>()?.view?.findViewById<RecyclerView>(R.id.recycler_view)?.takeIf { it.childCount == 2 } }
        AppRun.click(files.getChildAt(row).findViewById(R.id.btn_play))
        // Returns the started intent without running the player; callers build the activity from
        // it themselves.
        return shadowOf(a).nextStartedActivity
    }

    /**
     * Looks the ticket up by package id in the first history page; first throws if none matches.
     */
    private fun ticketId(packageId: Int) =
        runBlocking { ApiHelper.fetchHistoryTickets(0) as ApiResult.Success }.value.items!!.first { it.packageModel?.id == packageId }.id

    private fun openTicket(a: MainActivity, packageId: Int): TicketDetailsFragment {
        a.openFragment(TicketDetailsFragment.newInstance(ticketId(packageId)), true)
        // Waits for the title to be filled, the sign that the ticket's data has bound.
        return waitFor { a.shown<TicketDetailsFragment>()?.takeIf { it.binding.eventTitle.text.isNotEmpty() } }
    }

    /** Selects tab and returns the titles of its rows once loaded. */
    private fun rows(my: MyEventsFragment, tab: Int): List<String> {
        // Selecting the tab makes the pager create its page, found by the f plus index tag.
        my.requireView().findViewById<TabLayout>(R.id.tab_layout).getTabAt(tab)!!.select()
        // Returns only after the list has a row, so an empty tab fails through waitFor.
        val list = waitFor { my.childFragmentManager.findFragmentByTag("f$tab")?.view?.findViewById<RecyclerView>(R.id.recycler_view)?.takeIf { it.childCount > 0 } }
        return (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.title).text.toString() }
    }

    private inline fun <reified T : Fragment> MainActivity.shown(): T? =
        supportFragmentManager.fragments.lastOrNull { it is T && it.isVisible } as T?

    /** A view of the screen on top, under any sheet. */
    private fun <V : View> MainActivity.view(id: Int): V =
        supportFragmentManager.fragments.last { it.isVisible && it !is DialogFragment }.requireView().findViewById(id)

    private fun <T : Any> waitFor(get: () -> T?): T {
        var value: T? = null
        // Keeps each read so the last non-null one is returned. idleUntil's own result is ignored,
        // and a timeout surfaces as the null check below.
        AppRun.idleUntil { value = get(); value != null }
        // Throws IllegalStateException with this message when nothing turned up in time.
        return checkNotNull(value) { "not seen in time" }
    }
}
