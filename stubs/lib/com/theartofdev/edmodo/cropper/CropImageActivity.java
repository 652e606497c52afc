// Stand-in for the Android Image Cropper library (com.theartofdev.edmodo.cropper): its activity.
// It opens the system's image picker and returns the picked image's Uri, uncropped, in a
// CropImage.ActivityResult: RESULT_OK when an image was picked, otherwise (picker missing, failed
// or cancelled) CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE with the error, the code the callers handle.
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

public class CropImageActivity extends Activity {

    private static final int PICK_IMAGE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            return; // the picker is already open
        }
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
        pick.setType("image/*");
        try {
            startActivityForResult(pick, PICK_IMAGE);
        } catch (ActivityNotFoundException e) {
            finishWith(CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE, new CropImage.ActivityResult(null, e));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != PICK_IMAGE) {
            return;
        }
        Uri uri = data == null ? null : data.getData();
        if (resultCode == RESULT_OK && uri != null) {
            finishWith(RESULT_OK, new CropImage.ActivityResult(uri, null));
        } else {
            finishWith(CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE,
                    new CropImage.ActivityResult(null, new Exception(resultCode == RESULT_CANCELED
                            ? "picking was cancelled" : "no image was picked")));
        }
    }

    private void finishWith(int resultCode, CropImage.ActivityResult result) {
        Intent answer = new Intent();
        answer.putExtra(CropImage.EXTRA_RESULT, result);
        setResult(resultCode, answer);
        finish();
    }
}
