/*
 * Logs a user in through a chain of asynchronous web calls that starts when the continue button is
 * pressed. The chain checks that both fields are filled, asks the server whether the email exists,
 * fetches that account's salt, and sends the SHA-256 hash of password plus salt to the login call.
 * Each request is started only inside the previous request's onResponse, so the steps always run
 * in this order. An accepted login stores the returned user in SharedPrefManager, opens
 * LoggedInMainActivity and then requests the profile photo, which is saved to the same store.
 * Network failures end the chain with a toast.
 */
package com.drarerel.zuccini.activity.login

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProviders
import com.drarerel.zuccini.Network.WebServiceClient
import com.drarerel.zuccini.R
import com.drarerel.zuccini.Storage.SharedPrefManager
import com.drarerel.zuccini.common.HashUtils
import com.drarerel.zuccini.model.entities.userprofile.LoginProfilePhoto
import com.drarerel.zuccini.model.entities.userprofile.LoginResponse
import com.drarerel.zuccini.model.entities.userprofile.RegistrationResponse
import com.drarerel.zuccini.model.entities.userprofile.SaltResponse
import com.drarerel.zuccini.viewmodel.LoginViewModel
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class LoginActivity : AppCompatActivity() {
    var viewmodel: LoginViewModel? = null
    /**
     * Assigned in getSalt's callback just before the hash uses it; reading it earlier would throw
     * UninitializedPropertyAccessException.
     */
    private lateinit var salt : String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)

        viewmodel = ViewModelProviders.of(this).get(LoginViewModel::class.java)
        val btnLogin = findViewById<Button>(R.id.buttonContinue)
        btnLogin.setOnClickListener(object: View.OnClickListener {
            override fun onClick(view: View?) {
                handleLogin()
            }})

    }

    /**
     * Both checks always run, so an empty email and an empty password are flagged together; for
     * example, email "" and password "x" marks only the email field and sends no request. Text
     * made only of spaces counts as filled, because isEmpty does not trim.
     */
    private fun handleLogin() {
        val inputEmail = findViewById<EditText>(R.id.emailText).text.toString()
        val inputPassword= findViewById<EditText>(R.id.editPassword).text.toString()
        var validToSend = true

        if (inputEmail.isEmpty()) {
            findViewById<EditText>(R.id.emailText).error = "The field must not be empty";
            validToSend = false
        }
        if (inputPassword.isEmpty()) {
            findViewById<EditText>(R.id.editPassword).error = "The field must not be empty";
            validToSend = false
        }

        if (validToSend){

            // First step of the chain. The password is kept in the closure and is not sent with
            // this call, which passes only the email.
            WebServiceClient.getInstance().FINDBYEMAIL(inputEmail).enqueue(object : Callback<RegistrationResponse> {
                override fun onResponse(call: Call<RegistrationResponse>, response: Response<RegistrationResponse>) {
                    if (response.isSuccessful) {
                        var resp : RegistrationResponse = response.body()!!

                        // a true error flag here means the account exists
                        if (resp.error == true) {

                            // Passes the raw password along; it is hashed only once the salt has
                            // arrived.
                            getSalt(inputEmail, inputPassword)

                        } else {

                            Toast.makeText(this@LoginActivity, "Error, user not found", Toast.LENGTH_SHORT).show()
                        }
                    }
                }

                override fun onFailure(call: Call<RegistrationResponse>, t: Throwable) {
                    Toast.makeText(this@LoginActivity, "Error, something weird happened try again", Toast.LENGTH_SHORT).show()
                }
            })
        }
    }

    /**
     * Reads the id from SharedPrefManager and saves the photo only when one is returned. A failed
     * request does nothing, because onFailure is empty.
     */
    fun getProfilePhoto() {

        WebServiceClient.getInstance().LOGIN_GET_PROFILE_PHOTO(SharedPrefManager.getInstance(applicationContext).sharedPreferencesId)
            .enqueue(object : Callback<LoginProfilePhoto> {
                override fun onResponse(call: Call<LoginProfilePhoto>, response: Response<LoginProfilePhoto>) {
                    if (response.isSuccessful) {
                        // isNullOrEmpty also covers a missing body, since body()?.photo yields
                        // null in that case. The !! on the next line depends on this check, as the
                        // body is read a second time there.
                        if(!response.body()?.photo.isNullOrEmpty()){
                            SharedPrefManager.getInstance(this@LoginActivity.applicationContext).saveUserPhoto(response.body()?.photo!!)

                        }

                    }


                }

                override fun onFailure(call: Call<LoginProfilePhoto>, t: Throwable) {
                }
            })
    }

    /**
     * Runs the salt request and then, inside its success callback, the login request. The salt
     * must come from the server before the hash can be built.
     */
    private fun getSalt(inputEmail: String, inputPassword: String) {
                WebServiceClient.getInstance().GET_SALT(inputEmail).enqueue(object : Callback<SaltResponse> {
                    override fun onResponse(call: Call<SaltResponse>, response: Response<SaltResponse>) {
                        if (response.isSuccessful) {
                            salt = response.body()!!.user_salt
                            // The hash input is the password followed by the salt. For example,
                            // password "abc" and salt "xyz" are hashed as "abcxyz", and only the
                            // resulting digest is passed to LOGIN.
                            val hashedPassword = HashUtils.sha256(inputPassword + salt)

                            WebServiceClient.getInstance().LOGIN(inputEmail,hashedPassword )
                                .enqueue(object : Callback<LoginResponse> {
                                    override fun onResponse(call: Call<LoginResponse>, response: Response<LoginResponse>) {
                                        if (response.isSuccessful) {
                                            var resp : LoginResponse = response.body()!!

                                            // a true error flag here means the login was accepted
                                            if (resp.error ==true) {
                                                // The user is stored before getProfilePhoto runs
                                                // below, which reads its id from the same
                                                // SharedPrefManager.
                                                SharedPrefManager.getInstance(this@LoginActivity.applicationContext).saveUser(response.body()?.user!!)
                                                val mainScreenIntent = Intent(this@LoginActivity, LoggedInMainActivity::class.java)
                                                // LoginActivity is not finished here, so going back
                                                // from the main screen returns to this form.
                                                this@LoginActivity.startActivity(mainScreenIntent)
                                                getProfilePhoto()

                                            } else {
                                                Toast.makeText(this@LoginActivity, "Error, no user found", Toast.LENGTH_SHORT).show()
                                            }

                                        } else {

                                            // This toast covers an HTTP response that is not
                                            // successful, which is kept apart from an answer the
                                            // server rejects.
                                            Toast.makeText(this@LoginActivity, "Error, something weird happened try again", Toast.LENGTH_SHORT).show()
                                        }
                                    }

                                    override fun onFailure(call: Call<LoginResponse>, t: Throwable) {
                                        Toast.makeText(this@LoginActivity, "Error, something weird happened try again", Toast.LENGTH_SHORT).show()
                                    }
                                })



                        }

                    }

                    override fun onFailure(call: Call<SaltResponse>, t: Throwable) {
                        Toast.makeText(this@LoginActivity, "Error, something weird happened try again", Toast.LENGTH_SHORT).show()
                    }
                })
    }



}
