/*
 * Runs the launch sequence: onCreate shows the app title and starts a version check and app-open
 * tracking, and the version callback either shows a forced-update dialog or continues startup.
 * Continuing means handling the link the activity was opened with, or else starting the home
 * screen as a new task. onResume skips the call right after onCreate, then on later resumes either
 * closes the task when an update is required or runs the startup step again, reading any intent
 * delivered through onNewIntent.
 */
package ir.sysara.activities;

import android.content.Intent;
import android.net.Uri;
import android.net.UrlQuerySanitizer;
import android.os.Bundle;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.os.BundleKt;

import ir.sysara.R;
import ir.sysara.api.ApiCall;
import ir.sysara.api.ApiService;
import ir.sysara.fragments.base.BaseActivity;
import ir.sysara.model.Config;
import ir.sysara.model.ConfigKtKt;
import ir.sysara.model.UserPrefs;
import ir.sysara.util.LinkHelperKt;
import ir.sysara.util.RoomHelperKt;
import ir.sysara.util.TextFormatKt;
import ir.sysara.util.UxEventSender;

import kotlin.Pair;
import org.json.JSONException;

public class SplashActivity extends BaseActivity {
    /**
     * Stays false until the version callback sets it.
     */
    private boolean updateRequired;
    // Skips the onResume call that directly follows onCreate.
    private boolean skipNextResume = false;

    private boolean handleIntentLink() {
        Intent intent = getIntent();
        Uri uri = intent.getData();
        if (uri == null || uri.getPath() == null) return false;

        // The link is checked by its path, as MainActivity does, so a query (?jwt=...) passes.
        if (RoomHelperKt.isRoomUrl(uri.getPath())) {
            UxEventSender.INSTANCE.trackRoomLinkClicked(uri);
            // The home screen opens the room from its path (MainFragment's ROOM_PATH_KEY), as for
            // a room link MainActivity is started with.
            openMainScreen(BundleKt.bundleOf(new Pair<>("ROOM_PATH_KEY", uri.getPath())));
            // Saved once startMainActivity has wiped a session without a phone, so the token stays.
            saveTokenFromUri(uri);
        } else {
            // Other links open in a browser; true is still returned, so the home screen is not
            // started.
            LinkHelperKt.openInChromeOrFallback(uri.toString(), this);
        }

        // Cleared so a later resume falls through to opening the home screen instead of handling
        // the same link again.
        intent.setData(null);
        return true;
    }

    // The home screen becomes the task's root, so leaving it does not return to this screen.
    private void openMainScreen(Bundle extras) {
        ActivityRunnerKt.startMainActivity(this, extras, Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
    }

    /**
     * True when an update is forced; checkVersion treats true as blocking startup.
     */
    private boolean isVersionSupported(Config versionInfo) {
        return ConfigKtKt.isForceUpdateNeeded(versionInfo);
    }

    private void initServices() {
        UxEventSender.INSTANCE.refreshFcmToken();
        UxEventSender.INSTANCE.trackAppOpen();
    }

    private void continueStartup() {
        if (handleIntentLink()) {
            return;
        }
        openMainScreen(new Bundle());
    }

    private void checkVersion() {
        new ApiCall<Config>() {
            @Override
            protected void onVersionLoaded(Config versionInfo) {
                if (isVersionSupported(versionInfo)) {
                    // Makes later resumes close the task instead of continuing startup.
                    updateRequired = true;
                    DialogHelper.INSTANCE.showForceUpdate(SplashActivity.this, versionInfo.getDownloadLink());
                } else {
                    updateRequired = false;
                    continueStartup();
                }
            }

            @Override
            protected Config fetchVersion() throws JSONException {
                return ApiService.getVersionInfo();
            }
        }.execute(this, 1);
    }

    private void saveTokenFromUri(Uri uri) {
        String token = UserPrefs.INSTANCE.getAccessToken();
        // A stored non-empty access token is kept; only an empty or missing one is replaced.
        if (token != null && !token.isEmpty()) return;
        String query = uri.getEncodedSchemeSpecificPart();
        UrlQuerySanitizer urlQuerySanitizer = new UrlQuerySanitizer(query);
        String jwt = urlQuerySanitizer.getValue("jwt");
        UserPrefs.INSTANCE.setTokens(jwt, null);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        // Set before super.onCreate so the onResume that follows creation is skipped and the
        // version callback alone starts navigation.
        skipNextResume = true;
        setTheme(R.style.SysaraTheme);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_splash);
        TextView splash = findViewById(R.id.splashText);
        splash.setText(TextFormatKt.getAppTitle());

        checkVersion();
        initServices();
    }

    @Override
    public void onBackPressed() {
        // Back navigation is ignored on the splash screen.
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the intent lets the onResume that follows read the new link in
        // handleIntentLink.
        setIntent(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (skipNextResume) {
            skipNextResume = false;
            return;
        }
        if (updateRequired) {
            // Closes this screen and the activities below it in the task that share its affinity.
            ActivityCompat.finishAffinity(this);
            return;
        }
        continueStartup();
    }

    @Override
    public String getScreenName() {
        return "SplashActivity";
    }
}
