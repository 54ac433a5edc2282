/*
 * Holds one page of search results plus the paging data needed to request neighbouring pages. The
 * next and previous links and page numbers are nullable.
 */
package ir.sysara.data.model

import com.google.gson.annotations.SerializedName

/**
 * totalPages, pageNumber and pageSize are plain Ints, while the results and highlightedWords lists
 * are nullable, so an empty page may arrive with no list.
 */
data class SearchResponse(
        @SerializedName("next") val next: String?,
        @SerializedName("previous") val previous: String?,
        @SerializedName("next_page_number") val nextPageNumber: Int?,
        @SerializedName("previous_page_number") val previousPageNumber: Int?,
        @SerializedName("total_pages") val totalPages: Int,
        @SerializedName("page_number") val pageNumber: Int,
        @SerializedName("page_size") val pageSize: Int,
        @SerializedName("results") val items: ArrayList<Event>?,
        @SerializedName("highlighted_words") val highlightedWords: ArrayList<String>?
)
