package com.drarerel.zuccini

import android.widget.Button
import android.widget.EditText
import com.drarerel.zuccini.Storage.SharedPrefManager
import com.drarerel.zuccini.TestSupport.api
import com.drarerel.zuccini.TestSupport.waitFor
import com.drarerel.zuccini.activity.login.LoggedInMainActivity
import com.drarerel.zuccini.activity.login.LoginActivity
import com.drarerel.zuccini.activity.registration.RegistrationActivity
import com.drarerel.zuccini.common.HashUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class AccountTest {

    @Before
    fun setUp() = TestSupport.startServer()

    @Test
    fun registerThenLogIn() {
        val email = "reg" + System.nanoTime() + "@mail.test"
        val register = Robolectric.buildActivity(RegistrationActivity::class.java).setup().get()
        register.findViewById<EditText>(R.id.usernameText).setText("reg" + System.nanoTime())
        register.findViewById<EditText>(R.id.emailText).setText(email)
        register.findViewById<EditText>(R.id.passwordText).setText("pa55word")
        register.findViewById<EditText>(R.id.displaynameText).setText("Reg User")
        register.findViewById<Button>(R.id.buttonContinue).performClick()
        assertNotNull(TestSupport.started(LoginActivity::class.java))

        waitFor("the account") { api.FINDBYEMAIL(email).execute().body()!!.error }
        val salt = api.GET_SALT(email).execute().body()!!.user_salt
        assertEquals(10, salt.length)
        assertTrue(api.LOGIN(email, HashUtils.sha256("pa55word" + salt)).execute().body()!!.error)

        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        login.findViewById<EditText>(R.id.emailText).setText(email)
        login.findViewById<EditText>(R.id.editPassword).setText("pa55word")
        login.findViewById<Button>(R.id.buttonContinue).performClick()

        waitFor("the saved user") { SharedPrefManager.getInstance(login).isLoggedIn() }
        assertNotNull(TestSupport.started(LoggedInMainActivity::class.java))
        assertEquals(email, SharedPrefManager.getInstance(RuntimeEnvironment.getApplication()).user.userEmail)
    }
}
