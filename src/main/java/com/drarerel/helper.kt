/*
 * Saves bitmaps into the device MediaStore image collection and returns their content Uris. It
 * also prepares a camera capture intent. The object holds no state, so calls need no set order.
 */
package com.drarerel

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import java.io.ByteArrayOutputStream
import java.io.File
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.UUID

object helper {

    fun toUri(inContext: Context, inImage: Bitmap, quality: Int): Uri? {
        var bytes = ByteArrayOutputStream()
        inImage.compress(Bitmap.CompressFormat.PNG, quality, bytes)

        // The title joins a random UUID with the current time, so saving the same bitmap again
        // still gets a distinct name; the description is left null.
        val path: String? = MediaStore.Images.Media.insertImage(
            inContext.contentResolver,
            inImage,
            UUID.randomUUID().toString() + " " + Calendar.getInstance().time.toString() + ".png",
            null
        )
        // insertImage returns null on failure, which is handed on as a null Uri for the caller to
        // report.
        return path?.let { Uri.parse(it) }
    }


    /**
     * Inserts exactly as toUri does, with quality fixed at 100.
     */
    fun artpostToUri(inContext: Context, inImage: Bitmap): Uri? {
        var bytes = ByteArrayOutputStream()
        inImage.compress(Bitmap.CompressFormat.PNG, 100, bytes)

        val path: String? = MediaStore.Images.Media.insertImage(
            inContext.contentResolver,
            inImage,
            UUID.randomUUID().toString() + " " + Calendar.getInstance().time.toString() + ".png",
            null
        )
        return path?.let { Uri.parse(it) }
    }

    // Builds a camera capture intent pointing at a timestamped file; the intent is not launched here.
    fun getUri(){
        val timeStamp: String = SimpleDateFormat("yyyyMMdd_HHmmss").format(Date())
        // The yyyyMMdd_HHmmss pattern gives a 15-character stamp, so the target is
        // photo_<stamp>.png in a zuccini folder at the external storage root.
        val file = File(Environment.getExternalStorageDirectory(), "/zuccini/photo_" + timeStamp + ".png")
        val imageUri = Uri.fromFile(file)

        val intent = Intent("android.media.action.IMAGE_CAPTURE")
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri)
    }
}
