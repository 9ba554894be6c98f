// Stand-in for com.aemerse.cropper.CropImageView of the aemerse "cropper" library (not served
// here): shows a picked image, keeps a centred crop area of the set aspect ratio, rotates by
// quarter turns and cuts the crop out as a bitmap. The crop area is not draggable.
package com.aemerse.cropper

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.util.Log
import android.widget.ImageView

open class CropImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : ImageView(context, attrs) {

    /** The image as decoded, before rotation. */
    private var originalBitmap: Bitmap? = null

    /** The image as shown: originalBitmap turned by rotatedDegrees. */
    private var shownBitmap: Bitmap? = null

    private var aspectRatioX = 1
    private var aspectRatioY = 1
    private var fixAspectRatio = false

    private val framePaint = Paint().apply {
        style = Paint.Style.STROKE
        color = Color.WHITE
        strokeWidth = 3f
    }
    private val shadePaint = Paint().apply {
        style = Paint.Style.FILL
        color = Color.argb(119, 0, 0, 0)
    }

    /** Uri of the image that is shown, null until one has loaded. */
    var imageUri: Uri? = null
        private set

    /** The factor the image was scaled down by when it was decoded. */
    var loadedSampleSize: Int = 1
        private set

    /** Rotation of the shown image, a multiple of 90 within 0..270. */
    var rotatedDegrees: Int = 0
        set(value) {
            val normalized = ((value % 360) + 360) % 360
            if (field != normalized) {
                field = normalized
                refreshShownBitmap()
            }
        }

    init {
        scaleType = ScaleType.FIT_CENTER
        adjustViewBounds = false
    }

    /** Fixes the crop area to the given width:height ratio. */
    fun setAspectRatio(aspectRatioX: Int, aspectRatioY: Int) {
        require(aspectRatioX > 0 && aspectRatioY > 0) { "Cannot set aspect ratio value to a number less than or equal to 0." }
        this.aspectRatioX = aspectRatioX
        this.aspectRatioY = aspectRatioY
        fixAspectRatio = true
        invalidate()
    }

    /** Turns the image by degrees (a multiple of 90, negative turns counter-clockwise). */
    fun rotateImage(degrees: Int) {
        if (originalBitmap != null) {
            rotatedDegrees += degrees
        }
    }

    /** The whole image, in the coordinates of the full (not sampled) picked image. */
    val wholeImageRect: Rect?
        get() {
            val bitmap = originalBitmap ?: return null
            return Rect(0, 0, bitmap.width * loadedSampleSize, bitmap.height * loadedSampleSize)
        }

    /** The crop area in the coordinates of the full, unrotated picked image. */
    val cropRect: Rect?
        get() {
            val bitmap = originalBitmap ?: return null
            val turned = rotatedDegrees == 90 || rotatedDegrees == 270
            // The centred crop in the rotated image is still centred in the unrotated one, with
            // its sides swapped by a quarter turn.
            val shownW = if (turned) bitmap.height else bitmap.width
            val shownH = if (turned) bitmap.width else bitmap.height
            val crop = centredCrop(shownW, shownH)
            val w = if (turned) crop.height() else crop.width()
            val h = if (turned) crop.width() else crop.height()
            val left = (bitmap.width - w) / 2
            val top = (bitmap.height - h) / 2
            return Rect(
                left * loadedSampleSize, top * loadedSampleSize,
                (left + w) * loadedSampleSize, (top + h) * loadedSampleSize
            )
        }

    /** Corners of cropRect: left-top, right-top, right-bottom, left-bottom as x,y pairs. */
    val cropPoints: FloatArray
        get() {
            val r = cropRect ?: return FloatArray(8)
            return floatArrayOf(
                r.left.toFloat(), r.top.toFloat(),
                r.right.toFloat(), r.top.toFloat(),
                r.right.toFloat(), r.bottom.toFloat(),
                r.left.toFloat(), r.bottom.toFloat()
            )
        }

    /** The crop area of the shown (rotated) image as a new bitmap, null when nothing is loaded. */
    fun getCroppedImage(): Bitmap? {
        val shown = shownBitmap ?: return null
        val crop = centredCrop(shown.width, shown.height)
        return Bitmap.createBitmap(shown, crop.left, crop.top, crop.width(), crop.height())
    }

    /**
     * Loads the image on a background thread and shows it with no rotation; a null uri clears
     * the view.
     */
    fun setImageUriAsync(uri: Uri?) {
        if (uri == null) {
            originalBitmap = null
            imageUri = null
            loadedSampleSize = 1
            rotatedDegrees = 0
            refreshShownBitmap()
            return
        }
        val resolver = context.applicationContext.contentResolver
        val mainHandler = Handler(Looper.getMainLooper())
        Thread {
            try {
                val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
                resolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it, null, bounds) }
                var sampleSize = 1
                while (bounds.outWidth / sampleSize > MAX_SIDE || bounds.outHeight / sampleSize > MAX_SIDE) {
                    sampleSize *= 2
                }
                val options = BitmapFactory.Options().apply { inSampleSize = sampleSize }
                val bitmap = resolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it, null, options) }
                mainHandler.post {
                    if (bitmap != null) {
                        originalBitmap = bitmap
                        imageUri = uri
                        loadedSampleSize = sampleSize
                        rotatedDegrees = 0
                        refreshShownBitmap()
                    } else {
                        Log.e(TAG, "Cannot decode image $uri")
                    }
                }
            } catch (e: Exception) {
                Log.e(TAG, "Failed to load image $uri", e)
            }
        }.start()
    }

    private fun refreshShownBitmap() {
        val bitmap = originalBitmap
        shownBitmap = if (bitmap == null || rotatedDegrees == 0) {
            bitmap
        } else {
            val matrix = Matrix().apply { postRotate(rotatedDegrees.toFloat()) }
            Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
        }
        setImageBitmap(shownBitmap)
    }

    /** Largest centred rectangle of the aspect ratio (the whole image when it is not fixed). */
    private fun centredCrop(width: Int, height: Int): Rect {
        if (!fixAspectRatio) return Rect(0, 0, width, height)
        var w = width
        var h = (width.toLong() * aspectRatioY / aspectRatioX).toInt()
        if (h > height) {
            h = height
            w = (height.toLong() * aspectRatioX / aspectRatioY).toInt()
        }
        w = w.coerceAtLeast(1)
        h = h.coerceAtLeast(1)
        val left = (width - w) / 2
        val top = (height - h) / 2
        return Rect(left, top, left + w, top + h)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val shown = shownBitmap ?: return
        val crop = RectF(centredCrop(shown.width, shown.height))
        imageMatrix.mapRect(crop)
        crop.offset(paddingLeft.toFloat(), paddingTop.toFloat())
        val w = width.toFloat()
        val h = height.toFloat()
        canvas.drawRect(0f, 0f, w, crop.top, shadePaint)
        canvas.drawRect(0f, crop.bottom, w, h, shadePaint)
        canvas.drawRect(0f, crop.top, crop.left, crop.bottom, shadePaint)
        canvas.drawRect(crop.right, crop.top, w, crop.bottom, shadePaint)
        canvas.drawRect(crop, framePaint)
    }

    private companion object {
        const val TAG = "CropImageView"
        const val MAX_SIDE = 2048
    }
}
