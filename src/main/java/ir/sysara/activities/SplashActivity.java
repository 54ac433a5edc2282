package ir.sysara.activities;

import android.content.Intent;
import android.net.Uri;
import android.net.UrlQuerySanitizer;
import android.os.Bundle;
import android.widget.TextView;

import ir.sysara.R;
import ir.sysara.api.ApiCall;
import ir.sysara.api.ApiService;
import ir.sysara.model.UserSession;
import ir.sysara.model.VersionInfo;
import ir.sysara.ui.base.BaseActivity;
import ir.sysara.util.AppInfo;
import ir.sysara.util.ExternalLinkOpener;
import ir.sysara.util.RoomController;
import ir.sysara.validation.UrlValidator;

import org.json.JSONException;

public class SplashActivity extends BaseActivity {
    private boolean updateRequired;
    // Skips the onResume call that directly follows onCreate.
    private boolean skipNextResume = false;

    private boolean handleIntentLink() {
        Intent intent = getIntent();
        Uri uri = intent.getData();
        if (uri == null || uri.getPath() == null) return false;

        if (UrlValidator.isInternalLink(uri.toString())) {
            RoomController.controller.handleDeepLink(uri);
            // Live links carry the room id after "/live/", others after the leading slash.
            boolean isLive = uri.getPath().startsWith("/live/");
            String uid = uri.getPath().substring(isLive ? 6 : 1);
            saveTokenFromUri(uri);
            RoomLauncher.openRoom(this, uid, isLive, false);
        } else {
            ExternalLinkOpener.open(uri.toString(), this);
        }

        intent.setData(null);
        return true;
    }

    private void openMainScreen() {
        RoomLauncher.openMain(this);
    }

    private boolean isVersionSupported(VersionInfo versionInfo) {
        return versionInfo.getMinVersionCode() > 1903;
    }

    private void initServices() {
        RoomController.controller.initialize();
        RoomController.controller.attach(this);
    }

    private void continueStartup() {
        if (handleIntentLink()) {
            return;
        }
        openMainScreen();
    }

    private void checkVersion() {
        new ApiCall<VersionInfo>() {
            @Override
            protected void onVersionLoaded(VersionInfo versionInfo) {
                if (isVersionSupported(versionInfo)) {
                    updateRequired = true;
                    Navigator.showForceUpdate(SplashActivity.this, versionInfo.getUpdateUrl());
                } else {
                    updateRequired = false;
                    continueStartup();
                }
            }

            @Override
            protected VersionInfo fetchVersion() throws JSONException {
                return ApiService.getVersionInfo();
            }
        }.execute(this, 1);
    }

    private void saveTokenFromUri(Uri uri) {
        String token = UserSession.TokenStore.getToken();
        if (token != null && !token.isEmpty()) return;
        String query = uri.getEncodedSchemeSpecificPart();
        UrlQuerySanitizer urlQuerySanitizer = new UrlQuerySanitizer(query);
        String jwt = urlQuerySanitizer.getValue("jwt");
        UserSession.TokenStore.saveToken(jwt, null);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        skipNextResume = true;
        setTheme(R.style.SysaraTheme);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        TextView splash = findViewById(R.id.splash_text);
        splash.setText(AppInfo.getVersionText(this));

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
            androidx.core.app.a.m(this);
        }
        continueStartup();
    }

    @Override
    public String getScreenName() {
        return "SplashActivity";
    }
}
