/*
 * Edits the signed-in user's display name and, optionally, password, starting from the values
 * SharedPrefManager holds. Text watchers on the three fields decide whether the confirm button
 * reacts. Pressing it calls handleChanges, which picks one of two request chains. Both chains
 * first ask WebServiceClient for the salt by email, then send UPDATE_PROFILE with the name, a
 * password value and the stored user reference. On success they write the name and password back
 * to SharedPrefManager and close the screen, and every failure shows the same toast and leaves
 * local data untouched.
 */
package com.drarerel.zuccini.activity.profile

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.widget.Button
import android.widget.EditText
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.mikhaellopez.circularimageview.CircularImageView
import com.drarerel.zuccini.Network.WebServiceClient
import com.drarerel.zuccini.R
import com.drarerel.zuccini.Storage.SharedPrefManager
import com.drarerel.zuccini.common.HashUtils
import com.drarerel.zuccini.model.entities.userprofile.SaltResponse
import com.drarerel.zuccini.model.entities.userprofile.UpdateProfileResponse
import com.squareup.picasso.Picasso

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class EditProfileActivity : AppCompatActivity() {

    /**
     * Raw text copied from the password fields by handleChanges; both are assigned there before
     * any read, which is what lateinit relies on.
     */
    private lateinit var changepassword: String
    private lateinit var changepasswordconfirm: String
    /**
     * Set from each successful salt response; reading it before one arrives throws
     * UninitializedPropertyAccessException.
     */
    lateinit var salt:String
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_edit_profile2)
        val btnChangePic = findViewById<Button>(R.id.buttonChangePic)
        val inputName = findViewById<EditText>(R.id.nameText)
        inputName.setText(SharedPrefManager.getInstance(applicationContext).user.userDisplayname)
        val inputPassword = findViewById<EditText>(R.id.passwordText)
        val inputPasswordConfirm = findViewById<EditText>(R.id.passwordTextConfirm)
        val btnConfirm = findViewById<Button>(R.id.buttonConfirm)
        // The name is filled in before any watcher is attached, so that setText fires no watcher
        // and the button stays unclickable until the user edits one of the three fields.
        btnConfirm.isClickable = false
        val loggedInProfilePhoto: String
                = SharedPrefManager.getInstance(applicationContext).sharedPreferencesProfilePhoto
        // Picasso is asked to load only when a non-empty photo string is stored; otherwise the
        // image view keeps whatever the layout gives it.
        if(loggedInProfilePhoto != "") {
            val profilePhotoUri = Uri.parse(loggedInProfilePhoto)
            Picasso.get().load(profilePhotoUri).into(findViewById<CircularImageView>(R.id.editProfilePic))
        }

        inputName.addTextChangedListener (object: TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            // An empty name always blocks confirming and flags the field; any non-empty name makes
            // the button clickable again, whatever the password fields hold.
            override fun afterTextChanged(s: Editable?) {
                val content = inputName.text.toString()
                if (content.isEmpty()) {
                    inputName.error = "The field must not be empty"
                    btnConfirm.isClickable = false
                }else{
                    btnConfirm.isClickable = true
                }
            }
        })

        inputPassword.addTextChangedListener(object:TextWatcher  {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            // With a non-empty password, clickability is updated only when both password fields
            // match, and then follows whether the name is non-empty. For example, name "Ana" with
            // "abc"/"abc" enables it. A mismatch leaves the previous state, and handleChanges
            // rejects it later.
            override fun afterTextChanged(s: Editable?) {
                val content = inputPassword.text.toString()
                if(content.isNotEmpty()){
                    if(inputPassword.text.toString() == inputPasswordConfirm.text.toString()){
                        btnConfirm.isClickable = inputName.text.isNotEmpty()
                    }
                } else{
                    btnConfirm.isClickable = inputName.text.isNotEmpty()
                }

            }

        })

        inputPasswordConfirm.addTextChangedListener(object:TextWatcher  {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            // Mirrors the password watcher, so a match is noticed whichever of the two fields is
            // typed last.
            override fun afterTextChanged(s: Editable?) {
                val content = inputPasswordConfirm.text.toString()
                if(content.isNotEmpty()){
                    if(inputPassword.text.toString() == inputPasswordConfirm.text.toString()){
                        btnConfirm.isClickable = inputName.text.isNotEmpty()
                    }
                } else{
                    btnConfirm.isClickable = inputName.text.isNotEmpty()
                }

            }

        })


        btnChangePic.setOnClickListener{
            // When the user comes back from the picture screen, onRestart relaunches this
            // activity, so onCreate reloads the stored photo.
            val changePicIntent = Intent(this, EditProfilePictureActivity::class.java)
            startActivity(changePicIntent)
        }


        btnConfirm.setOnClickListener{
            handleChanges(inputName, inputPassword, inputPasswordConfirm)
        }

    }

    /**
     * Chooses among three cases. With both password fields empty, it resends the stored password
     * through keepSamePw. With "x"/"x", it hashes the new one through getSalt. With "x"/"y", or
     * one field empty and the other not, it only marks both fields and sends no request.
     */
    private fun handleChanges(nameText: EditText, passwordText: EditText, passwordTextConfirm: EditText) {
        val changeName = nameText.text.toString()
        changepassword = passwordText.text.toString()
        changepasswordconfirm = passwordTextConfirm.text.toString()

        var userEmail: String

        // No new password entered: resend the stored one unchanged
        if(changepassword.isEmpty() && changepasswordconfirm.isEmpty()){
            changepassword = SharedPrefManager.getInstance(applicationContext).user.userPassword
            userEmail=SharedPrefManager.getInstance(applicationContext).user.userEmail
            keepSamePw(userEmail, changeName, changepassword)
        }


        else if (changepassword == changepasswordconfirm){
            // Reached only with equal, non-empty passwords, because the empty-and-empty case is
            // taken above.
            userEmail=SharedPrefManager.getInstance(applicationContext).user.userEmail
            getSalt(userEmail, changeName, changepassword)

        }else{
            passwordText.error = "The passwords must match"
            passwordTextConfirm.error = "The passwords must match"
        }



    }

    /**
     * Runs whenever this stopped activity is shown again. It finishes this instance and starts a
     * new one with the same intent, so every field and the photo are read again from
     * SharedPrefManager.
     */
    override fun onRestart() {
        super.onRestart()
        Thread.sleep(500)
        finish();
        startActivity(intent);
    }

    /**
     * The update request is issued only inside a successful salt response, so the nesting enforces
     * the order of salt, then hash, then update. The outer callback handles salt failures and the
     * inner one handles update failures.
     */
    private fun getSalt(inputEmail: String, inputName: String, inputPassword: String) {
        WebServiceClient.getInstance().GET_SALT(inputEmail).enqueue(object : Callback<SaltResponse> {
            override fun onFailure(
                call: Call<SaltResponse>,
                t: Throwable
            ) {
                Toast.makeText(this@EditProfileActivity, "Error, no data could be changed", Toast.LENGTH_SHORT).show()
            }


            override fun onResponse(
                call: Call<SaltResponse>,
                response: Response<SaltResponse>
            ) {
                if (response.isSuccessful) {
                    salt = response.body()!!.user_salt
                    // The hash covers the password followed by the salt. For example, password
                    // "abc" with salt "s1" hashes the string "abcs1" through HashUtils.sha256.
                    val passwordCrypt = HashUtils.sha256(inputPassword+salt)
                    // The user is identified by the stored userRef. The email was used only to
                    // fetch the salt.
                    WebServiceClient.getInstance().UPDATE_PROFILE(inputName ,passwordCrypt,SharedPrefManager.getInstance(applicationContext).user.userRef).enqueue(object : Callback<UpdateProfileResponse> {
                        override fun onFailure(call: Call<UpdateProfileResponse>, t: Throwable) {
                            Toast.makeText(this@EditProfileActivity, "Error, no data could be changed", Toast.LENGTH_SHORT).show()

                        }

                        override fun onResponse(
                            call: Call<UpdateProfileResponse>,
                            response: Response<UpdateProfileResponse>
                        ) {

                            if (response.isSuccessful) {
                                // A change counts as saved only when the HTTP call succeeds and
                                // the body's success flag is true; an HTTP success with false
                                // shows the error toast.
                                if(response.body()!!.success){
                                    // The local copy receives the hash, not the typed password.
                                    // That stored value is what handleChanges later passes to
                                    // keepSamePw when the password fields are left empty.
                                    SharedPrefManager.getInstance(applicationContext).updateUser(inputName ,passwordCrypt)
                                    finish()

                                }else{
                                    Toast.makeText(this@EditProfileActivity, "Error, no data could be changed", Toast.LENGTH_SHORT).show()
                                }


                            }else{
                                Toast.makeText(this@EditProfileActivity, "Error, no data could be changed", Toast.LENGTH_SHORT).show()
                            }


                        }

                    })
                }else{
                    Toast.makeText(this@EditProfileActivity, "Error, no data could be changed", Toast.LENGTH_SHORT).show()
                }
            }
        })
    }

    /**
     * Follows the same two-request chain as getSalt, but the password sent is the stored value
     * exactly as given. The salt request must still succeed before the update goes out.
     */
    private fun keepSamePw(inputEmail: String, inputName: String, inputPassword: String) {
        WebServiceClient.getInstance().GET_SALT(inputEmail).enqueue(object : Callback<SaltResponse> {
            override fun onFailure(
                call: Call<SaltResponse>,
                t: Throwable
            ) {
                Toast.makeText(this@EditProfileActivity, "Error, no data could be changed", Toast.LENGTH_SHORT).show()
            }


            override fun onResponse(
                call: Call<SaltResponse>,
                response: Response<SaltResponse>
            ) {
                if (response.isSuccessful) {
                    salt = response.body()!!.user_salt
                    // The stored password is already hashed, so it is sent as is
                    val passwordCrypt = inputPassword
                    WebServiceClient.getInstance().UPDATE_PROFILE(inputName ,passwordCrypt,SharedPrefManager.getInstance(applicationContext).user.userRef).enqueue(object : Callback<UpdateProfileResponse> {
                        override fun onFailure(call: Call<UpdateProfileResponse>, t: Throwable) {
                            Toast.makeText(this@EditProfileActivity, "Error, no data could be changed", Toast.LENGTH_SHORT).show()

                        }

                        override fun onResponse(
                            call: Call<UpdateProfileResponse>,
                            response: Response<UpdateProfileResponse>
                        ) {

                            if (response.isSuccessful) {
                                if(response.body()!!.success){
                                    // Rewrites the same stored password together with the new
                                    // name, so only the display name changes locally.
                                    SharedPrefManager.getInstance(applicationContext).updateUser(inputName ,passwordCrypt)
                                    finish()

                                }else{
                                    Toast.makeText(this@EditProfileActivity, "Error, no data could be changed", Toast.LENGTH_SHORT).show()
                                }


                            }else{
                                Toast.makeText(this@EditProfileActivity, "Error, no data could be changed", Toast.LENGTH_SHORT).show()
                            }


                        }

                    })
                }else{
                    Toast.makeText(this@EditProfileActivity, "Error, no data could be changed", Toast.LENGTH_SHORT).show()
                }
            }
        })
    }



}
