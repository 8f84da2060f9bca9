package app.ui.base

import co.classplus.app.data.network.retrofit.RetrofitException

/**
 * The error of a Resource whose request failed at the backend.
 */
class ApiError(val exception: RetrofitException?) : Throwable(exception?.errorMessage, exception)
