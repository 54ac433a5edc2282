/*
 * Searches events by the typed query and pages through the results in a list. A search starts from
 * the search button or the keyboard's search action, with page reset to 1. searchEvents reads the
 * query and fetches that page, then either replaces the list (page 1) or appends to it. The scroll
 * listener asks for the next page by bumping page. It reads the loading and lastPage flags that
 * searchEvents sets, which report whether a request is running and whether the last page has been
 * reached. Editing the text clears the list and blocks paging until the next search.
 */
package ir.sysara.ui.event.search

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageButton
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.button.MaterialButton
import com.google.android.material.textview.MaterialTextView
import ir.sysara.R
import ir.sysara.api.ApiHelper
import ir.sysara.api.ApiResult
import ir.sysara.api.handleErrors
import ir.sysara.data.model.Event
import ir.sysara.fragments.base.BaseFragment
import ir.sysara.fragments.base.navigateBack
import ir.sysara.ui.event.EventItemClickListener
import ir.sysara.util.UxEventSender
import ir.sysara.util.hideKeyboard
import ir.sysara.util.hideKeyboardForView
import ir.sysara.util.getString2
import ir.sysara.util.setGone
import ir.sysara.util.setOnClick
import ir.sysara.util.setVisibleOrGone
import ir.sysara.util.showKeyboard
import ir.sysara.widgets.recyclerview.LoadMoreScrollListener
import kotlinx.coroutines.launch
import okhttp3.internal.format

class SearchEventFragment : BaseFragment() {

  /**
   * loading, lastPage and page are shared by the text watcher, the scroll listener and
   * searchEvents. page starts at 1.
   */
  private var loading = false
  private var lastPage = false
  private val listener = EventItemClickListener(this)
  private val adapter = EventSearchAdapter().apply { setListener(this@SearchEventFragment.listener) }
  private var page = 1

  override fun getScreenName() = "SearchEvent"

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
    return inflater.inflate(R.layout.fragment_search_event, container, false)
  }

  /**
   * The keyboard is opened on entry, so it is hidden again when the fragment goes away.
   */
  override fun onDestroy() {
    super.onDestroy()
    this.hideKeyboard()
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    requireView().findViewById<AppCompatImageButton>(R.id.backButton).setOnClick { navigateBack() }
    requireView().findViewById<MaterialTextView>(R.id.searchTextButton).setOnClick {
      page = 1
      searchEvents()
    }
    requireView().findViewById<RecyclerView>(R.id.eventsRecyclerView).adapter = adapter
    val editText = requireView().findViewById<AppCompatEditText>(R.id.searchEditText)
    editText.showKeyboard()
    editText.addTextChangedListener(object : TextWatcher {
      override fun afterTextChanged(s: Editable?) {
        // Any edit drops the old results and sets lastPage, so scrolling cannot load more pages
        // for a query that no longer matches the text.
        adapter.items = arrayListOf()
        lastPage = true
        // The clear button shows for any text, but the search button and divider show only for
        // non-blank text, so whitespace alone cannot be searched from the button.
        requireView().findViewById<AppCompatImageButton>(R.id.clearButton).setVisibleOrGone(s?.isNotEmpty() ?: false)
        requireView().findViewById<MaterialTextView>(R.id.searchTextButton).setVisibleOrGone(s?.isNotBlank() ?: false)
        requireView().findViewById<View>(R.id.searchTextDivider).setVisibleOrGone(s?.isNotBlank() ?: false)
        requireView().findViewById<MaterialTextView>(R.id.searchTextButton).text = format(getString2(R.string.search_for), s.toString())
      }

      override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
      override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
    })
    editText.setOnEditorActionListener { _, actionId, _ ->
      // Blank text is no search, as the hidden search button says; the server refuses it.
      if (actionId == EditorInfo.IME_ACTION_SEARCH && !editText.text.isNullOrBlank()) {
        page = 1
        searchEvents()
        true
      } else false
    }
    requireView().findViewById<AppCompatImageButton>(R.id.clearButton).setOnClick {
      editText.clearComposingText()
      editText.setText("")
      requireView().findViewById<AppCompatImageButton>(R.id.clearButton).setGone()
    }
    requireView().findViewById<MaterialButton>(R.id.backToEventsButton).setOnClick { navigateBack() }
    setupInfiniteScroll()
  }

  override fun onViewReady() {
    UxEventSender.trackFragmentOpened(this)
  }

  private fun setupInfiniteScroll() {
    val recyclerView = requireView().findViewById<RecyclerView>(R.id.eventsRecyclerView)
    // The lambdas read the fields at each call, so the listener sees the current state. loadMore
    // increments page before searching, so the following page is fetched.
    LoadMoreScrollListener(
        recyclerView = recyclerView,
        isLoading = { loading },
        loadMore = { page++; searchEvents() },
        onLast = { lastPage }).setThreshold(2)
  }

  private fun searchEvents() = lifecycleScope.launch {
    loading = true
    hideKeyboardForView(view)
    val editText = requireView().findViewById<AppCompatEditText>(R.id.searchEditText)
    val query = editText.text?.toString() ?: return@launch
    val apiResult = ApiHelper.searchEvents(query, page)
    when (apiResult) {
      is ApiResult.Success -> apiResult.value.run {
        val searchResults = items ?: arrayListOf()
        // A page shorter than 15 items is the last one
        lastPage = searchResults.size < 15
        adapter.searchQueries = highlightedWords
        // Page 1 replaces the list and is tracked as a new search; later pages are appended.
        if (page == 1) {
          showResults(searchResults)
          UxEventSender.trackSearch(query)
        } else {
          adapter.appendItems(searchResults)
        }
      }
      else -> handleErrors(activity, apiResult)
    }
    loading = false
  }

  /**
   * Hides the search button, and shows the empty image, text and back button only when the first
   * page came back empty.
   */
  private fun showResults(searchResults: ArrayList<Event>) {
    requireView().findViewById<MaterialTextView>(R.id.searchTextButton).setGone()
    adapter.items = searchResults
    requireView().findViewById<ImageView>(R.id.emptyImage).setVisibleOrGone(searchResults.isEmpty())
    requireView().findViewById<MaterialTextView>(R.id.emptyText).setVisibleOrGone(searchResults.isEmpty())
    requireView().findViewById<MaterialButton>(R.id.backToEventsButton).setVisibleOrGone(searchResults.isEmpty())
  }
}
