package ir.sysara.data.model

/**
 * A seminar is considered “purchased” when [EventDetails.userTicketId] is set.
 */
val EventDetails.isPurchasedEvent: Boolean
    get() = userTicketId != null

/**
 * The bottom sheet is shown only when all required content is present.
 */
val ContactOrganizer.canShowBottomSheet: Boolean
    get() = !bottomSheetTitle.isNullOrBlank() &&
            !bottomSheetTitle.isNullOrBlank() &&
            !bottomSheetDescription.isNullOrBlank() &&
            !bottomSheetButton.isNullOrBlank() &&
            !url.isNullOrBlank()
