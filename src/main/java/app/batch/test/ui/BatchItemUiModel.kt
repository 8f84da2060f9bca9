/*
 * Sealed, so a row is either a HeaderItemUiModel with a title or a TestItemUiModel with a
 * TestBaseModel; TestListItem is the same type.
 */
package app.batch.test.ui

import co.classplus.app.data.model.base.TestBaseModel

/** A row of the tests list: a title over a group of tests, or a test. */
sealed class BatchItemUiModel

class HeaderItemUiModel(val title: String) : BatchItemUiModel()

class TestItemUiModel(val model: TestBaseModel) : BatchItemUiModel()

/** The tests list's rows, as the view model builds them. */
typealias TestListItem = BatchItemUiModel
