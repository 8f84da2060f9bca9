/*
 * Wraps a button-like child in a frame that also holds an indeterminate spinner. showProgress
 * switches the spinner on or off, and at the same time disables every other child and dims it to
 * 40%.
 */
package co.classplus.app.ui.common.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ProgressBar

/**
 * A frame around a button that, while loading, hides the button's content behind a spinner and
 * takes no clicks.
 */
class LoadingButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    /**
     * Starts hidden; it is added as the last child once inflation ends, centred over the content.
     */
    private val progressBar = ProgressBar(context).apply {
        visibility = View.GONE
        isIndeterminate = true
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        addView(progressBar, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
    }

    fun showProgress(isLoading: Boolean) {
        progressBar.visibility = if (isLoading) View.VISIBLE else View.GONE
        // The spinner itself is skipped, so it stays enabled and at full alpha. With isLoading
        // true, a child button turns disabled at alpha 0.4; with false it goes back to enabled at
        // 1.
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (child !== progressBar) {
                child.isEnabled = !isLoading
                child.alpha = if (isLoading) 0.4f else 1f
            }
        }
    }
}
