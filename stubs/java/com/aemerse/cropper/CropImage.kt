// Stand-in for com.aemerse.cropper.CropImage of the aemerse "cropper" library (not served here):
// the result extras keys and CropImage.ActivityResult, with only the members the app calls.
package com.aemerse.cropper

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Rect
import android.net.Uri

object CropImage {

    /** Result extra: the Uri of the cropped image file. */
    const val CROP_IMAGE_EXTRA_RESULT = "CROP_IMAGE_EXTRA_RESULT"

    /** Result extra: the Exception that stopped the crop, if any. */
    const val CROP_IMAGE_EXTRA_ERROR = "CROP_IMAGE_EXTRA_ERROR"

    /** Result extra: the sample size the image was loaded with. */
    const val CROP_IMAGE_EXTRA_SAMPLE_SIZE = "CROP_IMAGE_EXTRA_SAMPLE_SIZE"

    /** Result code of a crop that failed; the error is in CROP_IMAGE_EXTRA_ERROR. */
    const val CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE = 204

    /**
     * Outcome of a crop: the picked image, the written crop, the crop area in the picked image's
     * coordinates and the rotation applied.
     */
    class ActivityResult(
        val originalUri: Uri?,
        val uriContent: Uri?,
        val error: Exception?,
        val cropPoints: FloatArray?,
        val cropRect: Rect?,
        val rotation: Int,
        val wholeImageRect: Rect?,
        val sampleSize: Int
    ) {
        val isSuccessful: Boolean
            get() = error == null

        /** Decodes the cropped image; null when there is none or it cannot be read. */
        fun getBitmap(context: Context): Bitmap? {
            val uri = uriContent ?: return null
            return try {
                context.contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it) }
            } catch (e: Exception) {
                null
            }
        }
    }
}
