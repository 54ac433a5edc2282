/*
 * Collects a room name in a bottom sheet and creates a public or private room from it, with the
 * kind taken from the flag newInstance stores in the arguments. A TextWatcher enables the create
 * button only while isValidRoomName accepts the text. A tap hides the keyboard, puts the button
 * into a disabled progress state and calls createRoom. createRoom sends the trimmed name to
 * ApiHelper.createRoom in a coroutine. On success it restores the button, dismisses, tracks the
 * room, posts event 2 and opens the room; a bad request marks the name as a duplicate, and other
 * errors go to handleErrors.
 */
package ir.sysara.fragments

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import androidx.core.os.bundleOf
import androidx.lifecycle.lifecycleScope
import com.github.razir.progressbutton.DrawableButton
import com.github.razir.progressbutton.hideProgress
import com.github.razir.progressbutton.showProgress
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import ir.sysara.R
import ir.sysara.api.ApiHelper
import ir.sysara.api.ApiResult
import ir.sysara.api.handleErrors
import ir.sysara.fragments.base.SoftInputBottomSheetFragment
import ir.sysara.fragments.base.openFragment
import ir.sysara.events.EventBus
import ir.sysara.model.Room
import ir.sysara.util.UxEventSender
import ir.sysara.util.getRoomTypeLabel
import ir.sysara.util.getString2
import ir.sysara.util.hideKeyboardForView
import ir.sysara.util.isValidRoomName
import ir.sysara.activities.runRoom
import kotlinx.coroutines.launch

class SelectNameBottomSheetFragment : SoftInputBottomSheetFragment() {

    private var isPrivate: Boolean = false

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        // The inflated layout is passed through the base class's setupBehavior, and its return
        // value becomes this fragment's view.
        return setupBehavior(
            inflater.inflate(
                R.layout.select_name_dialog_fragment,
                container,
                false
            )
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // With no arguments or no key, the room defaults to public; newInstance always sets the
        // key.
        isPrivate = if (arguments?.containsKey(SELECT_NAME_IS_PRIVATE_KEY) == true) {
            requireArguments().getBoolean(SELECT_NAME_IS_PRIVATE_KEY, false)
        } else false

        setupViews(isPrivate)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun getScreenName() = "CreateRoomBottomSheet"

    private fun setupViews(isPrivate: Boolean) {
        // getRoomTypeLabel picks the description and hint from the given string resource and the
        // privacy flag, so one layout serves both room kinds.
        requireView().findViewById<TextView>(R.id.createRoomText).text =
            getRoomTypeLabel(R.string.create_room_description, isPrivate)

        requireView().findViewById<TextInputLayout>(R.id.createRoomInputLayout).hint =
            getRoomTypeLabel(R.string.create_room_hint, isPrivate)

        requireView().findViewById<TextInputEditText>(R.id.createRoomInput)
            .addTextChangedListener(createNameWatcher())

        requireView().findViewById<MaterialButton>(R.id.createRoomButton).setOnClickListener {
            onCreateButtonClick(it)
        }

        requireView().findViewById<MaterialButton>(R.id.cancelButton).setOnClickListener {
            dismiss()
        }
    }

    private fun createNameWatcher() = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) = Unit

        // Runs on every edit with the whole current text, so the button follows validity as the
        // user types; the other two callbacks do nothing.
        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            requireView().findViewById<MaterialButton>(R.id.createRoomButton).isEnabled = s.toString().isValidRoomName()
        }

        override fun afterTextChanged(s: Editable) = Unit
    }

    private fun onCreateButtonClick(v: View) {
        // The keyboard is hidden, then the button is disabled and switched to progress before the
        // request starts, so it cannot be tapped twice while createRoom runs.
        hideKeyboardForView(v)
        requireView().findViewById<MaterialButton>(R.id.createRoomButton).isEnabled = false
        setupCreateButton()
        createRoom()
    }

    private fun setupCreateButton() {
        requireView().findViewById<MaterialButton>(R.id.createRoomButton).showProgress {
            progressColor = ResourcesCompat.getColor(
                resources, R.color.textColorOnPrimary, null
            )
            gravity = DrawableButton.GRAVITY_CENTER
        }
        requireView().findViewById<MaterialButton>(R.id.createRoomButton).isEnabled = false
    }

    private fun restoreCreateButton() {
        requireView().findViewById<Button>(R.id.createRoomButton)?.isEnabled = true
        // Besides re-enabling, hideProgress replaces the indicator with the next string as the
        // button's label.
        requireView().findViewById<MaterialButton>(R.id.createRoomButton).hideProgress(R.string.next)
    }

    private fun createRoom() {
        // Surrounding whitespace is trimmed, so "  Team  " is sent as "Team", and a name of only
        // spaces sends no request.
        val name = requireView().findViewById<TextInputEditText>(R.id.createRoomInput)
            .text.toString().trim()
        if (name.isEmpty()) return
        // Uses the fragment's own lifecycleScope rather than the view's, so the coroutine is
        // cancelled only when the fragment itself is destroyed.
        lifecycleScope.launch {
            when (val result = ApiHelper.createRoom(
                name, isPrivate
            )
            ) {
                is ApiResult.Success -> {
                    val room = result.value
                    // The button is restored while the view still exists, before dismiss;
                    // tracking, the event and navigation follow in that order.
                    restoreCreateButton()
                    dismiss()
                    UxEventSender.trackRoomCreated(room)
                    postRoomEvent()
                    openRoom(room)
                }

                is ApiResult.BadRequestError -> {
                    // A bad request is shown as a duplicate-name error on the input layout, and
                    // the button is restored so another name can be tried.
                    with(requireView().findViewById<TextInputLayout>(R.id.createRoomInputLayout)) {
                        error = getString2(R.string.duplicate_room_error)
                        isErrorEnabled = true
                    }
                    restoreCreateButton()
                }

                else -> {
                    restoreCreateButton()
                    handleErrors(activity, result)
                }
            }
        }
    }

    private fun openRoom(room: Room) {
        // Private rooms open the member screen, marked as a new room, through openFragment from
        // this sheet; public rooms start through runRoom with the room's path.
        if (room.isPrivate) {
            openFragment(this, AddMemberListFragment.newInstance(room, isNewRoom = true), true)
        } else {
            runRoom(activity, room.path, false, true, true)
        }
    }

    private fun postRoomEvent() {
        // Event 2 is posted with a bare Any as its payload.
        EventBus.post(2, Any())
    }

    companion object {
        const val SELECT_NAME_IS_PRIVATE_KEY = "SELECT_NAME_IS_PRIVATE_KEY"

        fun newInstance(isPrivate: Boolean): SelectNameBottomSheetFragment {
            val fragment = SelectNameBottomSheetFragment()
            val args = bundleOf(
                SELECT_NAME_IS_PRIVATE_KEY to isPrivate
            )
            fragment.arguments = args
            return fragment
        }
    }
}
