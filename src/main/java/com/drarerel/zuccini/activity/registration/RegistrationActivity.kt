/*
 * Collects a new user's username, email, password and display name, then registers them with a web
 * service in two steps. A VERIFY_REGISTER call checks that the email and username are free, then a
 * REGISTER call sends a salted SHA-256 password hash together with its salt. The Register button
 * stays disabled until the three watched fields hold text. A profile picture can be picked from
 * the gallery or taken with the camera; onActivityResult keeps it in photoUri, and only after
 * REGISTER returns a user reference is it uploaded to Firebase Storage under that id and its link
 * sent through ADD_PROFILE_IMAGE. Retrofit callbacks and Firebase listeners chain these steps, so
 * each request starts only from the previous one's response.
 */
package com.drarerel.zuccini.activity.registration

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.storage.FirebaseStorage
import com.google.firebase.storage.StorageReference
import com.google.firebase.storage.UploadTask
import com.mikhaellopez.circularimageview.CircularImageView
import com.drarerel.helper
import com.drarerel.zuccini.Network.WebServiceClient
import com.drarerel.zuccini.R
import com.drarerel.zuccini.activity.login.LoginActivity
import com.drarerel.zuccini.common.HashUtils
import com.drarerel.zuccini.model.entities.userprofile.ProfileImageCreation
import com.drarerel.zuccini.model.entities.userprofile.RegistrationResponse
import com.drarerel.zuccini.viewmodel.RegistrationViewModel

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.security.SecureRandom
import kotlin.random.asKotlinRandom

class RegistrationActivity : AppCompatActivity() {
    val storageRef: StorageReference =
        FirebaseStorage.getInstance("gs://zucciniprojectfirebase.appspot.com").reference
    /**
     * Every profile picture is stored in a child of this folder named by the user id, for example
     * ProfilePictures/42.
     */
    val profilePictureRef = storageRef.child("ProfilePictures")
    /**
     * Both request codes start at 0. The buttons set them to 1 and 2 just before launching their
     * intent, and onActivityResult resets each to 0 after using its result, so onActivityResult
     * tells the gallery and the camera apart by these values.
     */
    var PICK_IMAGE = 0
    var REQUEST_IMAGE_CAPTURE = 0
    /**
     * Set only in onActivityResult. handleRegistration checks isInitialized before uploading, so
     * registering without a picture skips the upload.
     */
    protected lateinit var photoUri: Uri
    var viewModel: RegistrationViewModel? = null

    /**
     * Filled from the REGISTER response and used both as the Storage child name and as the user id
     * for ADD_PROFILE_IMAGE.
     */
    var generatedUserId: Int = 0
    /**
     * Replaced by the trimmed download link once the upload and the URL lookup succeed.
     */
    var photo: String = "&"

