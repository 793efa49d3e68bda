// Stand-in for Firebase Cloud Storage's UploadTask: a finished Task of the upload done by
// StorageReference.putFile.
package com.google.firebase.storage

import android.app.Activity
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.gms.tasks.Task
import java.util.concurrent.Executor

/**
 * Firebase's UploadTask can also pause, resume and cancel; this stub only forwards to a wrapped
 * Task.
 */
class UploadTask internal constructor(private val task: Task<TaskSnapshot?>) : Task<UploadTask.TaskSnapshot?>() {

    /**
     * Firebase's snapshot also reports total bytes and metadata; this holds only bytesTransferred.
     */
    class TaskSnapshot(val bytesTransferred: Long)

    override fun isComplete() = task.isComplete
    override fun isSuccessful() = task.isSuccessful
    override fun isCanceled() = task.isCanceled
    override fun getResult(): TaskSnapshot? = task.result
    override fun <X : Throwable> getResult(type: Class<X>): TaskSnapshot? = task.getResult(type)
    override fun getException(): Exception? = task.exception
    override fun addOnSuccessListener(l: OnSuccessListener<in TaskSnapshot?>) = task.addOnSuccessListener(l)
    override fun addOnSuccessListener(e: Executor, l: OnSuccessListener<in TaskSnapshot?>) = task.addOnSuccessListener(e, l)
    override fun addOnSuccessListener(a: Activity, l: OnSuccessListener<in TaskSnapshot?>) = task.addOnSuccessListener(a, l)
    override fun addOnFailureListener(l: OnFailureListener) = task.addOnFailureListener(l)
    override fun addOnFailureListener(e: Executor, l: OnFailureListener) = task.addOnFailureListener(e, l)
    override fun addOnFailureListener(a: Activity, l: OnFailureListener) = task.addOnFailureListener(a, l)
    override fun addOnCompleteListener(l: OnCompleteListener<TaskSnapshot?>) = task.addOnCompleteListener(l)
    override fun <R> continueWithTask(c: Continuation<TaskSnapshot?, Task<R>>): Task<R> = task.continueWithTask(c)
}
