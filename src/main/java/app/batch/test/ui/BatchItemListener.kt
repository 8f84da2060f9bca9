/*
 * Default methods route a row's actions to the abstract handlers: onAttemptClicked goes to
 * onTestAttempt, onItemClicked to onTestViewClicked, and attempting is allowed exactly when
 * isStudent is true.
 */
package app.batch.test.ui

import co.classplus.app.data.model.base.TestBaseModel

/** What a test's row asks of the screen: a tap opens the test, the attempt button attempts it. */
interface BatchItemListener {
    fun isStudent(): Boolean
    fun onTestViewClicked(test: TestBaseModel)
    fun onTestAttempt(test: TestBaseModel)

    /** Only students attempt tests. */
    fun isAttemptAllowed(): Boolean = isStudent()
    fun onAttemptClicked(test: TestBaseModel) = onTestAttempt(test)
    fun onItemClicked(test: TestBaseModel) = onTestViewClicked(test)
}
