package ir.sysara.activities;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import ir.sysara.R;
import ir.sysara.model.Room;
import ir.sysara.ui.RoomFragment;
import ir.sysara.ui.base.BaseActivity;

import java.util.ArrayList;

public class RoomActivity extends BaseActivity implements FragmentNavigator {
    public static ArrayList<Room> rooms = new ArrayList<>();
    public static ArrayList<Room> recentRooms = new ArrayList<>();

    private FragmentTransaction commitFragment(Fragment fragment, boolean addToBackStack) {
        FragmentTransaction transaction = getSupportFragmentManager().m();
        transaction.r(R.id.container, fragment);
        if (addToBackStack) {
            transaction.addToBackStack(fragment.getClass().getName());
        }
        return transaction;
    }

    @Override
    public void addFragment(Fragment fragment, boolean addToBackStack) {
        commitFragment(fragment, addToBackStack).i();
    }

    @Override
    public void popFragment() {
        getSupportFragmentManager().V0();
    }

    @Override
    public void onBackPressed() {
        if (getSupportFragmentManager().m0() == 0) {
            Navigator.handleRootBack(this);
            return;
        }
        getSupportFragmentManager().V0();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(R.style.SysaraTheme);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        if (savedInstanceState == null) {
            FragmentTransaction transaction = getSupportFragmentManager().m();
            transaction.b(R.id.container, new RoomFragment());
            transaction.i();
        }

        String joinRoomPath = getIntent().getStringExtra("JOIN_ROOM_PATH");
        if (joinRoomPath != null) {
            getIntent().removeExtra("JOIN_ROOM_PATH");
            RoomLauncher.joinRoom(this, joinRoomPath);
        }
    }

    @Override
    public void showBottomSheet(BottomSheetDialogFragment bottomSheet) {
        bottomSheet.C(getSupportFragmentManager(), "bottomSheet");
    }

    @Override
    public String getScreenName() {
        return "RoomActivity";
    }
}
