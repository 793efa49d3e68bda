/*
 * Implements the UserRepository contract: sign-in from a Google or Facebook id token, sign-in from
 * LoginAuth credentials, sign-out, and fetching the current User. Each method reports its outcome
 * as a Result whose failure side is an Exception. Every method except signIn is a suspend
 * function, so callers must invoke those from a coroutine.
 */
package com.drarerel.zuccini.model.implementation

import com.drarerel.zuccini.common.Result
import com.drarerel.zuccini.model.entities.userprofile.LoginAuth
import com.drarerel.zuccini.model.entities.userprofile.User
import com.drarerel.zuccini.model.repository.UserRepository

class UserRepoImpl : UserRepository {

    override suspend fun signInGoogleUser(idToken: String): Result<Exception, Unit> {
        TODO("not implemented")
    }

    override suspend fun signInFacebookUser(idToken: String): Result<Exception, Unit> {
        TODO("not implemented")
    }

    override fun signIn(user: LoginAuth): Result<Exception, Unit> {
        TODO("not implemented")
    }

    override suspend fun signOutCurrentUser(): Result<Exception, Unit> {
        TODO("not implemented")
    }

    override suspend fun getCurrentUser(): Result<Exception, User> {
        TODO("not implemented")
    }

}
