// Stand-in for Android Image Cropper's CropImageView (com.theartofdev.edmodo.cropper): only its Guidelines option.
package com.theartofdev.edmodo.cropper;

public class CropImageView {
    /** When the crop overlay shows its guidelines. */
    public enum Guidelines { OFF, ON_TOUCH, ON }
}
