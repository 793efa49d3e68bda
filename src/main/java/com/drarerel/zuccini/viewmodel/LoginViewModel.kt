/*
 * Empty AndroidViewModel for login that holds only the Application reference.
 */
package com.drarerel.zuccini.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel

class LoginViewModel(application: Application) : AndroidViewModel(application) {
}
