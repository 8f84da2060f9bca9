/*
 * Small stateless helpers shared across the app: null-tolerant checks of ints, longs and strings
 * against AppConstants status and role values, and visibility setters that write only when the
 * value changes. Others handle dp and duration conversion, digit, email and Base64 checks, the
 * mapping of Retrofit responses and throwables to RetrofitException, and a full restart into the
 * splash screen. Many come in pairs, an extension plus a top-level function under a @JvmName, so
 * the same check can be reached as a plain static call.
 */
package app.store.util

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.util.Base64
import android.util.Patterns
import android.util.TypedValue
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.Toast
import app.player.util.DurationFormatter
import co.classplus.app.data.network.retrofit.RetrofitException
import co.classplus.app.ui.common.splash.KSplashActivity
import co.classplus.app.ui.common.view.LoadingButton
import co.classplus.app.utils.AppConstants
import co.classplus.app.utils.Utility
import co.iron.psvql.R
import java.io.IOException
import retrofit2.HttpException
import retrofit2.Response
import retrofit2.Retrofit

/**
 * Takes milliseconds: 90500 becomes 90.5 seconds for the formatter, and null or negative input
 * gives "0:00".
 */
fun Long?.formatDuration(): String {
    return if (this != null && this >= 0) DurationFormatter.formatSeconds(this / 1000f) else "0:00"
}

/**
 * A null value or context gives 0; 16 dp at density 2.0 gives 32 px, and toInt truncates any
 * fraction.
 */
fun Int?.dpToPx(context: Context?) = if(this == null || context == null) 0 else TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, this.toFloat(), context.resources.displayMetrics).toInt()
@JvmName("dpToPxOf")
fun dpToPx(value: Int?, context: Context?) = value.dpToPx(context)

fun isNotSame(first: Int, second: Int) = first != second

/**
 * Writes visibility only when it differs from VISIBLE; hide and makeInvisible follow the same rule
 * for GONE and INVISIBLE.
 */
fun View.makeVisible() {
    if (isNotSame(visibility, View.VISIBLE)) visibility = View.VISIBLE
}

fun View.show() = makeVisible()

fun View.hide() {
    if (isNotSame(visibility, View.GONE)) visibility = View.GONE
}

fun View.makeInvisible() {
    if (isNotSame(visibility, View.INVISIBLE)) visibility = View.INVISIBLE
}

/**
 * Null counts as not valid; isInvalidStatus is its exact complement for every input.
 */
fun isValidStatus(status: Int?) = status != null && status != AppConstants.STATUS.INVALID.value

@JvmName("isValidStatusOf")
fun Int?.isValidStatus(): Boolean = isValidStatus(this)

fun isInvalidStatus(status: Int?) = status == null || status == AppConstants.STATUS.INVALID.value

/**
 * The int INVALID value is widened to Long, so null or that number gives true.
 */
fun isInvalidLong(status: Long?) = status == null || status == AppConstants.STATUS.INVALID.value.toLong()

@JvmName("isInvalidLongOf")
fun Long?.isInvalidLong(): Boolean = isInvalidLong(this)

fun isYesStatus(status: Int?) = status != null && status == AppConstants.STATUS.YES.value

@JvmName("isYesStatusOf")
fun Int?.isYesStatus(): Boolean = isYesStatus(this)

/**
 * Compares with the decimal text of the YES value, so any other spelling of the number fails.
 */
fun String?.isYesValue() = this != null && this == AppConstants.STATUS.YES.value.toString()

fun isStatusNo(status: Int?) = status != null && status == AppConstants.STATUS.NO.value

@JvmName("isStatusNoOf")
fun Int?.isStatusNo(): Boolean = isStatusNo(this)

fun isGuestOrTutor(role: Int) = role == AppConstants.ROLE_TYPE.GUEST.value || role == AppConstants.ROLE_TYPE.TUTOR.value

/**
 * Tests the role against STATUS.INVALID as well as the GUEST role.
 */
fun isGuestOrInvalid(role: Int) = role == AppConstants.ROLE_TYPE.GUEST.value || role == AppConstants.STATUS.INVALID.value

/**
 * Null is treated as false.
 */
fun isTrue(bool: Boolean?) = bool != null && bool

@JvmName("isTrueOf")
fun Boolean?.isTrue() = isTrue(this)

fun isGreaterThan(obj1: Int?, obj2: Int) = obj1 != null && obj1 > obj2

@JvmName("isGreaterThanOf")
fun Int?.isGreaterThan(obj2: Int): Boolean = isGreaterThan(this, obj2)

fun isNotEmpty(string: String?) = string != null && string.isNotEmpty()

fun isYes(value: String?) = value != null && value == AppConstants.STATUS.YES.value.toString()

/**
 * The cast makes the call resolve to the standard CharSequence.isNotEmpty rather than back to this
 * extension.
 */
@JvmName("isNotEmptyOf")
fun String?.isNotEmpty(): Boolean = this != null && (this as CharSequence).isNotEmpty()

