// Stand-in for com.aemerse.cropper.CropImageActivity of the aemerse "cropper" library (not served
// here): asks for a camera or gallery image, shows it in the subclass's CropImageView, writes the
// crop to a JPEG in the cache folder and returns its Uri as the activity result.
package com.aemerse.cropper

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.view.Menu
import androidx.appcompat.app.AppCompatActivity
import java.io.File
import java.io.FileOutputStream

open class CropImageActivity : AppCompatActivity() {

    /** Where a new image comes from. */
    enum class Source { CAMERA, GALLERY }

    /** The picked image, null until one is picked. */
    private var cropImageUri: Uri? = null
    private var cropImageView: CropImageView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        cropImageUri = savedInstanceState?.getParcelable(KEY_PICKED_URI)
        if (cropImageUri == null) {
            showImageSourceDialog(::openSource)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putParcelable(KEY_PICKED_URI, cropImageUri)
    }

    /** Lets the user choose camera or gallery; dismissing the choice cancels the screen. */
    open fun showImageSourceDialog(openSource: (Source) -> Unit) {
        val labels = arrayOf("Camera", "Gallery")
        AlertDialog.Builder(this)
            .setTitle("Choose a photo")
            .setItems(labels) { _, which -> openSource(if (which == 0) Source.CAMERA else Source.GALLERY) }
            .setOnCancelListener { setResultCancel() }
            .show()
    }

    private fun openSource(source: Source) {
        if (source == Source.CAMERA) {
            startActivityForResult(Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA)
        } else {
            val intent = Intent(Intent.ACTION_GET_CONTENT).setType("image/*")
            startActivityForResult(intent, REQUEST_GALLERY)
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode != REQUEST_CAMERA && requestCode != REQUEST_GALLERY) return
        if (resultCode != Activity.RESULT_OK) {
            onPickImageResult(null)
            return
        }
        if (requestCode == REQUEST_GALLERY) {
            onPickImageResult(data?.data)
        } else {
            // Without an output file the camera returns a small bitmap in the "data" extra.
            val photo = data?.extras?.get("data") as? Bitmap
            onPickImageResult(data?.data ?: photo?.let { writeToCache(it, "camera_") })
        }
    }

    /** Shows the picked image; no image (a cancelled pick) cancels the screen. */
    open fun onPickImageResult(resultUri: Uri?) {
        if (resultUri == null) {
            setResultCancel()
            return
        }
        cropImageUri = resultUri
        cropImageView?.setImageUriAsync(resultUri)
    }

    /** The view that shows and crops the image; a picked image is loaded into it at once. */
    open fun setCropImageView(cropImageView: CropImageView) {
        this.cropImageView = cropImageView
        cropImageUri?.let { cropImageView.setImageUriAsync(it) }
    }

    /** Cuts the crop area out, writes it as a JPEG and hands its Uri to setResult. */
    open fun cropImage() {
        val view = cropImageView
        try {
            val cropped = view?.getCroppedImage() ?: throw IllegalStateException("No image to crop")
            setResult(writeToCache(cropped, "cropped_"), null, view.loadedSampleSize)
        } catch (e: Exception) {
            setResult(null, e, 1)
        }
    }

    /** Returns the crop (or its error) to the caller and closes. */
    open fun setResult(uri: Uri?, error: Exception?, sampleSize: Int) {
        val resultCode = if (error == null) Activity.RESULT_OK else CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE
        setResult(resultCode, getResultIntent(uri, error, sampleSize))
        finish()
    }

    /** Closes with RESULT_CANCELED. */
    open fun setResultCancel() {
        setResult(Activity.RESULT_CANCELED)
        finish()
    }

    /** The result intent: the cropped image's Uri, the error and the sample size as extras. */
    open fun getResultIntent(uri: Uri?, error: Exception?, sampleSize: Int): Intent {
        val intent = Intent()
        intent.putExtra(CropImage.CROP_IMAGE_EXTRA_RESULT, uri)
        intent.putExtra(CropImage.CROP_IMAGE_EXTRA_ERROR, error)
        intent.putExtra(CropImage.CROP_IMAGE_EXTRA_SAMPLE_SIZE, sampleSize)
        return intent
    }

    /** Tints the icon of the menu item itemId with color. */
    open fun updateMenuItemIconColor(menu: Menu, itemId: Int, color: Int) {
        val menuItem = menu.findItem(itemId) ?: return
        val icon = menuItem.icon ?: return
        val tinted = icon.mutate()
        tinted.colorFilter = PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP)
        menuItem.icon = tinted
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        super.onBackPressed()
        setResultCancel()
    }

    private fun writeToCache(bitmap: Bitmap, prefix: String): Uri {
        val file = File(cacheDir, prefix + System.currentTimeMillis() + ".jpg")
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.JPEG, 90, it) }
        return Uri.fromFile(file)
    }

    private companion object {
        const val KEY_PICKED_URI = "cropper_picked_uri"
        const val REQUEST_CAMERA = 2011
        const val REQUEST_GALLERY = 2012
    }
}
