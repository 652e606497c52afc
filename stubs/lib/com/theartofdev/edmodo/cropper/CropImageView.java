// Stand-in for the Android Image Cropper library (com.theartofdev.edmodo.cropper): only the
// option enums the callers pass to CropImage's builder. The stand-in has no crop view.
package com.theartofdev.edmodo.cropper;

public final class CropImageView {

    private CropImageView() {
    }

    public enum Guidelines {
        ON
    }

    public enum CropShape {
        OVAL
    }
}
