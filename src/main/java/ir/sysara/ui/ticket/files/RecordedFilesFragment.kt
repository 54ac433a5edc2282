/*
 * Lists the recorded files of one package and opens a player for the file the user taps.
 * newInstance puts the package id and an Organizer into the arguments, and both are read back
 * later under the same keys. onCreateView inflates the binding, and onViewCreated then sets up the
 * toolbar, list and empty state before starting the fetch. A successful fetch fills the adapter,
 * and any other result goes to handleErrors. A tap on a row reaches itemListener through the
 * adapter and ends in openPlayer, which passes the file, the package id and the organizer to
 * PlayFileActivity.
 */
package ir.sysara.ui.ticket.files

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.lifecycle.lifecycleScope
import ir.sysara.api.ApiHelper
import ir.sysara.api.ApiResult
import ir.sysara.api.handleErrors
import ir.sysara.api.model.RecordedFile
import ir.sysara.data.model.Organizer
import ir.sysara.databinding.FragmentRecordeedFilesBinding
import ir.sysara.fragments.base.BaseFragment
import ir.sysara.fragments.base.navigateBack
import ir.sysara.ui.ticket.files.play.PlayFileActivity
import ir.sysara.util.UxEventSender
import ir.sysara.util.getIntArg
import ir.sysara.util.setGone
import ir.sysara.ui.views.addDivider
import ir.sysara.widgets.recyclerview.BaseViewHolder
import ir.sysara.R
import kotlinx.coroutines.launch

class RecordedFilesFragment : BaseFragment() {

    /** The package id of which files to show. */
    private val packageId: Int by lazy { getIntArg("packageId") }

    /**
     * Assigned in onCreateView, so any use before that throws.
     */
    private lateinit var binding: FragmentRecordeedFilesBinding

    /**
     * This must be declared before adapter, because the adapter's initializer passes it to
     * setListener.
     */
    private val itemListener = object : BaseViewHolder.ItemListener<RecordedFile> {
        override fun onItemClick(position: Int, view: View?, item: RecordedFile) {
            openPlayer(item)
        }
    }

    /** Recorded file items adapter */
    private val adapter = RecordedFilesAdapter()
        .also { it.setListener(itemListener) }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentRecordeedFilesBinding.inflate(inflater, container, false).also {
            // Ties the binding's observed data to the view's lifecycle rather than the fragment's.
            it.lifecycleOwner = viewLifecycleOwner
        }
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews()
        loadData()
    }

    private fun setupViews() {
        // Setup toolbar
        binding.toolbar.titleView.setText(R.string.title_recorded_files)
        binding.toolbar.backButton.setOnClickListener { navigateBack(this) }

        binding.recyclerView.adapter = adapter
        binding.recyclerView.addDivider()
        // The state layout acts as the list's empty view; its action button and the layout itself
        // start hidden.
        binding.recyclerView.emptyView = binding.stateLayout.root
        binding.stateLayout.subtitle.setText(R.string.empty_recorded_list)
        binding.stateLayout.image.setImageResource(R.drawable.ic_empty_instructions)
        binding.stateLayout.button.setGone()
        binding.stateLayout.root.setGone()
    }

    private fun loadData() {
        lifecycleScope.launch {
            // On success the adapter receives result.value as its items; every other result is
            // passed to handleErrors with the host activity.
            when (val result = ApiHelper.fetchPackageRecordings(packageId)) {
                is ApiResult.Success -> adapter.setItems(result.value)
                else -> handleErrors(activity, result)
            }
        }
    }

    private fun openPlayer(file: RecordedFile) {
        PlayFileActivity.launch(
            requireContext(),
            file,
            packageId,
            arguments?.getParcelable<Organizer>("organizer")!!
        )
    }

    override fun onViewReady() {
        // Reports the opening of this screen once the view is ready.
        UxEventSender.trackFragmentOpened(this)
    }

    override fun getScreenName(): String {
        return "RecordedFilesFragment"
    }

    companion object {

        fun newInstance(packageId: Int, organizer: Organizer) = RecordedFilesFragment().also {
            // These keys must match the ones read in packageId and openPlayer.
            it.arguments = bundleOf(
                "packageId" to packageId,
                "organizer" to organizer
            )
        }
    }

}