    protected lateinit var imageBitmap: Bitmap
    /**
     * Request code passed with the camera permission request in onCreate.
     */
    private var requestCode = 100
    /**
     * SecureRandom wrapped as a Kotlin Random, so getSalt can pass it to random() on its alphabet.
     */
    private val secureRandom = SecureRandom().asKotlinRandom()
    val IMG_RESULT = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_register)

        val usernameRegister = findViewById<EditText>(R.id.usernameText)
        val emailRegister = findViewById<EditText>(R.id.emailText)
        val passwordRegister = findViewById<EditText>(R.id.passwordText)
        val displaynameRegister = findViewById<EditText>(R.id.displaynameText)

        val btnRegister = findViewById<Button>(R.id.buttonContinue)

        // Starts disabled because every field is empty when the screen opens.
        btnRegister.setEnabled(false)
        // Register is enabled only while the username, email and password all hold text.
        val allFieldsFilled = { usernameRegister.length() > 0 && emailRegister.length() > 0 && passwordRegister.length() > 0 }

        // Each watcher flags its own field when it is emptied and otherwise re-checks all three
        // fields, because filling one field must not enable the button while another is still
        // empty. For example, with username and email filled and password empty, allFieldsFilled()
        // is false and the button stays off. The display name has no watcher, so it may stay
        // empty.
        usernameRegister.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                val content = usernameRegister.getText().toString()
                if (content.length == 0) {
                    usernameRegister.setError("The field must not be empty")
                    btnRegister.setEnabled(false)
                } else {
                    btnRegister.setEnabled(allFieldsFilled())
                }
            }
        })

        emailRegister.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                val content = emailRegister.getText().toString()
                if (content.length == 0) {
                    emailRegister.setError("The field must not be empty")
                    btnRegister.setEnabled(false)
                } else {
                    btnRegister.setEnabled(allFieldsFilled())
                }
            }
        })

        // Asks for camera access at startup only if it is currently denied; setup continues
        // without waiting for the answer.
        if (ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.CAMERA
            ) == PackageManager.PERMISSION_DENIED
        ) {
            ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.CAMERA), requestCode)
        }

        passwordRegister.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                val content = passwordRegister.getText().toString()
                if (content.length == 0) {
                    passwordRegister.setError("The field must not be empty")
                    btnRegister.setEnabled(false)
                } else {
                    btnRegister.setEnabled(allFieldsFilled())
                }
            }
        })

        findViewById<Button>(R.id.buttonCameraProfilePicture).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // The code is set before takePicture launches the camera, so onActivityResult can
                // match the result. setResult only stores a result for whatever started this
                // activity.
                REQUEST_IMAGE_CAPTURE = 2
                takePicture()
                val intent = Intent(this@RegistrationActivity, RegistrationActivity::class.java)
                setResult(RESULT_OK, intent)
            }
        })

        findViewById<Button>(R.id.buttonGalleryProfilePicture).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // Set before the gallery opens, for the same matching in onActivityResult.
                PICK_IMAGE = 1
                retrievePictureFromGallery()
                val intent = Intent(this@RegistrationActivity, RegistrationActivity::class.java)
                setResult(RESULT_OK, intent)
            }
        })

        btnRegister.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // The fields are read when the button is clicked, not when the listener is
                // attached.
                handleRegistration(usernameRegister, emailRegister, passwordRegister, displaynameRegister)
            }
        })
    }

    // Random salt for the password hash, against rainbow-table attacks
    private fun getSalt(length: Int): String {
        // Builds the salt by drawing length characters independently from this alphabet, so
        // getSalt(10) gives ten letters and a letter may repeat.
        val allowedChars = "ABCDEFGHIJKLMNOPQRSTUVWXTZabcdefghiklmnopqrstuvwxyz"
        return (1..length)
            .map { allowedChars.random(secureRandom) }
            .joinToString("")
    }


    /**
     * Reads the four fields once, makes a fresh ten-character salt and hashes the password with
     * it, so neither request receives the plain password. The salt is sent with REGISTER so the
     * same hash can be recomputed later. The hash and salt are computed before the verify call and
     * are captured by the nested callbacks.
     */
    private fun handleRegistration(
        usernameRegister: EditText, emailRegister: EditText, passwordRegister: EditText, displaynameRegister: EditText
    ) {
        val inputUserName = usernameRegister.text.toString()
        val inputEmail = emailRegister.text.toString()
        val inputPassword = passwordRegister.text.toString()
        val inputDisplayname = displaynameRegister.text.toString()
        // Salt generated for each user, should make Rainbow Tables less viable

        val salt = getSalt(10)

        // The salt is appended after the password: "secret" with salt "AbCdEfGhIk" hashes the
        // string "secretAbCdEfGhIk".
        val hashedPassword: String = HashUtils.sha256(inputPassword + salt)

        // The first request only checks for duplicates. A body with error false leads to REGISTER,
        // and error true shows the duplicate email or username toast.
        WebServiceClient.getInstance().VERIFY_REGISTER(inputEmail, inputUserName).enqueue(object : Callback<RegistrationResponse> {
            override fun onResponse(call: Call<RegistrationResponse>, response: Response<RegistrationResponse>
            ) {
                if (response.isSuccessful) {
                    if (response.body()!!.error == false) {
                        WebServiceClient.getInstance().REGISTER(inputEmail, inputUserName, hashedPassword, inputDisplayname, salt).enqueue(object : Callback<RegistrationResponse> {
                            override fun onResponse(
                                call: Call<RegistrationResponse>,
                                response: Response<RegistrationResponse>
                            ) {
                                if (response.isSuccessful) {
                                    try {
                                        // The branch that reads user.userRef, starts the upload
                                        // and opens LoginActivity runs when the body's error flag
                                        // is true; a false flag shows the retry toast. Any
                                        // exception in this block is caught below and only logged,
                                        // leaving the user on this screen with no toast.
                                        if (response.body()!!.error) {
                                            generatedUserId = response.body()!!.user.userRef
                                            print("""RESPONSE SUCCESSFUL But Error user ID:${generatedUserId}""")
                                            // The upload is started and not awaited, so
                                            // LoginActivity opens at once while the upload and
                                            // ADD_PROFILE_IMAGE finish in the background.
                                            if (::photoUri.isInitialized) {
                                                handleImageRegistration(generatedUserId, photoUri)
                                            }
                                            Log.d("ZUCCINI/Mess", "Registration 100% successful")

                                            Toast.makeText(
                                                this@RegistrationActivity,
                                                "Registration Successfull!",
                                                Toast.LENGTH_SHORT
                                            ).show()
                                            // This activity is not finished here, so it stays on
                                            // the back stack under LoginActivity.
                                            val loginIntent = Intent(this@RegistrationActivity, LoginActivity::class.java)
                                            startActivity(loginIntent)
                                        } else {
                                            Log.d("ZUCCINI/Error", "Error, user was not inserted")
                                            Toast.makeText(this@RegistrationActivity, "Error, something weird happened try again", Toast.LENGTH_SHORT).show()
                                        }


                                    } catch (e: Exception) {
                                        Log.d("ZUCCINI/Error", "Photo URI is null or generatedUserId is not returned")
                                    }

                                } else {
                                    Log.d("ZUCCINI/Error", "Not sure, Error 1")
                                    Toast.makeText(this@RegistrationActivity, "Error, something weird happened try again", Toast.LENGTH_SHORT).show()
                                }
                            }
                            // Reached when the REGISTER request cannot complete, for example with
                            // no network.
                            override fun onFailure(call: Call<RegistrationResponse>, t: Throwable) {
                                Log.d("ZUCCINI/Error", "Response not successful, Error 2")
                                Toast.makeText(this@RegistrationActivity, "Error, something weird happened try again", Toast.LENGTH_SHORT).show()
                            }
                        })
                    }else{
                        Toast.makeText(
                            this@RegistrationActivity,
                            "There is already a user with this Email or Username",
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                } else {
                    Log.d("ZUCCINI/Error", "Not sure, Error 3")
                    Toast.makeText(this@RegistrationActivity, "Error, something weird happened try again", Toast.LENGTH_SHORT).show()
                }
            }

            // Reached when the verify request cannot complete, so REGISTER is never sent.
            override fun onFailure(call: Call<RegistrationResponse>, t: Throwable) {
                Log.d("ZUCCINI/Error", "Not sure, Error 4")
                Toast.makeText(this@RegistrationActivity, "Error, something weird happened try again", Toast.LENGTH_SHORT).show()
            }
        })
    }

    private fun handleImageRegistration(
        userId: Int,
        photoUri: Uri
    ) {
        // Because the path depends only on the user id, a later upload for the same id replaces
        // the earlier file.
        val userRef = profilePictureRef.child(userId.toString())
        var uploadTask = userRef.putFile(photoUri)
        // continueWithTask turns the upload result into a download-URL request, and it asks for
        // the URL even after a failed upload. If that lookup fails, the complete listener sees
        // isSuccessful false and skips the database call.
        uploadTask.continueWithTask(object : Continuation<UploadTask.TaskSnapshot?, Task<Uri?>> {
            override fun then(task: Task<UploadTask.TaskSnapshot?>): Task<Uri?> {
                if (!task.isSuccessful) {

                    Log.d("ZUCCINI/Error", "Upload the picture to firebase failed")
                }
                return userRef.downloadUrl
            }

        }).addOnCompleteListener(object : OnCompleteListener<Uri?> {
            override fun onComplete(task: Task<Uri?>) {
                if (task.isSuccessful) {
                    val downloadUri: Uri? = task.result

                    photo = downloadUri.toString()
                    // Cuts the link just before its token parameter, so a link ending in
                    // ?alt=media&token=abc is stored ending in ?alt=media.
                    photo = photo.substring(0, photo.indexOf("&token"))

                    Log.d("ZUCCINI/Mess", "Upload the picture to firebase succeeded / link : $photo")
                    //Call the database and insert the image
                    WebServiceClient.getInstance().ADD_PROFILE_IMAGE(userId, photo).enqueue(object : Callback<ProfileImageCreation> {
                        override fun onResponse(
                            call: Call<ProfileImageCreation>,
                            response: Response<ProfileImageCreation>
                        ) {
                            // Both callbacks only log; neither changes the screen or photo.
                            Log.d("ZUCCINI/Error", "Upload the picture to postgreSQL failed")
                        }
                        override fun onFailure(call: Call<ProfileImageCreation>, t: Throwable) {
                            Log.d("ZUCCINI/Error", "Upload the picture to postgreSQL failed (False negative / Check DB)")
                        }
                    })

                }
            }
        })
    }

    // Methods to retrieve image from Gallery and store in Firebase

    private fun retrievePictureFromGallery() {
        // The picked image comes back as a content Uri in data.data.
        val galleryIntent = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
        startActivityForResult(galleryIntent, PICK_IMAGE)
    }

    private fun takePicture() {
        val takePictureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        // The camera is launched only when some app can handle the capture intent; otherwise the
        // click does nothing.
        if (takePictureIntent.resolveActivity(packageManager) != null) {
            startActivityForResult(takePictureIntent, REQUEST_IMAGE_CAPTURE)
        }
    }

    /**
     * Cancelled results are ignored. The request code is compared with the current field values,
     * and each field is reset to 0 after its result is used.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK) {
            if (requestCode == PICK_IMAGE) {
                Log.d("INFO", "in pick image method")
                // A result with no data throws here because of the non-null assertion.
                photoUri = data!!.data as Uri
                val imgPlaceHolder = findViewById<CircularImageView>(R.id.profile_picture_placeholder)
                imgPlaceHolder.setImageURI(photoUri)
                PICK_IMAGE = 0
            } else if (requestCode == REQUEST_IMAGE_CAPTURE) {
                Log.d("INFO", "in capture image method")
                // Without an output location, the camera returns only a small Bitmap under the
                // "data" extra. helper.toUri turns it into a Uri, with 100 as its third argument,
                // and a null result shows a toast and returns before the preview or request code
                // changes.
                photoUri = helper.toUri(
                    this, data?.extras!!["data"] as Bitmap,
                    100
                ) ?: run { Toast.makeText(this, "Error, the picture could not be saved", Toast.LENGTH_SHORT).show(); return }
                val imgPlaceHolder = findViewById<CircularImageView>(R.id.profile_picture_placeholder)
                // The preview shows the saved picture, the same one later uploaded at
                // registration.
                imgPlaceHolder.setImageURI(photoUri)
                REQUEST_IMAGE_CAPTURE = 0

            }

        }

    }
}
