/*
 * Covariant out T lets an Error, typed ApiResponse<Nothing>, stand for any ApiResponse<T>.
 */
package app.core.main.data.network.response

/**
 * The outcome of one backend call: its body, or the error that stopped it.
 */
sealed class ApiResponse<out T> {
    class Success<T>(val body: T) : ApiResponse<T>()
    class Error(val throwable: Throwable) : ApiResponse<Nothing>()
}
