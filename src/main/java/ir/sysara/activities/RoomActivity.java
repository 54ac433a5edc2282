/*
 * Shows the app's screens as fragments in one container: MainFragment is placed there on first
 * creation, and addFragment swaps in another, optionally recording it on the back stack so Back or
 * popFragment returns to the previous one. A room path from the JOIN_ROOM_PATH extra is passed to
 * runRoom once.
 */
package ir.sysara.activities;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import ir.sysara.R;
import ir.sysara.fragments.MainFragment;
import ir.sysara.fragments.base.BaseActivity;
import ir.sysara.model.Room;

import java.util.ArrayList;

public class RoomActivity extends BaseActivity implements FragmentNavigator {
    /**
     * Static, so the lists are shared across the process and outlive any single instance of this
     * activity.
     */
    public static ArrayList<Room> rooms = new ArrayList<>();
    public static ArrayList<Room> recentRooms = new ArrayList<>();

    /**
     * Left uncommitted for addFragment to commit; the back-stack entry is named after the
     * fragment's class.
     */
    private FragmentTransaction commitFragment(Fragment fragment, boolean addToBackStack) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.container, fragment);
        if (addToBackStack) {
            transaction.addToBackStack(fragment.getClass().getName());
        }
        return transaction;
    }

    @Override
    public void addFragment(Fragment fragment, boolean addToBackStack) {
        commitFragment(fragment, addToBackStack).commit();
    }

    @Override
    public void popFragment() {
        getSupportFragmentManager().popBackStack();
    }

    @Override
    public void onBackPressed() {
        // Only with an empty stack does the default Back run and leave the activity; otherwise the
        // last recorded fragment change is undone.
        if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
            super.onBackPressed();
            return;
        }
        getSupportFragmentManager().popBackStack();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(R.style.SysaraTheme);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // On recreation the fragment manager restores its own fragments, so adding MainFragment
        // again would show a duplicate.
        if (savedInstanceState == null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.container, new MainFragment());
            transaction.commit();
        }

        String joinRoomPath = getIntent().getStringExtra("JOIN_ROOM_PATH");
        if (joinRoomPath != null) {
            // Removed first so later reads of this intent do not join the same room again.
            getIntent().removeExtra("JOIN_ROOM_PATH");
            ActivityRunnerKt.runRoom(this, joinRoomPath);
        }
    }

    @Override
    public void showBottomSheet(BottomSheetDialogFragment bottomSheet) {
        bottomSheet.show(getSupportFragmentManager(), "bottomSheet");
    }

    @Override
    public String getScreenName() {
        return "RoomActivity";
    }
}
