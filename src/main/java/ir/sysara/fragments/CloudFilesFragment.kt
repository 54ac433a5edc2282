/*
 * Shows the cloud recordings of one room as a list with pull-to-refresh, an empty-state panel, a
 * help sheet and a back button. The room arrives in the arguments from newInstance and is read in
 * onCreate, so it is set before onViewCreated builds the adapter and starts the first fetch. Each
 * fetch passes its RecordingData to showCloudFiles, which switches between the list and the empty
 * panel and hands the rows to the adapter. The adapter reports play, share and delete back through
 * RecordingActionsListener, and a confirmed delete calls the API before the row is removed
 * locally.
 */
package ir.sysara.fragments

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.material.button.MaterialButton
import com.google.android.material.textview.MaterialTextView
import ir.sysara.R
import ir.sysara.activities.ActivityActions
import ir.sysara.activities.DialogHelper
import ir.sysara.adapters.CloudFilesAdapter
import ir.sysara.api.ApiHelper
import ir.sysara.api.ApiResult
import ir.sysara.api.handleErrors
import ir.sysara.fragments.base.BaseFragment
import ir.sysara.fragments.base.navigateBack
import ir.sysara.fragments.base.openBottomSheet
import ir.sysara.model.HelpTopic
import ir.sysara.model.Recording
import ir.sysara.model.RecordingData
import ir.sysara.model.Room
import ir.sysara.util.RecordingActionsListener
import ir.sysara.util.UxEventSender
import ir.sysara.util.getRoomTypeLabel
import ir.sysara.util.openUrl
import ir.sysara.util.setOnClick
import ir.sysara.util.setVisibleOrGone
import ir.sysara.util.shareRecording
import kotlinx.coroutines.launch

