/*
 * Defines the fixed set of bottom-sheet menu entries, each pairing a label string resource, an
 * icon drawable and a numeric item id.
 */
package ir.sysara.fragments

import ir.sysara.R

/* Menu items with their label, icon and item id. */
enum class BottomSheetItem(
    val labelRes: Int,
    val iconRes: Int,
    val itemId: Int
) {
    /**
     * Item ids run from 11 to 15 in declaration order, so each entry's id is distinct.
     */
    ITEM_SETTING(
        labelRes = R.string.settings, iconRes = R.drawable.ic_settings_outlined,
        itemId = 11
    ),
    ITEM_ROOMS(
        labelRes = R.string.rooms, iconRes = R.drawable.ic_room, itemId = 12
    ),
    ITEM_CREATE_NEW(
        labelRes = R.string.create,
        iconRes = R.drawable.ic_add,
        itemId = 13
    ),
    ITEM_GROUPS(
        labelRes = R.string.groups, iconRes = R.drawable.ic_group,
        itemId = 14
    ),
    ITEM_CALLS(
        labelRes = R.string.calls,
        iconRes = R.drawable.ic_call,
        itemId = 15
    ),
}
