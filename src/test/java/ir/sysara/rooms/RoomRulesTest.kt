/*
 * Checks pure helpers and model equality without Android. extractRoomId turns links and deep-link
 * paths into a room id or null, and isValidRoomName counts only non-space characters. User and
 * Room equality is checked by putting them in sets and asserting on the result.
 */
package ir.sysara.rooms

import ir.sysara.model.User
import ir.sysara.model.Room
import ir.sysara.util.extractRoomId
import ir.sysara.util.isValidRoomName
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

/** The rules room links, room names and members rest on (util/RoomHelper.kt, util/TextFormat.kt, model/User.kt). */
class RoomRulesTest {
    private val uuid = "123e4567-e89b-12d3-a456-426614174000"

    @Test
    fun readsTheRoomFromLinksOfTheRoomHostsAndFromDeepLinkPaths() {
        assertEquals(uuid, extractRoomId("https://room.meetapp.example/pro/$uuid"))
        assertEquals(uuid, extractRoomId("/$uuid"))
        assertEquals("kotlin_live", extractRoomId("https://meetapp.example/r/kotlin_live"))
        assertEquals("abcd", extractRoomId("mtap.example/r/live/abcd"))
        assertEquals("abcd", extractRoomId("/r/abcd"))
    }

    @Test
    fun refusesOtherHostsAndMalformedCodes() {
        // Each case must give null: a host outside the accepted ones, a three-character code (four
        // characters pass above), a bare word with no path, an unknown segment before the UUID,
        // and an empty string. The link itself is the assertion message.
        for (link in listOf("https://other.example/r/abcd", "https://meetapp.example/r/abc", "finance-live",
                "https://room.meetapp.example/x/$uuid", "")) {
            assertNull(link, extractRoomId(link))
        }
    }

    @Test
    fun roomNamesNeedFourCharactersBesideSpaces() {
        assertTrue(" abcd ".isValidRoomName())
        assertFalse("abc".isValidRoomName())
        assertFalse("  ab   ".isValidRoomName())
    }

    @Test
    fun aMemberIsOneByTheirPhone() {
        // Same phone, different name and self flag, yet the set holds one entry, so equality and
        // hash rest on the phone alone.
        assertEquals(1, setOf(User("09121234567", "Ali"), User("09121234567", isSelf = true)).size)
    }

    @Test
    fun aRoomWithNewFlagsIsFoundInASetAsItsPath() {
        assertTrue(Room("Ops", "ops_room", isActive = true) in hashSetOf(Room("Ops weekly", "ops_room")))
    }
}
