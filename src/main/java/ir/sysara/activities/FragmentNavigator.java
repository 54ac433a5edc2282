/*
 * Declares three calls through which hosted fragments change the fragment shown or open a bottom
 * sheet; how they do so is left to the implementation.
 */
package ir.sysara.activities;

import androidx.fragment.app.Fragment;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

/** What a screen offers the fragments it hosts: show or pop a fragment, show a bottom sheet. */
public interface FragmentNavigator {

    void addFragment(Fragment fragment, boolean addToBackStack);

    void popFragment();

    void showBottomSheet(BottomSheetDialogFragment bottomSheet);
}
