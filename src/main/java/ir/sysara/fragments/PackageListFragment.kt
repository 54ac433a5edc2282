/*
 * Lists the packages offered for one event under a header, and opens a purchase screen for a
 * tapped package once login is handled. The event id is read from the arguments in onCreate.
 * onViewCreated wires the back and help buttons, stacks a header adapter and a package adapter in
 * one ConcatAdapter, and then fetches. A successful fetch gives the whole PackagesInfo to the
 * header and its packages to the list, and every login state change fetches again.
 */
package ir.sysara.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageButton
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.RecyclerView
import ir.sysara.R
import ir.sysara.adapters.PackageHeaderAdapter
import ir.sysara.adapters.PackageListAdapter
import ir.sysara.api.ApiHelper
import ir.sysara.api.ApiResult
import ir.sysara.api.handleErrors
import ir.sysara.data.model.PackageModel
import ir.sysara.data.model.PackagesInfo
import ir.sysara.fragments.base.BaseLoginAwareFragment
import ir.sysara.fragments.base.handleLoginIfNeeded
import ir.sysara.fragments.base.navigateBack
import ir.sysara.fragments.base.openBottomSheet
import ir.sysara.fragments.base.openFragment
import ir.sysara.model.HelpTopic
import ir.sysara.model.LoginPrompt
import ir.sysara.util.UxEventSender
import ir.sysara.util.setOnClick
import ir.sysara.widgets.onRecyclerScrollEvent
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * packageAdapter is built with this fragment as its PackageActionListener, so package taps arrive
 * at onPackageClick.
 */
class PackageListFragment : BaseLoginAwareFragment(),
    PackageListAdapter.PackageActionListener {
    private val packageAdapter = PackageListAdapter(this)
    private val headerAdapter = PackageHeaderAdapter()
    /**
     * Holds the "SELECT_PACKAGE_EVENT_ID" argument, which is sent to fetchEventPackages. It is an
     * empty string when the argument is missing.
     */
    private var selectedEventId: String = ""

    /**
     * Each call starts an independent request in lifecycleScope. If two overlap, whichever
     * finishes last sets the adapters. A non-success result goes to handleErrors and leaves the
     * adapters unchanged.
     */
    private fun fetchPackages(): Job = lifecycleScope.launch {
        when (val resp =
            ApiHelper.fetchEventPackages(selectedEventId)) {

            is ApiResult.Success -> {
                showPackagesInfo(
                    resp.value
                )
            }
            else -> handleErrors(activity, resp)
        }

    }

    private fun openBuyPackage(pack: PackageModel) {
        openFragment(
            BuyPackageFragment.newInstance(pack.id),
            true
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Read in onCreate, before any view exists, so every fetch sees the same id.
        selectedEventId = arguments?.getString("SELECT_PACKAGE_EVENT_ID") ?: ""
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View =
        inflater.inflate(
            R.layout.fragment_package_list,
            container,
            false
        )

    private fun showHelp() {
        HelpBottomSheet().apply {
            arguments = bundleOf("HELP_TYPE" to HelpTopic.PACKAGE_LIST.ordinal)
        }.also { openBottomSheet(it) }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<AppCompatImageButton>(R.id.backButton).setOnClick {
            navigateBack()
        }

        requireView().findViewById<AppCompatImageButton>(R.id.help).setOnClick {
            showHelp()
        }

        val packagesRecyclerView = requireView().findViewById<RecyclerView>(R.id.packagesRecyclerView)
        packagesRecyclerView.onRecyclerScrollEvent {
            UxEventSender.trackSelectTimeScroll()
        }
        // ConcatAdapter shows the header items first and then the package rows, all in one
        // RecyclerView.
        packagesRecyclerView.adapter =
            ConcatAdapter(headerAdapter, packageAdapter)
        val divider = DividerItemDecoration(context, DividerItemDecoration.VERTICAL)
        val dividerDrawable = ContextCompat.getDrawable(view.context, R.drawable.package_list_divider)
        // If the divider drawable is null, the method returns here, so no divider is added and
        // fetchPackages is not called. The list then stays empty until onLoginStateChanged
        // fetches.
        if (dividerDrawable != null) {
            divider.setDrawable(dividerDrawable)
        } else {
            return
        }

        packagesRecyclerView.addItemDecoration(divider)
        fetchPackages()
    }

    override fun onViewReady() {
        UxEventSender.trackFragmentOpened(this)
    }

    /**
     * Fetches again on every login state change, whether or not the view already shows packages.
     */
    override fun onLoginStateChanged() {
        fetchPackages()
    }

    private fun showPackagesInfo(packageInfo: PackagesInfo) {
        headerAdapter.setPackagesInfo(packageInfo)
        // A null packages list becomes an empty list, which clears any rows shown before.
        packageAdapter.setPackages(packageInfo.packages ?: arrayListOf())
    }

    override fun getScreenName(): String {
        return "SelectEventTime"
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * openBuyPackage is passed as the action for handleLoginIfNeeded with the BUY_EVENT prompt.
     * The purchase screen receives only the package id.
     */
    override fun onPackageClick(model: PackageModel) {
        handleLoginIfNeeded(LoginPrompt.BUY_EVENT) { openBuyPackage(model) }
    }
}
