/*
 * Lets the user pick a profile picture from the gallery or take one with the camera, previews it
 * in a round image view and, on Save, uploads it to Firebase Storage and sends its download link
 * to the web service. Each button click arms a request code and launches the picker or camera.
 * onActivityResult stores the returned image in photoUri, previews it and enables Save. Save then
 * calls insertProfilePicture or updateProfilePicture. Both follow the same chain: upload the file,
 * fetch its download URL, trim it into photo and enqueue the matching web service call.
 */
package com.drarerel.zuccini.activity.profile

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.util.Log
import android.widget.Button
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.google.firebase.storage.FirebaseStorage
import com.google.firebase.storage.StorageReference
import com.mikhaellopez.circularimageview.CircularImageView
import com.drarerel.helper
import com.drarerel.zuccini.Network.WebServiceClient
import com.drarerel.zuccini.R
import com.drarerel.zuccini.Storage.SharedPrefManager
import com.drarerel.zuccini.model.entities.userprofile.ProfileImageCreation
import com.drarerel.zuccini.model.entities.userprofile.UpdateProfileResponse
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class EditProfilePictureActivity : AppCompatActivity() {

    var generatedUserId : Int = 0

    /**
     * Request codes start at 0, are set by the button handlers just before launching, and are
     * compared and cleared again in onActivityResult.
     */
    var PICK_IMAGE: Int = 0
    var REQUEST_IMAGE_CAPTURE: Int = 0

    //file reference
    protected lateinit var photoUri: Uri
    /**
     * Pictures are stored under ProfilePictures/<userId> in this bucket, so every upload for a
     * user writes the same object and replaces the previous file.
     */
    val storageRef: StorageReference = FirebaseStorage.getInstance("gs://YOUR_STORAGE_BUCKET").reference
    val profilePictureRef: StorageReference = storageRef.child("ProfilePictures")

    /**
     * Overwritten with the trimmed download link in both upload methods before that link is sent
     * to the web service.
     */
    var photo = "&"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_edit_profile_picture)

        // userRef is read once here and reused by the Save handler for both the storage path and
        // the web service call.
        val userId = SharedPrefManager.getInstance(applicationContext).user.userRef
        val btSave = findViewById<Button>(R.id.buttonSavePicture)
        // Save stays disabled until onActivityResult has set photoUri from a gallery or camera
        // result.
        btSave.isEnabled = false

        val btShoot = findViewById<Button>(R.id.buttonCameraEditProfilePicture)
        btShoot.setOnClickListener {
           REQUEST_IMAGE_CAPTURE = 2
            takePicture()
            // RESULT_OK is recorded at click time, before any picture is chosen, and is what the
            // caller receives when this activity later finishes.
            val result = Intent(this, EditProfilePictureActivity::class.java)
            setResult(Activity.RESULT_OK, result)
        }

        val btnRetrievePicture = findViewById<Button>(R.id.buttonGalleryEditProfilePicture)
        btnRetrievePicture.setOnClickListener {
            PICK_IMAGE = 1
            retrievePictureFromGallery()
            val result = Intent(this, EditProfilePictureActivity::class.java)
            setResult(Activity.RESULT_OK, result)
        }

        // The stored photo preference picks the path: equal to the empty string leads to
        // insertProfilePicture, anything else to updateProfilePicture.
        findViewById<Button>(R.id.buttonSavePicture).setOnClickListener {
            //profile picture registration logic
            if(SharedPrefManager.getInstance(applicationContext).sharedPreferencesProfilePhoto == "")
            {
                if (this::photoUri.isInitialized) {
                    Log.d("ZUCCINI/Mess", "Registration 100% successful")
                    insertProfilePicture(userId, photoUri)
                    // The preference receives the local content URI, not the download link, and is
                    // written right after the upload starts.
                    SharedPrefManager.getInstance(applicationContext).updateUserPhoto(photoUri.toString())
                }
            }else{
                if (this::photoUri.isInitialized) {
                    Log.d("ZUCCINI/Mess", "Registration 100% successful")
                    updateProfilePicture(userId, photoUri)
                    SharedPrefManager.getInstance(applicationContext).updateUserPhoto(photoUri.toString())
                }
            }
            // finish runs without waiting for the asynchronous upload or web service call, whose
            // callbacks still reference this activity.
            finish()
        }
    }

    private fun retrievePictureFromGallery(){
        val intent = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
        startActivityForResult(intent, PICK_IMAGE)
    }

    private fun takePicture(){
        val takePictureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        // When no app handles the capture intent, nothing is launched and REQUEST_IMAGE_CAPTURE
        // stays at 2.
        if (takePictureIntent.resolveActivity(this.packageManager) != null) {
            startActivityForResult(takePictureIntent, REQUEST_IMAGE_CAPTURE)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (resultCode == Activity.RESULT_OK) {
            // The request codes are set only when their button is clicked (1 for the gallery, 2 for
            // the camera) and reset to 0 after a result is handled. A result matches a branch only
            // while its own code is still armed.
            if (requestCode == PICK_IMAGE) {
                // The picker returns the selected image's content URI as the result intent's data.
                photoUri = data!!.data as Uri
                val btSave = findViewById<Button>(R.id.buttonSavePicture)
                btSave.isEnabled = true
                val retrievedImage = findViewById<CircularImageView>(R.id.edit_profile_picture_placeholder)

                retrievedImage.setImageURI(photoUri)
                PICK_IMAGE = 0
                }
            // This is an independent if, not else-if; the distinct codes keep a gallery result out
            // of it even when the camera was opened and cancelled before.
            if (requestCode == REQUEST_IMAGE_CAPTURE) {
                // Without an output URI the camera app returns only a thumbnail Bitmap under the
                // extras key "data", so it must be turned into a URI for the preview and the
                // upload.
                val extras: Bundle = data?.extras!!
                val imageBitmap = extras.get("data") as Bitmap
                // If the conversion gives null, a toast is shown and the method returns, leaving
                // Save disabled state and the armed code unchanged.
                photoUri = helper.toUri(this, imageBitmap, 100)
                    ?: run { Toast.makeText(this, "Error, the picture could not be saved", Toast.LENGTH_SHORT).show(); return }
                val retrievedImage = findViewById<CircularImageView>(R.id.edit_profile_picture_placeholder)
                retrievedImage.setImageURI(photoUri)
                val btSave = findViewById<Button>(R.id.buttonSavePicture)
                btSave.isEnabled = true
                REQUEST_IMAGE_CAPTURE = 0

            }



        }
    }

    private fun updateProfilePicture(userId: Int, photoUri: Uri) {
        // The user id names the object, so this upload replaces the picture at the same path used
        // by insertProfilePicture.
        val picRef = profilePictureRef.child(userId.toString())
        val uploadTask = picRef.putFile(photoUri)
        var downloadLink = "";

        // A failed upload fails the chain, so an older picture's download URL at the same path is
        // never sent as the new one.
        val urlTask = uploadTask.continueWithTask { task ->
            if (!task.isSuccessful) {
                Log.d("ZUCCINI/Error", "Upload the picture to firebase failed")
                throw task.exception!!
            }
            picRef.downloadUrl
        }.addOnCompleteListener { task ->
            if (task.isSuccessful) {
                val downloadUri = task.result
                downloadLink = downloadUri.toString()
                // Everything from "&token" on is cut off: for a link ending in alt=media&token=abc
                // only the part up to alt=media is kept and sent.
                photo = downloadLink.substring(0, downloadLink.indexOf("&token"))
                WebServiceClient
                    .getInstance()
                    .UPDATE_PROFILE_PICTURE(userId,photo)
                    .enqueue(object : Callback<UpdateProfileResponse>{
                        override fun onResponse(call: Call<UpdateProfileResponse>, response: Response<UpdateProfileResponse>) {
                            if(response.isSuccessful)
                                // Only a body whose success flag is true closes the activity; a
                                // false flag or a non-2xx response shows a toast instead.
                                if(response.body()!!.success)
                                {
                                    finish()
                                }
                                else
                                {
                                    Toast.makeText(this@EditProfilePictureActivity,"Error, no data could be changed",Toast.LENGTH_SHORT).show()

                                }
                            else
                            {
                                Toast.makeText(this@EditProfilePictureActivity,"Error, no data could be changed",Toast.LENGTH_SHORT).show()
                            }
                        }
                        override fun onFailure(call: Call<UpdateProfileResponse>, t: Throwable) {
                            Toast.makeText(this@EditProfilePictureActivity,"Error, no data could be changed",Toast.LENGTH_SHORT).show()
                        }

                    })

                Log.d("ZUCCINI/Mess", "Upload the picture to firebase succeeded / link : $photo")
            } else {
                // Reached when either the upload or the download URL request failed, because the
                // thrown exception fails the whole chain.
                Toast.makeText(this@EditProfilePictureActivity,"Error, no data could be changed",Toast.LENGTH_SHORT).show()
            }
        }
    }

    private fun insertProfilePicture(userId: Int, photoUri: Uri) {
        val picRef = profilePictureRef.child(userId.toString())
        val uploadTask = picRef.putFile(photoUri)
        var downloadLink = "";

        // A failed upload is only logged here; the chain still requests picRef's download URL, and
        // the completion listener acts on whether that request succeeds.
        val urlTask = uploadTask.continueWithTask { task ->
            if (!task.isSuccessful) {
                Log.d("ZUCCINI/Error", "Upload the picture to firebase failed")
            }
            picRef.downloadUrl
        }.addOnCompleteListener { task ->
            if (task.isSuccessful) {
                val downloadUri = task.result
                downloadLink = downloadUri.toString()
                photo = downloadLink.substring(0, downloadLink.indexOf("&token"))

                Log.d("ZUCCINI/Mess", "Upload the picture to firebase succeeded / link : $photo")
                WebServiceClient
                    .getInstance()
                    .ADD_PROFILE_IMAGE(userId,photo)
                    .enqueue(object : Callback<ProfileImageCreation>{
                        override fun onResponse(call: Call<ProfileImageCreation>, response: Response<ProfileImageCreation>) {
                            // Only a non-2xx response is reported; a successful response shows
                            // nothing, since the Save handler has already finished the activity.
                            if (!response.isSuccessful) {
                                Toast.makeText(this@EditProfilePictureActivity,"Error, no data could be changed",Toast.LENGTH_SHORT).show()
                            }
                        }
                        override fun onFailure(call: Call<ProfileImageCreation>, t: Throwable) {
                            Toast.makeText(this@EditProfilePictureActivity,"Error, no data could be changed",Toast.LENGTH_SHORT).show()
                        }
                    })
                }
        }
    }
}
