// Stand-in for uCrop (not on Maven Central): builds the crop request for UCropActivity and reads its result.
package com.yalantis.ucrop;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import androidx.fragment.app.Fragment;

public class UCrop {
    public static final int REQUEST_CROP = 69;
    public static final int RESULT_ERROR = 96;
    static final String EXTRA_INPUT = "com.yalantis.ucrop.InputUri", EXTRA_OUTPUT = "com.yalantis.ucrop.OutputUri",
            EXTRA_ERROR = "com.yalantis.ucrop.Error", EXTRA_ASPECT_X = "com.yalantis.ucrop.AspectRatioX",
            EXTRA_ASPECT_Y = "com.yalantis.ucrop.AspectRatioY", EXTRA_MAX_X = "com.yalantis.ucrop.MaxSizeX",
            EXTRA_MAX_Y = "com.yalantis.ucrop.MaxSizeY";

    private final Bundle extras = new Bundle();

    private UCrop(Uri source, Uri destination) {
        extras.putParcelable(EXTRA_INPUT, source);
        extras.putParcelable(EXTRA_OUTPUT, destination);
    }

    public static UCrop of(Uri source, Uri destination) { return new UCrop(source, destination); }

    public UCrop withAspectRatio(float x, float y) { extras.putFloat(EXTRA_ASPECT_X, x); extras.putFloat(EXTRA_ASPECT_Y, y); return this; }
    public UCrop withMaxResultSize(int width, int height) { extras.putInt(EXTRA_MAX_X, width); extras.putInt(EXTRA_MAX_Y, height); return this; }
    public UCrop withOptions(Options options) { extras.putAll(options.bundle); return this; }

    public Intent getIntent(Context context) { return new Intent(context, UCropActivity.class).putExtras(extras); }
    public void start(Context context, Fragment fragment) { fragment.startActivityForResult(getIntent(context), REQUEST_CROP); }

    public static Uri getOutput(Intent result) { return result.getParcelableExtra(EXTRA_OUTPUT); }
    public static Throwable getError(Intent result) { return (Throwable) result.getSerializableExtra(EXTRA_ERROR); }

    public static class Options {
        final Bundle bundle = new Bundle();

        // UI options of the crop screen; this stand-in crops without a screen, so they are only carried along.
        public void setCircleDimmedLayer(boolean isCircle) { bundle.putBoolean("com.yalantis.ucrop.CircleDimmedLayer", isCircle); }
        public void setHideBottomControls(boolean hide) { bundle.putBoolean("com.yalantis.ucrop.HideBottomControls", hide); }
    }
}
