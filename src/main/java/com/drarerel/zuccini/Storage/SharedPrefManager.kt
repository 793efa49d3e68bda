/*
 * Keeps the session as flat keys in one private SharedPreferences file. saveUser writes every User
 * field, the getters read them back with defaults, and clear wipes them all at once. Writes use
 * apply, which updates the in-memory values at once and writes to disk in the background, so a
 * read right after a save already sees the new value. The "user_ref" key also serves as the login
 * flag.
 */
package com.drarerel.zuccini.Storage

import android.content.Context
import android.content.SharedPreferences
import com.drarerel.zuccini.model.entities.userprofile.User
import java.sql.Timestamp

/**
 * The logged-in session, kept in one SharedPreferences file: the user, the profile photo and the
 * discovery filter the search page reads once.
 */
class SharedPrefManager private constructor(context: Context) {

    /**
     * The application context is used so the wrapper keeps no reference to the activity that asked
     * for it.
     */
    private val prefs: SharedPreferences =
        context.applicationContext.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE)

    fun saveUser(user: User) {
        prefs.edit()
            .putInt("user_ref", user.userRef)
            .putString("user_displayname", user.userDisplayname)
            .putString("user_username", user.userUsername)
            .putString("user_email", user.userEmail)
            .putString("user_password", user.userPassword)
            .putLong("user_registrationdate", user.userRegistrationdate.time)
            .putString("user_salt", user.userSalt)
            .apply()
    }

    /**
     * A stored ref of -1 counts as logged out. So does a missing key, because -1 is also the
     * default.
     */
    fun isLoggedIn(): Boolean = prefs.getInt("user_ref", -1) != -1

    /**
     * Built again on every read. With nothing saved it gives ref -1, empty strings and a
     * registration time of 0 ms.
     */
    val user: User
        get() = User(
            prefs.getInt("user_ref", -1),
            prefs.getString("user_displayname", "")!!,
            prefs.getString("user_username", "")!!,
            prefs.getString("user_email", "")!!,
            prefs.getString("user_password", "")!!,
            Timestamp(prefs.getLong("user_registrationdate", 0)),
            prefs.getString("user_salt", "")!!
        )

    val sharedPreferencesId: Int get() = prefs.getInt("user_ref", -1)
    val sharedPreferencesUserName: String get() = prefs.getString("user_username", "")!!
    val sharedPreferencesDisplayName: String get() = prefs.getString("user_displayname", "")!!
    val sharedPreferencesProfilePhoto: String get() = prefs.getString("user_photo", "")!!

    fun saveUserPhoto(photo: String) {
        prefs.edit().putString("user_photo", photo).apply()
    }

    /**
     * Only these two keys change; every other saved field keeps its value.
     */
    fun updateUser(displayName: String, password: String) {
        prefs.edit().putString("user_displayname", displayName).putString("user_password", password).apply()
    }

    fun updateUserPhoto(photo: String) = saveUserPhoto(photo)

    val filterValue: String get() = prefs.getString("filter_value", "")!!

    fun saveFilterValue(filterValue: String) {
        prefs.edit().putString("filter_value", filterValue).apply()
    }

    fun clearFilterValue() {
        prefs.edit().remove("filter_value").apply()
    }

    /**
     * Also removes the photo and the filter value, and isLoggedIn turns false afterwards.
     */
    fun clear() {
        prefs.edit().clear().apply()
    }

    companion object {
        private const val SHARED_PREF_NAME = "zuccini_shared_pref"

        // Android caches the preferences per file, so a fresh wrapper reads the same session.
        fun getInstance(context: Context): SharedPrefManager = SharedPrefManager(context)
    }
}
