package ir.sysara.data.model

import com.google.gson.annotations.SerializedName

/**
 * Holds one page of tickets: items holds the results, the next and previous links and page numbers
 * are nullable, while totalPages, pageNumber and pageSize are plain Ints.
 */
data class TicketResponse(
    @SerializedName("next") val next: String?,
    @SerializedName("previous") val previous: String?,
    @SerializedName("next_page_number") val nextPageNumber: Int?,
    @SerializedName("previous_page_number") val previousPageNumber: Int?,
    @SerializedName("total_pages") val totalPages: Int,
    @SerializedName("page_number") val pageNumber: Int,
    @SerializedName("page_size") val pageSize: Int,
    @SerializedName("results") val items: ArrayList<Ticket>?
)
