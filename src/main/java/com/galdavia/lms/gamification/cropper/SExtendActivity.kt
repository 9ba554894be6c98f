/*
 * A square-crop screen built on the cropper library's CropImageActivity. Rotation clicks go
 * through SExtendPresenter, which calls back into rotate. When the base class delivers a crop
 * result, the output URI is reloaded into the view and handed to PhotoChangeManger for upload. The
 * presenter is bound in onCreate and unbound in onDestroy, so its callbacks reach only a live
 * activity. Back returns RESULT_CANCELED, while onUploadSuccess returns RESULT_OK and closes the
 * screen.
 */
package com.galdavia.lms.gamification.cropper

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.Menu
import android.view.View
import androidx.core.content.ContextCompat
import com.aemerse.cropper.CropImage
import com.aemerse.cropper.CropImageActivity
import com.aemerse.cropper.CropImageView
import com.galdavia.lms.R

class SExtendActivity : CropImageActivity(), SExtendContract.View,ProgressListener
{
    companion object
    {
        // Uses plain startActivity with no extras and no request code, so a caller started this
        // way never gets this screen's result in onActivityResult.
        fun start(activity: Activity)
        {
            ContextCompat.startActivity(activity, Intent(activity, SExtendActivity::class.java), null)
        }
    }


    private val presenter: SExtendContract.Presenter = SExtendPresenter()
    var cropImageViews: CropImageView? = null
    var progressBar: View? = null
    var backBtn: View? = null
    var saveBtn: View? = null
    var rotateText: View? = null
    var firstLaunch = true

    override fun onDestroy()
    {
        presenter.unbindView()
        super.onDestroy()
    }


    override fun onCreate(savedInstanceState: Bundle?)
    {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.extended_activity)
        presenter.bindView(this)
        progressBar = findViewById(R.id.progressBar2)
        backBtn = findViewById(R.id.backBtn)
        saveBtn = findViewById(R.id.saveBtn)
        rotateText = findViewById(R.id.rotateText)
        cropImageViews = findViewById<View>(R.id.cropImageView) as CropImageView?

        cropImageViews?.setAspectRatio(1, 1)

       // The bar stays hidden until showProgressBar is called.
       hideProgressBar()
        saveBtn?.setOnClickListener {
            cropImage()
        }

        backBtn?.setOnClickListener {
            onBackPressed()
        }

        rotateText?.setOnClickListener {
            presenter.onRotateClick()
        }

        // Throws if the layout has no cropImageView; otherwise hands that view to the base
        // activity.
        setCropImageView(cropImageViews!!);
    }

    override fun showProgressBar()
    {
        progressBar?.visibility = View.VISIBLE
    }

    override fun hideProgressBar()
    {
        progressBar?.visibility = View.GONE
    }


    override fun updateMenuItemIconColor(menu: Menu, itemId: Int, color: Int)
    {
        super.updateMenuItemIconColor(menu, itemId, color)
    }

    override fun onBackPressed()
    {
        // Set before super so the cancel code is in place when the activity closes.
        setResult(Activity.RESULT_CANCELED)

        super.onBackPressed()
    }
    override fun updateRotationCounter(counter: String)
    {
    }

    override fun rotate(degrees: Int)
    {
        cropImageViews?.rotateImage(degrees)
    }

    override fun getResultIntent(uri: Uri?, error: Exception?, sampleSize: Int): Intent
    {
        // Adds one fixed string extra on top of the base class's result intent.
        val result = super.getResultIntent(uri, error, sampleSize)
        return result.putExtra("EXTRA_KEY", "Extra data")
    }

    override fun showImageSourceDialog(openSource: (Source) -> Unit) {
        super.showImageSourceDialog(openSource)
    }

    // Builds a library result from the view's current state, whose source URI sits in the value
    // named bitmap. It then reloads the output URI into the view. Upload starts only for a
    // non-null URI, so an error result leaves the screen open.
    override fun setResult(uri: Uri?, error: Exception?, sampleSize: Int) {

        val bitmap = cropImageViews?.imageUri
        val points = cropImageViews?.cropPoints
        val cropRect = cropImageViews?.cropRect
        val rotation = cropImageViews?.rotatedDegrees!!
        val wholeImageRect = cropImageViews?.wholeImageRect

        val result = CropImage.ActivityResult(
            bitmap,
            uri,
            error,
            points,
            cropRect,
            rotation,
            wholeImageRect,
            sampleSize
        )
        result.getBitmap(this)
        cropImageViews?.setImageUriAsync(result.uriContent)
        val photoChangeManger = PhotoChangeManger(this, this)
        if (uri != null) {
            photoChangeManger.upload(uri)
        }
    }

    override fun setResultCancel() {
        super.setResultCancel()
    }

    // A null pick keeps the current image in the view.
    override fun onPickImageResult(resultUri: Uri?) {
        super.onPickImageResult(resultUri)
        if (resultUri != null)
        {
            cropImageViews?.setImageUriAsync(resultUri);
        }
    }

    override fun onUploadSuccess()
    {
        hideProgressBar()
        // This is Activity's one-argument setResult, not the three-argument override above.
        setResult(Activity.RESULT_OK)
        finish()
    }


}
