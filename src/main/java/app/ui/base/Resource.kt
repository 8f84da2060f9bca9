/*
 * Pairs a status with optional data and error; only error and failure set the error, and they
 * build identical ERROR values, so observers cannot tell them apart. Equality compares all three
 * fields.
 */
package app.ui.base

import co.classplus.app.ui.base.Status

/**
 * A value a screen observes with the state of the request that makes it.
 */
data class Resource<out T>(val status: Status, val data: T?, val error: Throwable? = null) {

    companion object {
        fun <T> idle(data: T?): Resource<T> = Resource(Status.IDLE, data)

        fun <T> loading(data: T? = null): Resource<T> = Resource(Status.LOADING, data)

        fun <T> success(data: T?): Resource<T> = Resource(Status.SUCCESS, data)

        fun <T> error(error: Throwable?, data: T? = null): Resource<T> = Resource(Status.ERROR, data, error)

        fun <T> failure(error: Throwable?, data: T? = null): Resource<T> = Resource(Status.ERROR, data, error)
    }
}
