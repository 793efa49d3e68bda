/*
 * Holds either an error or a value; build runs the function once, wrapping its return in Value or
 * any thrown Exception in Error.
 */
package com.drarerel.zuccini.common

sealed class Result<out E, out V> {
    data class Error<out E>(val error: E) : Result<E, Nothing>()
    data class Value<out V>(val value: V) : Result<Nothing, V>()
    companion object Factory {
        fun <V> build(function: () -> V): Result<Exception, V> {
            return try {
                Value(function())
            } catch (e: Exception) {
                Error(e)
            }
        }
    }
}
