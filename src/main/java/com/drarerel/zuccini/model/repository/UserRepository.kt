/*
 * Declares the user session operations: sign out, fetch the current user, and sign in with login
 * credentials or a Facebook or Google ID token. Each reports its outcome as a Result typed with
 * Exception.
 */
package com.drarerel.zuccini.model.repository

import com.drarerel.zuccini.common.Result
import com.drarerel.zuccini.model.entities.userprofile.LoginAuth
import com.drarerel.zuccini.model.entities.userprofile.User

interface UserRepository {

     suspend fun signOutCurrentUser(): Result<Exception, Unit>


     suspend fun getCurrentUser(): Result<Exception, User>

     /**
      * Unlike the other operations, signIn is not suspend, so its Result is produced
      * synchronously.
      */
     fun signIn(user: LoginAuth): Result<Exception, Unit>

     suspend fun signInFacebookUser(idToken: String): Result<Exception, Unit>

     suspend fun signInGoogleUser(idToken: String): Result<Exception, Unit>

}
