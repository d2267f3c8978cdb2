// Stand-in for ImageSelector (com.donkingliang.imageselector, not served): builder().start opens
// ImageSelectorActivity, which hands the choice to the system camera or picker and answers the
// caller with the chosen files' paths under SELECT_RESULT. Only the members the app calls.
package com.donkingliang.imageselector.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.donkingliang.imageselector.ImageSelectorActivity;

public class ImageSelector {

    public static final String SELECT_RESULT = "select_result";

    public static Builder builder() {
        return new Builder();
    }

    /** The real library preloads the album here; the system picker needs no preloading. */
    public static void preload(Context context) {
    }

    public static class Builder {
        private boolean onlyTakePhoto;
        private boolean single;
        private int maxSelectCount;

        public Builder onlyTakePhoto(boolean onlyTakePhoto) {
            this.onlyTakePhoto = onlyTakePhoto;
            return this;
        }

        /** The system picker offers the camera on its own. */
        public Builder useCamera(boolean useCamera) {
            return this;
        }

        public Builder setSingle(boolean single) {
            this.single = single;
            return this;
        }

        /** The system picker has no preview switch. */
        public Builder canPreview(boolean canPreview) {
            return this;
        }

        public Builder setMaxSelectCount(int maxSelectCount) {
            this.maxSelectCount = maxSelectCount;
            return this;
        }

        public void start(Activity activity, int requestCode) {
            Intent intent = new Intent(activity, ImageSelectorActivity.class);
            intent.putExtra(ImageSelectorActivity.EXTRA_ONLY_TAKE_PHOTO, onlyTakePhoto);
            intent.putExtra(ImageSelectorActivity.EXTRA_SINGLE, single);
            intent.putExtra(ImageSelectorActivity.EXTRA_MAX_COUNT, maxSelectCount);
            activity.startActivityForResult(intent, requestCode);
        }
    }
}
