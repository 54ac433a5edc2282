/*
 * Shows a version's release notes in a bottom sheet. newInstance stores the VersionChangelog in
 * the fragment arguments, and onViewCreated reads it back from there. onViewCreated then shows or
 * hides the "using last version" title and fills the recycler with ChangelogAdapter. Finally it
 * appends a separately inflated footer whose button dismisses the sheet.
 */
package ir.sysara.fragments

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.button.MaterialButton
import ir.sysara.R
import ir.sysara.adapters.ChangelogAdapter
import ir.sysara.api.model.VersionChangelog
import ir.sysara.fragments.base.BaseBottomSheetFragment

class VersionChangelogBottomSheet : BaseBottomSheetFragment() {

    @SuppressLint("InflateParams")
    private fun createCustomView(): View {
        val view =
            LayoutInflater.from(context)
                .inflate(R.layout.bottom_sheet_version_changelog_layout_bottom, null) as FrameLayout
        view.findViewById<MaterialButton>(R.id.btn_understand).setOnClickListener {
            dismiss()
        }
        return view
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.bottom_sheet_version_changelog, container, false)
        return setupBehavior(view)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // requireArguments and the !! both throw when the sheet was not built through newInstance,
        // so the changelog argument is a precondition.
        val changelog: VersionChangelog = requireArguments().getParcelable(ARG_CHANGELOG)!!

        // INVISIBLE keeps the title's space in the layout, so the list below does not shift
        // between the latest-version case and the other case.
        requireView().findViewById<AppCompatTextView>(R.id.title_using_last_version).setVisibility(
            if (changelog.isLatestVersion) View.VISIBLE else View.INVISIBLE
        )

        val changeLogRecycler: RecyclerView =
            requireView().findViewById(R.id.recycler_view)
        changeLogRecycler.adapter = ChangelogAdapter(changelog.releaseNotes)
        changeLogRecycler.addItemDecoration(ChangelogAdapter.SpacingItemDecoration())
        (view as ViewGroup).addView(createCustomView())
    }

    override fun getScreenName() = "VersionChangelogBottomSheet"

    companion object {
        private const val ARG_CHANGELOG = "ChangelogArgument"

        /**
         * The changelog travels in the arguments bundle, which is restored when the fragment is
         * recreated, rather than in a field.
         */
        fun newInstance(versionChangelog: VersionChangelog): VersionChangelogBottomSheet {
            return VersionChangelogBottomSheet().apply {
                arguments = bundleOf(ARG_CHANGELOG to versionChangelog)
            }
        }
    }
}
