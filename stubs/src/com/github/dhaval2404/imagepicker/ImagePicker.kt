// Stand-in for the dhaval2404 ImagePicker (not served): takes a photo with the system camera, crops, scales and compresses it, and returns its file Uri.
package com.github.dhaval2404.imagepicker

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.provider.MediaStore
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import java.io.File

object ImagePicker {
    const val RESULT_ERROR = 64
    private const val EXTRA_ERROR = "extra.error"

    fun with(fragment: Fragment) = Builder(fragment)

    fun getError(data: Intent?): String = data?.getStringExtra(EXTRA_ERROR) ?: "Unknown error"

    private fun error(message: String) = Intent().putExtra(EXTRA_ERROR, message)

    class Builder(private val fragment: Fragment) {
        private var cropX = 0f
        private var cropY = 0f
        private var maxBytes = Long.MAX_VALUE
        private var maxWidth = Int.MAX_VALUE
        private var maxHeight = Int.MAX_VALUE

        fun crop(x: Float, y: Float) = apply { cropX = x; cropY = y }

        /** [maxSize] in KB. */
        fun compress(maxSize: Int) = apply { maxBytes = maxSize * 1024L }

        fun maxResultSize(width: Int, height: Int) = apply { maxWidth = width; maxHeight = height }

        /** The camera is the only source this stand-in has. */
        fun cameraOnly() = this

        fun start(completionHandler: (resultCode: Int, data: Intent?) -> Unit) {
            val activity = fragment.requireActivity()
            lateinit var launcher: ActivityResultLauncher<Intent>
            launcher = activity.activityResultRegistry.register(
                "ImagePicker" + System.nanoTime(), ActivityResultContracts.StartActivityForResult()
            ) { result ->
                launcher.unregister()
                val photo = result.data?.extras?.get("data") as? Bitmap
                when {
                    result.resultCode != Activity.RESULT_OK -> completionHandler(result.resultCode, result.data)
                    photo == null -> completionHandler(RESULT_ERROR, error("The camera returned no image"))
                    else -> completionHandler(Activity.RESULT_OK, Intent().setData(save(activity, photo)))
                }
            }
            try {
                // Without EXTRA_OUTPUT the camera returns only a small thumbnail in the "data"
                // extra, whereas the library has the camera write the full photo to a file.
                launcher.launch(Intent(MediaStore.ACTION_IMAGE_CAPTURE))
            } catch (e: ActivityNotFoundException) {
                launcher.unregister()
                completionHandler(RESULT_ERROR, error("No camera app found"))
            }
        }

        private fun save(context: Context, photo: Bitmap): Uri {
            var bitmap = photo
            if (cropX > 0 && cropY > 0) {
                val width = minOf(bitmap.width.toFloat(), bitmap.height * cropX / cropY).toInt()
                val height = (width * cropY / cropX).toInt()
                // This is a fixed centre crop to the ratio x:y, where the library opens a cropping
                // screen.
                bitmap = Bitmap.createBitmap(bitmap, (bitmap.width - width) / 2, (bitmap.height - height) / 2, width, height)
            }
            val scale = minOf(1f, maxWidth.toFloat() / bitmap.width, maxHeight.toFloat() / bitmap.height)
            if (scale < 1f) {
                bitmap = Bitmap.createScaledBitmap(bitmap, (bitmap.width * scale).toInt(), (bitmap.height * scale).toInt(), true)
            }
            val file = File(context.cacheDir, "image_picker_${System.currentTimeMillis()}.jpg")
            var quality = 100
            do {
                file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.JPEG, quality, it) }
                quality -= 10
            } while (file.length() > maxBytes && quality > 0)
            return Uri.fromFile(file)
        }
    }
}
