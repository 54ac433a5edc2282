/*
 * Lists event categories and opens a category's item list when one is tapped. The adapter and its
 * click listener are created with the fragment, so they outlive any single view. Each time a view
 * is created, the list is attached and the categories are fetched again from the API. A successful
 * result replaces the adapter's items; any other result is passed to handleErrors.
 */
package ir.sysara.ui.event.discovery.category

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import ir.sysara.api.ApiHelper
import ir.sysara.api.ApiResult
import ir.sysara.data.model.Tag
import ir.sysara.api.handleErrors
import ir.sysara.databinding.EventCategoryListBinding
import ir.sysara.fragments.base.BaseLoginAwareFragment
import ir.sysara.fragments.base.openFragment
import ir.sysara.ui.event.discovery.category.items.EventCategoryItemListFragment
import ir.sysara.ui.views.addDivider
import ir.sysara.widgets.recyclerview.BaseViewHolder
import kotlinx.coroutines.launch

class EventCategoryListFragment : BaseLoginAwareFragment() {
    private lateinit var binding: EventCategoryListBinding

    private val itemListener = object : BaseViewHolder.ItemListener<Tag> {
        override fun onItemClick(position: Int, view: View, item: Tag) {
            openFragment(this@EventCategoryListFragment, EventCategoryItemListFragment.newInstance(item), true)
        }
    }
    /**
     * The listener is set here, before the adapter is attached in onViewCreated, so rows are never
     * shown without it.
     */
    private val adapter = EventCategoryAdapter().also {
        it.setListener(itemListener)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = EventCategoryListBinding.inflate(inflater, container, false).also { it.lifecycleOwner = viewLifecycleOwner }
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.recyclerView.adapter = adapter
        binding.recyclerView.addDivider()
        fetchCategories()
    }

    /**
     * Runs in the fragment's lifecycleScope, so the request is cancelled when the fragment is
     * destroyed. The returned Job is not kept, so a fetch started for an earlier view is not
     * cancelled when a new one begins.
     */
    private fun fetchCategories() = lifecycleScope.launch {
        val result = ApiHelper.fetchEventCategories()
        if (result is ApiResult.Success) {
            adapter.setItems(result.value)
        } else {
            handleErrors(activity, result)
        }
    }

    override fun getScreenName(): String = "EventCategoryList"
}
