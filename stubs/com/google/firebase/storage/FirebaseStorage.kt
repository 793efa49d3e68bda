// Stand-in for Firebase Cloud Storage (not served in any registry this build reaches): it keeps
// uploaded bytes in a folder on this machine (system property "zuccini.storage.dir") and hands out
// file: download URLs with the "&token=" part that the app cuts off, so Picasso can load them again.
package com.google.firebase.storage

import android.app.Application
import android.net.Uri
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import java.io.File
import java.util.UUID

class FirebaseStorage private constructor(private val bucket: String) {

    val reference: StorageReference get() = StorageReference(bucket, "")

    companion object {
        @JvmStatic
        fun getInstance(url: String): FirebaseStorage =
            FirebaseStorage(url.removePrefix("gs://").replace(Regex("[^A-Za-z0-9._-]"), "_"))
    }
}

class StorageReference internal constructor(private val bucket: String, private val path: String) {

    private val file: File
        get() = File(File(System.getProperty("zuccini.storage.dir",
            File(System.getProperty("java.io.tmpdir"), "zuccini-storage").path), bucket), path)

    fun child(pathString: String): StorageReference =
        StorageReference(bucket, if (path.isEmpty()) pathString else "$path/$pathString")

    /** Copies the content behind the uri, read through the app's ContentResolver, into storage. */
    fun putFile(uri: Uri): UploadTask = UploadTask(
        try {
            file.parentFile!!.mkdirs()
            // The copy ends before putFile returns; the SDK uploads in the background.
            application().contentResolver.openInputStream(uri)!!.use { input ->
                file.outputStream().use { input.copyTo(it) }
            }
            Tasks.forResult<UploadTask.TaskSnapshot?>(UploadTask.TaskSnapshot(file.length()))
        } catch (e: Exception) {
            Tasks.forException(e)
        })

    val downloadUrl: Task<Uri?>
        get() = if (file.isFile) Tasks.forResult<Uri?>(Uri.parse(Uri.fromFile(file).toString() + "?alt=media&token=" + UUID.randomUUID()))
        else Tasks.forException(IllegalStateException("Object does not exist at location: $path"))

    // The real SDK takes the application from its init provider; the stand-in asks the framework.
    private fun application(): Application =
        Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null) as Application
}