/**
 * true maps to YES, false to NO and null to INVALID.
 */
fun Boolean?.toStatus(): Int {
    return when {
        this == true -> AppConstants.STATUS.YES.value
        this == false -> AppConstants.STATUS.NO.value
        else -> AppConstants.STATUS.INVALID.value
    }
}

/**
 * Null and false both give GONE, never INVISIBLE.
 */
fun Boolean?.toVisibility() = if(this == true) View.VISIBLE else View.GONE

@JvmName("toVisibilityOf")
fun toVisibility(value: Boolean?) = value.toVisibility()

/**
 * A null iterable gives the literal text "null", and null elements print as "null" too.
 */
fun Iterable<Any?>?.joinOrNull(delimiter: CharSequence) = this?.joinToString(delimiter) ?: "null"

fun View.shake() {
    startAnimation(AnimationUtils.loadAnimation(context, R.anim.anim_shake))
}

@SuppressLint("DefaultLocale")
fun String.normalizeSpaces(): String {
    return split(" ").joinToString(" ") { it.capitalize() }
}

fun Context.showToast(message : String?, length: Int = Toast.LENGTH_SHORT){
    message?.let { Toast.makeText(this, it, length).show() }
}

/**
 * Walks by code point and accepts any Unicode digit, not only ASCII; an empty sequence returns
 * true because the loop never runs.
 */
fun CharSequence?.isDigits(): Boolean {
    if (this == null) return false
    var i = 0
    while (i < this.length) {
        val c: Int = Character.codePointAt(this, i)
        if (!Character.isDigit(c)) {
            return false
        }
        i += Character.charCount(c)
    }
    return true
}

@JvmName("isDigitsOf")
fun isDigits(value: CharSequence?): Boolean = value.isDigits()

/**
 * Requires exactly 10 UTF-16 chars, all digits.
 */
fun String?.isTenDigits() = this != null && length == 10 && isDigits()

fun CharSequence.isValidEmail(): Boolean = isNotEmpty() && Patterns.EMAIL_ADDRESS.matcher(this).matches()

@JvmName("base64EncodeOf")
fun base64Encode(string: String?): String? = string.base64Encode()

/**
 * Base64.DEFAULT wraps long output with newlines; trim removes only the outer whitespace, so inner
 * line breaks stay.
 */
fun String?.base64Encode(): String? = this?.let { Base64.encodeToString(it.toByteArray(), Base64.DEFAULT).trim() }

fun String?.base64Decode(): String? = this?.let { String(Base64.decode(it, Base64.DEFAULT)) }

/**
 * Decodes and re-encodes, and accepts the input only if the round trip reproduces it exactly; a
 * decode failure gives false.
 */
fun String?.isBase64(): Boolean = if (this == null) false else try { base64Decode().base64Encode() == this } catch (e: IllegalArgumentException) { false }

fun Boolean?.isFalseOrNull() = this == null || this == false

@JvmName("isYoutubeTypeOf")
fun isYoutubeType(type: String?): Boolean = type.isYoutubeType()

/**
 * Null or any text other than the three YouTube type strings gives false.
 */
fun String?.isYoutubeType(): Boolean {
    return this?.contentEquals(Utility.VIDEO_TYPE.YOUTUBE_NEW.type) == true
            || this?.contentEquals(Utility.VIDEO_TYPE.YOUTUBE_HTML.type) == true
            || this?.contentEquals(Utility.VIDEO_TYPE.YOUTUBE_EXO.type) == true
}

/**
 * A successful response gives null; a null response gives an unexpected error; any other response
 * gives an HTTP error built with its request URL.
 */
fun <T> responseToException(response: Response<T>?, retrofit: Retrofit? = null): RetrofitException? {
    if (response != null && response.isSuccessful) return null
    if(response == null) return RetrofitException.unexpectedError(Exception("Initilisation Exception"))
    return RetrofitException.httpError(response.raw().request().url().toString(), response, retrofit)
}

/**
 * HttpException maps to an HTTP error whose URL may be null, IOException to a network error, and
 * anything else, null included, to an unexpected error.
 */
fun toRetrofitException(throwable: Throwable?, retrofit: Retrofit?) : RetrofitException{
    return when {
        throwable is HttpException -> {
            val response = throwable.response()
            val url = response?.raw()?.request()?.url()
            RetrofitException.httpError(url?.toString(), response, retrofit)
        }
        throwable is IOException -> {
            RetrofitException.networkError(throwable)
        }
        else -> {
            RetrofitException.unexpectedError(throwable)
        }
    }
}

/**
 * NEW_TASK with CLEAR_TASK clears the current task, leaving the splash activity alone in a fresh
 * task, with the action set to "ACTION_KILL".
 */
fun Context.restartSplash() {
    startActivity(Intent(this, KSplashActivity::class.java).apply {
        action = "ACTION_KILL"
        addFlags(
            Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        )
    })
}

/**
 * Passes the flag straight to showProgress.
 */
fun LoadingButton.setLoading(isLoading: Boolean) {
    showProgress(isLoading)
}
