/*
 * Checks that the launcher screen's two buttons start the login and registration screens.
 */
package com.drarerel.zuccini

import android.widget.Button
import com.drarerel.zuccini.activity.MainActivity
import com.drarerel.zuccini.activity.login.LoginActivity
import com.drarerel.zuccini.activity.registration.RegistrationActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class StartTest {

    @Test
    fun launcherOpensLoginAndRegistration() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

        activity.findViewById<Button>(R.id.buttonLogin).performClick()
        // nextStartedActivity takes the intent off the queue, so the check after the second click
        // sees only the registration start.
        assertEquals(LoginActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)

        activity.findViewById<Button>(R.id.buttonRegister).performClick()
        assertEquals(RegistrationActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }
}
