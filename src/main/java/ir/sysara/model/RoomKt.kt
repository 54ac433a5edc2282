/*
 * Treats a room as host-limited only when it is over the host limit and not open.
 */
package ir.sysara.model

val Room.isLimitedByHost: Boolean
    get() = isHostOverLimit && !isOpen
