/*
 * Presenter contract for student picking. It keeps loading and has-more flags for paging, loads
 * students by homework or by batch with an optional search, and approves the picked students.
 */
package app.homework.selection

import co.classplus.app.ui.base.MvpPresenter

/** Loads students to pick, page by page, and approves a homework's picked students. */
interface StudentSelectionContract<V : HomeworkStudentsView> : MvpPresenter<V> {
    fun isLoading(): Boolean
    fun hasMore(): Boolean
    fun setLoading(loading: Boolean)
    fun setHasMore(hasMore: Boolean)
    fun loadHomeworkStudents(homeworkId: Int, clearHomeworkList: Boolean, search: String?)
    fun loadBatchStudents(batchCode: String, clearHomeworkList: Boolean, search: String?)
    /**
     * The picked and unpicked ids are sent together with the allSelected flag and the sendSMS
     * value.
     */
    fun approveStudents(homeworkId: Int, selectedItems: ArrayList<Int>, unselectedItems: ArrayList<Int>, allSelected: Boolean, sendSMS: Int)
}
