/*
 * The sheet shown by BottomSheetFragment reports taps with its tag, which may be null, and reports
 * each dismissal.
 */
package app.bottomsheet

import co.classplus.app.ui.common.bottomSheet.MyBottomSheetDTO

/** What an option sheet tells the screen that opened it. */
interface ProfileTabCallback {
    fun onBottomSheetItemClick(bottomSheetItem: MyBottomSheetDTO, tag: String?)
    fun onSelectionCleared(postion: Int)
    fun onBottomSheetDismissed()
}
