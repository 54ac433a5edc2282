/*
 * Base for screens that list events page by page under a row of tag chips that filter the list.
 * Subclasses supply fetchPage, fetchTags and the click listener, and read page and selectedTagId.
 * Here isLoading and isLastPage are only read, by the scroll listener, so only subclasses change
 * them. setTags fills the chip row, and checking a chip filters by that tag's id. View creation,
 * pull to refresh and every chip change reset page to 0 and fetch again.
 */
package ir.sysara.ui.event

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import com.google.android.material.chip.Chip
import ir.sysara.R
import ir.sysara.data.model.Tag
import ir.sysara.databinding.FragmentEventListBinding
import ir.sysara.fragments.base.BaseFragment
import ir.sysara.fragments.base.openFragment
import ir.sysara.ui.event.search.SearchEventFragment
import ir.sysara.util.UxEventSender
import ir.sysara.util.setGone
import ir.sysara.util.setVisible
import ir.sysara.widgets.recyclerview.LoadMoreScrollListener

abstract class EventListFragment : BaseFragment() {

    /**
     * createItemListener runs while this base class is still being constructed, before the
     * subclass's own properties are initialized, so it must not depend on them.
     */
    protected val adapter = EventListAdapter().apply { setListener(createItemListener()) }
    /**
     * Holds every chip made by setTags, so that unchecking can restore them after the group has
     * been cut down to one chip.
     */
    private val tagChips = arrayListOf<Chip>()

    /**
     * -1 means no tag filter.
     */
    protected var selectedTagId: Int = -1
    protected var page = 0
    protected var isLoading = false
    protected var isLastPage = false
    protected lateinit var binding: FragmentEventListBinding

    private class ChipCheckedListener(
        private val chip: Chip,
        private val fragment: EventListFragment,
        private val tag: Tag
    ) : CompoundButton.OnCheckedChangeListener {
        /**
         * Checking a chip narrows the row to that chip alone. Unchecking restores every chip from
         * tagChips. Either way the list is fetched again from page 0 with the new selectedTagId.
         */
        override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
            // Only the checked chip shows its close icon.
            chip.isCloseIconVisible = isChecked
            if (isChecked) {
                fragment.selectedTagId = tag.id

                // Leave only the selected chip between the spacers
                fragment.binding.chipGroup.run {
                    val context = chip.context
                    // buttonView is this chip. The other chips leave the group but stay in
                    // tagChips.
                    removeAllViews()
                    addView(fragment.createSpacerView(context))
                    addView(buttonView)
                    addView(fragment.createSpacerView(context))
                }
                UxEventSender.trackEventTagClick(tag)
            } else {
                fragment.selectedTagId = -1
                fragment.rebuildChips(chip.context)
            }
            fragment.page = 0
            fragment.fetchPage()
        }

    }

    /**
     * An empty view sized to wrap, placed at both ends of the chip row.
     */
    private fun createSpacerView(context: Context): View {
        return View(context).apply {
            layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            )
        }
    }

    private fun setupLoadMore() {
        // The lambdas are read on each check, so they see the current isLoading and isLastPage
        // rather than values captured at attach time.
        LoadMoreScrollListener(
            binding.recyclerView,
            { isLoading },
            {
                // page is raised before fetchPage, so the subclass sees the number of the page to
                // load.
                page++
                fetchPage()
            },
            { isLastPage }
        ).setThreshold(2)
    }


    private fun rebuildChips(context: Context) {
        binding.chipGroup.run {
            // Clearing first keeps chips from being added twice, because a view that already has a
            // parent cannot be added again.
            removeAllViews()
            addView(createSpacerView(context))
            tagChips.forEach { addView(it) }
            addView(createSpacerView(context))
        }
    }

    private fun addTagChip(tag: Tag): Boolean {
        val chip = layoutInflater.inflate(R.layout.layout_chip_choice, binding.chipGroup, false) as Chip
        chip.text = tag.name
        chip.setOnCheckedChangeListener(ChipCheckedListener(chip, this@EventListFragment, tag))
        // add on an ArrayList always returns true.
        return tagChips.add(chip)
    }

    /**
     * Returns null and changes nothing when the fragment has no context.
     */
    protected fun setTags(tags: ArrayList<Tag>): Unit? =
        context?.let { context ->
            if (tags.isEmpty()) {
                // An empty list hides the row but leaves the earlier chips in tagChips.
                binding.scrollView.setGone()
            } else {
                binding.scrollView.setVisible()
                // Cleared so a second call replaces the chips instead of appending to them.
                tagChips.clear()
                tags.forEach { addTagChip(it) }
                rebuildChips(context)
            }
        }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = FragmentEventListBinding.inflate(inflater, container, false).apply {
            // Ties the binding to the view's lifecycle rather than the fragment's, since the
            // fragment can outlive its view.
            lifecycleOwner = viewLifecycleOwner
        }
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.recyclerView.run {
            setAdapter(this@EventListFragment.adapter)
            addItemDecoration(EventListAdapter.EventItemDecoration())
        }

        binding.layoutState.run {
            image.setImageResource(R.drawable.ic_empty_event)
            subtitle.setText(R.string.empty_title_events)
            title.setVisible()
            title.setText(R.string.empty_subtitle_events)
            button.setText(R.string.btn_search_events)
            // The empty-state button leads to event search as a new fragment.
            button.setOnClickListener {
                openFragment(this@EventListFragment, SearchEventFragment(), true)
            }
        }

        binding.swipeRefresh.setOnRefreshListener {
            // A refresh restarts paging and empties the list before the first page comes back.
            page = 0
            resetItems()
            fetchPage()
        }
        // The load-more listener is attached before the first fetch, so later pages can be
        // requested once the first page arrives. A recreated view starts again at page 0.
        page = 0
        resetItems()
        setupLoadMore()
        fetchPage()
        // Tags are requested after the first page, separately from paging.
        fetchTags()
    }

    protected abstract fun fetchPage()

    protected abstract fun fetchTags()

    abstract fun createItemListener(): EventItemClickListener

    /**
     * Replaces the items with a new empty list rather than clearing the current one.
     */
    protected open fun resetItems() = adapter.setItems(arrayListOf())
}
