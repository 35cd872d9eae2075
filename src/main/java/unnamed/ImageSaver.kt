/*
 * Writes a bitmap into the shared image collection through MediaStore, inserting a row first and
 * then streaming the PNG into it.
 */
package unnamed

import android.content.ContentValues
import android.content.Context
import android.graphics.Bitmap
import android.os.Build
import android.os.Environment
import android.provider.MediaStore

object ImageSaver {
    /** Saves [bitmap] as a PNG into the Pictures collection; true on success. */
    fun saveBitmap(context: Context, bitmap: Bitmap): Boolean {
        val resolver = context.contentResolver
        val values = ContentValues().apply {
            put(MediaStore.Images.Media.DISPLAY_NAME, "IMG_${System.currentTimeMillis()}.png")
            put(MediaStore.Images.Media.MIME_TYPE, "image/png")
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES)
                // From Android 10, the row stays pending and hidden from other apps until the
                // bytes are written.
                put(MediaStore.Images.Media.IS_PENDING, 1)
            }
        }
        val uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values) ?: return false
        val saved = try {
            // A null stream and a false from compress both end as false.
            resolver.openOutputStream(uri)?.use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) } == true
        } catch (e: Exception) {
            false
        }
        if (!saved) {
            // Drops the inserted row so that a failed save leaves no empty image behind.
            resolver.delete(uri, null, null)
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            values.clear()
            values.put(MediaStore.Images.Media.IS_PENDING, 0)
            // Clears the pending flag so the saved image becomes visible.
            resolver.update(uri, values, null, null)
        }
        return saved
    }
}
