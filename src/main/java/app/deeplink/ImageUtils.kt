/*
 * Turns a URL or Base64 text into a Bitmap and stores Bitmaps as PNG entries in MediaStore.
 * handleImage loads a URL through Glide and always saves the result through saveImageNamed. When
 * sharing, it reuses the URI that the save returned, so a shared image also ends up in the
 * gallery.
 */
package app.deeplink

import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.Drawable
import android.provider.MediaStore
import android.util.Base64
import android.widget.Toast
import co.iron.psvql.R
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition

/**
 * Saves and shares the images that links name, by URL or as Base64.
 */
object ImageUtils {

    /**
     * Strips a data URI prefix if there is one, because substringAfter returns the whole text when
     * "base64," is absent. Malformed Base64 gives null through the catch, and bytes that are not
     * an image give null from decodeByteArray.
     */
    fun decodeBase64(base64: String): Bitmap? = try {
        val bytes = Base64.decode(base64.substringAfter("base64,"), Base64.DEFAULT)
        BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
    } catch (e: IllegalArgumentException) {
        null
    }

    fun saveImage(bitmap: Bitmap, context: Context) = saveImageNamed(bitmap, context, null)

    /** Saves to the user's pictures; the name defaults to the time. Returns the image's URI. */
    fun saveImageNamed(bitmap: Bitmap, context: Context, name: String?): android.net.Uri? {
        val values = ContentValues().apply {
            put(MediaStore.Images.Media.DISPLAY_NAME, name ?: "IMG_${System.currentTimeMillis()}")
            put(MediaStore.Images.Media.MIME_TYPE, "image/png")
        }
        // If MediaStore refuses the insert, this returns null before any write or toast, and
        // handleImage stops there.
        val uri = context.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values) ?: return null
        context.contentResolver.openOutputStream(uri)?.use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        Toast.makeText(context, R.string.image_saved, Toast.LENGTH_SHORT).show()
        return uri
    }

    /** Loads the image at the URL, then saves it (ACTION_IMAGE_SAVE) or shares it (ACTION_IMAGE_SHARE). */
    fun handleImage(url: String, context: Context, action: String, name: String?) {
        Glide.with(context).asBitmap().load(url).into(object : CustomTarget<Bitmap>() {
            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                val uri = saveImageNamed(resource, context, name) ?: return
                if (action == "ACTION_IMAGE_SHARE") {
                    // NEW_TASK lets a context that is not an activity start the chooser. The share
                    // sends the MediaStore URI, not the Bitmap.
                    context.startActivity(Intent.createChooser(Intent(Intent.ACTION_SEND)
                        .setType("image/png").putExtra(Intent.EXTRA_STREAM, uri), null)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
                }
            }

            override fun onLoadCleared(placeholder: Drawable?) {}
        })
    }
}
