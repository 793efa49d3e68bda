/*
 * Shows the start layout and wires its two buttons to start the login and registration activities.
 * It keeps no state and never finishes itself, so each of those screens opens on top of it.
 */
package com.drarerel.zuccini.activity

import android.content.Intent
import android.os.Bundle
import android.widget.Button
import androidx.appcompat.app.AppCompatActivity
import com.drarerel.zuccini.R
import com.drarerel.zuccini.activity.login.LoginActivity
import com.drarerel.zuccini.activity.registration.RegistrationActivity

/**
 * The launcher: opens the login or the registration screen. Logging out returns here.
 */
class MainActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        findViewById<Button>(R.id.buttonLogin).setOnClickListener {
            startActivity(Intent(this, LoginActivity::class.java))
        }
        findViewById<Button>(R.id.buttonRegister).setOnClickListener {
            startActivity(Intent(this, RegistrationActivity::class.java))
        }
    }
}