class CloudFilesFragment :
    BaseFragment(),
    RecordingActionsListener {

    companion object Factory {
        /**
         * Use this rather than the bare constructor, because onCreate only sets room when the
         * "CLOUD_FILES_ROOM" key is present.
         */
        fun newInstance(room: Room): CloudFilesFragment {
            return CloudFilesFragment().apply {
                arguments = bundleOf("CLOUD_FILES_ROOM" to room)
            }
        }
    }

    /**
     * Read by every fetch, delete, share and empty-state label, so reading it before onCreate has
     * set it throws UninitializedPropertyAccessException.
     */
    private lateinit var room: Room

    private lateinit var cloudFilesAdapter: CloudFilesAdapter

    /**
     * Runs in the fragment's scope, not the view's. The row is removed only after the server
     * reports success, and any other result goes to handleErrors with the row left in place.
     */
    private fun deleteCloudFile(recording: Recording) {
        lifecycleScope.launch {
            // A recording with a null name is sent as an empty string rather than skipped.
            when (val result = ApiHelper.deleteRecording(room.path, recording.name.orEmpty())) {
                is ApiResult.Success -> cloudFilesAdapter.removeRecording(recording)
                else -> handleErrors(activity, result)
            }
        }
    }

    private fun setupRecyclerView(context: Context) {
        // The fragment passes itself as the listener, so row actions come back to play, share and
        // delete below.
        cloudFilesAdapter = CloudFilesAdapter(this)

        val recyclerView = requireView().findViewById<RecyclerView>(R.id.cloudFilesRecyclerView)
        recyclerView.adapter = cloudFilesAdapter
        val dividerItemDecoration = DividerItemDecoration(context, DividerItemDecoration.VERTICAL)
        // If the drawable cannot be loaded, the list gets no divider at all rather than a default
        // one.
        ContextCompat.getDrawable(context, R.drawable.recyclerview_devider)?.let {
            dividerItemDecoration.setDrawable(it)
            requireView().findViewById<RecyclerView>(R.id.cloudFilesRecyclerView).addItemDecoration(dividerItemDecoration)
        }
    }

    private fun openHelp() {
        openBottomSheet(this, HelpBottomSheet().apply {
            arguments = bundleOf("HELP_TYPE" to HelpTopic.CLOUD_FILES.ordinal)
        })
    }

    /**
     * Can be called both by the first load and by the swipe gesture. The spinner is turned on here
     * and turned off in both outcome branches.
     */
    private fun refreshCloudFiles() {
        val refreshLayout = requireView().findViewById<SwipeRefreshLayout>(R.id.refreshLayout)
        refreshLayout.isRefreshing = true
        // Tied to the view, so a reply that comes after the view is gone touches nothing.
        viewLifecycleOwner.lifecycleScope.launch {
            when (val result = ApiHelper.fetchRoomRecordings(room.path)) {
                is ApiResult.Success -> {
                    showCloudFiles(result.value)
                    // The view is looked up again with null safety instead of reusing
                    // refreshLayout, because the view may have been rebuilt or destroyed while the
                    // request was running.
                    view?.findViewById<SwipeRefreshLayout>(R.id.refreshLayout)?.isRefreshing = false
                }
                else -> {
                    view?.findViewById<SwipeRefreshLayout>(R.id.refreshLayout)?.isRefreshing = false
                    handleErrors(activity, result)
                }
            }
        }
    }

    private fun showCloudFiles(recordingData: RecordingData?) {
        // A null RecordingData, a null list and an empty list all count as no files, for example
        // null gives false, so the empty panel shows.
        val haveFiles = recordingData?.recordings?.isNotEmpty() ?: false

        requireView().findViewById<RecyclerView>(R.id.cloudFilesRecyclerView).setVisibleOrGone(haveFiles)
        requireView().findViewById<ConstraintLayout>(R.id.emptyListLayout).setVisibleOrGone(!haveFiles)

        // The empty-state texts are chosen by room.isPrivate, so private and public rooms get
        // different wording.
        requireView().findViewById<MaterialTextView>(R.id.emptyListDescription).text =
            getRoomTypeLabel(R.string.empty_cloud_files_description, room.isPrivate)
        requireView().findViewById<MaterialTextView>(R.id.emptyListTitle).text =
            getRoomTypeLabel(R.string.empty_cloud_files_title, room.isPrivate)

        // A null list becomes empty, which still clears rows left from an earlier fetch.
        val files = recordingData?.recordings ?: arrayListOf()
        cloudFilesAdapter.setRecordings(files)
    }

    override fun play(recording: Recording, context: Context) {
        // Does nothing when the fragment has no activity or the recording has no URL.
        activity?.let { recording.url?.let { url -> it.openUrl(url) } }
    }

    override fun share(recording: Recording, context: Context) {
        shareRecording(context, recording, room)
    }

    override fun delete(recording: Recording, context: Context) {
        // Nothing is deleted until the dialog calls onAcceptClicked. Dismissing the dialog leaves
        // the file in place.
        DialogHelper.showRemoveCloudVideo(context, recording, object : ActivityActions {
            // Deletion confirmed in the dialog
            override fun onAcceptClicked() {
                deleteCloudFile(recording)
            }
        })
    }

    override fun getScreenName(): String = "CloudFiles"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // When the key is missing, room stays unset and the first fetch in onViewCreated fails on
        // it.
        if (arguments != null && arguments!!.containsKey("CLOUD_FILES_ROOM")) {
            room = requireArguments().getParcelable("CLOUD_FILES_ROOM")!!
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_cloud_files, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Help and back are wired before the first fetch, so they respond while loading.
        requireView().findViewById<ImageButton>(R.id.helpButton).setOnClick {
            openHelp()
        }
        requireView().findViewById<MaterialButton>(R.id.backButton).setOnClick {
            navigateBack()
        }

        requireView().findViewById<SwipeRefreshLayout>(R.id.refreshLayout)
            .setColorSchemeColors(ContextCompat.getColor(view.context, R.color.colorPrimary))
        requireView().findViewById<SwipeRefreshLayout>(R.id.refreshLayout)
            .setOnRefreshListener { refreshCloudFiles() }

        // The adapter must exist before refreshCloudFiles, because showCloudFiles writes to it.
        setupRecyclerView(view.context)
        refreshCloudFiles()
    }

    override fun onViewReady() {
        UxEventSender.trackFragmentOpened(this)
    }
}
