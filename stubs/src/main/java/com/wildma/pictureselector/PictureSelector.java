/*
 * Stand-in for the outside library com.wildma:PictureSelector (no registry serves it), written
 * from the app's callers: PictureSelector.create(activity, requestCode).selectPicture(false), and
 * the result read in onActivityResult as data.getParcelableExtra("picture_result") -> PictureBean.
 */
package com.wildma.pictureselector;

import android.app.Activity;
import android.content.Intent;

/**
 * Opens PictureSelectActivity, which lets the user pick an image and answers the caller's request
 * code with a PictureBean under PICTURE_RESULT (no data when the pick is cancelled).
 */
public class PictureSelector {

    public static final String PICTURE_RESULT = "picture_result";

    private final Activity mActivity;
    private final int mRequestCode;

    private PictureSelector(Activity activity, int requestCode) {
        mActivity = activity;
        mRequestCode = requestCode;
    }

    public static PictureSelector create(Activity activity, int requestCode) {
        return new PictureSelector(activity, requestCode);
    }

    /**
     * The stand-in only picks from the device's images; it has no camera and no cropping, so
     * cropEnabled (always false in the app) is not used.
     */
    public void selectPicture(boolean cropEnabled) {
        Intent intent = new Intent(mActivity, PictureSelectActivity.class);
        mActivity.startActivityForResult(intent, mRequestCode);
    }
}
