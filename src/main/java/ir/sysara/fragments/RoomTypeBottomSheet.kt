/*
 * Bottom sheet where the user picks whether to create a room, a group or, when events are enabled,
 * an event. setupListeners collects the radio icons and wires the rows and buttons.
 * updateSelection unchecks the previous icon, checks the new one and records the choice, which
 * submit then acts on. With a phone on record, submit opens the naming sheet or the seminar URL;
 * otherwise it returns the chosen type as a fragment result. onViewCreated must run setupListeners
 * before any preselection, because updateSelection reads radioButtons.
 */
package ir.sysara.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import com.google.android.material.button.MaterialButton
import ir.sysara.R
import ir.sysara.fragments.base.BaseBottomSheetFragment
import ir.sysara.fragments.base.openBottomSheet
import ir.sysara.model.UserPrefs
import ir.sysara.model.hasPhone
import ir.sysara.util.AnalyticsTracker
import ir.sysara.util.UxEventSender
import ir.sysara.util.openUrl
import ir.sysara.util.setGone
import ir.sysara.util.setOnClick
import ir.sysara.util.setVisible

class RoomTypeBottomSheet : BaseBottomSheetFragment() {

    /**
     * Null until a row is tapped or preselected; while it is null, submit only dismisses the
     * sheet.
     */
    private var selectedType: RoomType? = null
    private lateinit var radioButtons: ArrayList<ImageView>

    /** Types that can be picked in this sheet; the ordinal indexes [radioButtons]. */
    enum class RoomType {
        ROOM, GROUP, EVENT
    }

    private fun setupListeners() {
        val radioButtonList = arrayOf<ImageView>(
            requireView().findViewById(R.id.roomRadioImage),
            requireView().findViewById(R.id.groupRadioImage)
        )
        // Index 0 is the room icon and 1 is the group icon, matching the RoomType ordinals; the
        // event icon is appended at index 2 only when events are enabled.
        radioButtons = ArrayList(radioButtonList.asList())
        if (UserPrefs.isEventsEnabled) {
            radioButtons.add(requireView().findViewById(R.id.eventRadioImage))
            requireView().findViewById<ConstraintLayout>(R.id.eventLayout).setVisible()
        } else requireView().findViewById<ConstraintLayout>(R.id.eventLayout).setGone()
        requireView().findViewById<ConstraintLayout>(R.id.roomLayout).setOnClickListener { updateSelection(RoomType.ROOM) }
        requireView().findViewById<ConstraintLayout>(R.id.groupLayout).setOnClickListener { updateSelection(RoomType.GROUP) }
        requireView().findViewById<ConstraintLayout>(R.id.eventLayout).setOnClickListener { updateSelection(RoomType.EVENT) }
        requireView().findViewById<MaterialButton>(R.id.submitButton).setOnClick { submit() }
        requireView().findViewById<MaterialButton>(R.id.cancelButton).apply {
            setOnClickListener { dismiss() }
        }
        AnalyticsTracker.trackOpenSelectRoomTypeBottomSheet()
    }

    private fun submit() {
        dismiss()
        if (hasPhone()) {
            selectedType?.let { type ->
                openBottomSheet(
                    this,
                    when (type) {
                        RoomType.ROOM -> SelectNameBottomSheetFragment.newInstance(false)
                        RoomType.GROUP -> SelectNameBottomSheetFragment.newInstance(true)
                        // EVENT opens the seminar application URL if one is set and logs the
                        // request, then returns from submit, so openBottomSheet is never called
                        // for it.
                        RoomType.EVENT -> {
                            UserPrefs.seminarApplicationUrl?.let {
                                activity?.let { context -> context.openUrl(it) }
                                UxEventSender.trackEventRequestCreateSeminar()
                            }
                            return
                        }
                    }
                )
            }
        } else {
            // Without a phone, the choice is sent back as its ordinal under CREATE_NEW_TYPE_KEY;
            // for example, GROUP sends 1.
            selectedType?.let {
                setFragmentResult(
                    "MAIN_FRAGMENT_REQUEST_KEY",
                    bundleOf("CREATE_NEW_TYPE_KEY" to it.ordinal)
                )
            }
        }
    }

    private fun updateSelection(selectedType: RoomType) {
        // Clears the previous choice's icon before checking the new one, so tapping the same row
        // again leaves it checked.
        this.selectedType?.let { radioButtons[it.ordinal].setImageResource(R.drawable.ic_radio_button_unchecked) }
        with(requireView().findViewById<MaterialButton>(R.id.submitButton)) {
            // Any selection enables submit, and nothing here disables it again.
            isEnabled = true
        }
        radioButtons[selectedType.ordinal].setImageResource(R.drawable.ic_radio_button_checked)
        this.selectedType = selectedType
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View =
        inflater.inflate(R.layout.fragment_create_new_dialog, container, false).setupBehavior()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupListeners()
        //Preselect the item given in the arguments.
        val selectedItem = arguments?.getInt("SELECTED_ITEM", -1) ?: -1
        // Accepts indices 0 to 2, since RoomType has three values; -1, the default when the
        // argument is absent, leaves nothing selected.
        if (selectedItem != -1 && selectedItem < RoomType.values().size)
            RoomType.values()[selectedItem].let { updateSelection(it) }
    }

    override fun getScreenName(): String = "SelectRoomTypeBottomSheet"

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
