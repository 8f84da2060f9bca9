/*
 * Lists students with a checkbox each and keeps the selection as two id sets plus an isAllSelected
 * flag. A selection can therefore mean either the chosen ids or everyone except the excluded ids.
 * Rows read this state through isSelected, checkbox changes write it through updateSelection, and
 * each change ends with notifySelectionChanged, which tells a SelectionListener whether every
 * loaded student is selected. In bulk mode, selectAll edits the sets for the loaded students
 * instead of flipping the flag. Students arrive through setStudents and addStudents, which keep
 * only StudentBaseModel entries.
 */
package app.homework.selection

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.ViewIds
import app.deeplink.ImageLoader
import co.classplus.app.data.model.base.StudentBaseModel
import co.classplus.app.data.model.homework.AssignmentStudentInfoModel
import co.iron.psvql.R
import com.github.siyamed.shapeimageview.CircularImageView

class StudentSelectionAdapter(private val data: ArrayList<StudentBaseModel>) :
    RecyclerView.Adapter<StudentSelectionAdapter.StudentViewHolder?>() {

    /**
     * Ids chosen one by one; isSelected reads them only while isAllSelected is false.
     */
    private val selectedIds: HashSet<Int> = HashSet()

    /**
     * Ids excluded while isAllSelected is true; e.g. all selected with {7} here means every
     * student except 7 counts as selected.
     */
    private val unselectedIds: HashSet<Int> = HashSet()

    private var isAllSelected = false

    /**
     * When true, selectAll edits the id sets per loaded student and leaves isAllSelected
     * unchanged.
     */
    private var isBulkMode = false

    private var listener: SelectionListener? = null

    interface SelectionListener {
        fun onSelectionChanged(studentsSelected: Boolean)
    }

    fun setListener(listener: SelectionListener?) {
        this.listener = listener
    }

    // In select-all mode a student counts as selected unless explicitly unselected
    fun isSelected(studentId: Int): Boolean {
        return if (isAllSelected) !unselectedIds.contains(studentId) else selectedIds.contains(studentId)
    }

    fun selectAll(select: Boolean) {
        // Only students now in data are touched; e.g. with ids 1, 2, 3 loaded, selectAll(true)
        // adds all three to selectedIds and removes them from unselectedIds, keeping isAllSelected
        // as it was.
        if (isBulkMode) {
            if (select) {
                for (student in data) {
                    getSelectedIds().add(student.studentId)
                    getUnselectedIds().remove(student.studentId)
                }
            } else {
                for (student in data) {
                    getSelectedIds().remove(student.studentId)
                    getUnselectedIds().add(student.studentId)
                }
            }
        } else {
            // Outside bulk mode the flag itself is flipped. Selecting all empties unselectedIds
            // but keeps selectedIds, while deselecting empties both sets so no student stays
            // selected.
            isAllSelected = select
            if (select) {
                unselectedIds.clear()
            } else {
                selectedIds.clear()
                unselectedIds.clear()
            }
        }
        // Every row is rebound so its checkbox matches the new state, and only then is the
        // listener told.
        notifyDataSetChanged()
        notifySelectionChanged()
    }

    /**
     * Checking always records the id in selectedIds, even in select-all mode, and removes any
     * exclusion. Unchecking adds an exclusion in select-all mode and otherwise drops the id.
     */
    fun updateSelection(isChecked: Boolean, student: StudentBaseModel) {
        if (isChecked) {
            selectedIds.add(student.studentId)
            unselectedIds.remove(student.studentId)
        } else {
            if (isAllSelected) {
                unselectedIds.add(student.studentId)
            } else {
                selectedIds.remove(student.studentId)
            }
        }
    }

    // Tells the listener whether every loaded student is currently selected
    fun notifySelectionChanged() {
        // Stays true for an empty list; the loop stops at the first student who is not selected.
        var allElementsSelected = true
        for (student in data) {
            if (!isAllSelected() && !getSelectedIds().contains(student.studentId)
                || isAllSelected() && getUnselectedIds().contains(student.studentId)
            ) {
                allElementsSelected = false
                break
            }
        }
        if (listener != null) listener!!.onSelectionChanged(allElementsSelected)
    }

    fun getSelectedIds(): HashSet<Int> {
        return selectedIds
    }

    fun getUnselectedIds(): HashSet<Int> {
        return unselectedIds
    }

    fun isAllSelected(): Boolean {
        return isAllSelected
    }

    fun setAllSelected(allSelected: Boolean) {
        isAllSelected = allSelected
    }

    fun setBulkMode(bulkMode: Boolean) {
        isBulkMode = bulkMode
    }

    fun isBulkMode(): Boolean {
        return isBulkMode
    }

    override fun onBindViewHolder(holder: StudentViewHolder, position: Int) {
        val student = data[position]
        // The old listener is removed before isChecked is set; otherwise restoring a recycled
        // row's state would fire updateSelection for the student that row showed before.
        holder.getCheckBox().setOnCheckedChangeListener(null)
        holder.getCheckBox().isChecked = isSelected(student.studentId)
        holder.getCheckBox()
            .setOnCheckedChangeListener { buttonView: CompoundButton?, isChecked: Boolean ->
                updateSelection(isChecked, student)
                notifySelectionChanged()
            }
        // Tapping anywhere on the row toggles the checkbox, which runs the checkbox listener set
        // above.
        holder.itemView.setOnClickListener { v: View? ->
            holder.getCheckBox().isChecked = !holder.getCheckBox().isChecked
        }
        holder.bind(student)
    }

    class StudentViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val checkBox: CheckBox
        private val photoView: CircularImageView
        private val nameView: TextView
        private val answersView: TextView

        fun getCheckBox(): CheckBox {
            return checkBox
        }

        @SuppressLint("SetTextI18n")
        fun bind(student: StudentBaseModel) {
            nameView.text = student.getItemName()
            ImageLoader.loadImage(photoView, student.getImageUrl())
            // Only AssignmentStudentInfoModel rows show the answers count; other rows use GONE, so
            // the view takes no space.
            if (student is AssignmentStudentInfoModel) {
                answersView.visibility = View.VISIBLE
                answersView.text =
                    itemView.context.getString(R.string.answers_counts, student.getAttachments())
            } else {
                answersView.visibility = View.GONE
            }
        }

        /**
         * Looks up the views once per holder; every later bind reuses them.
         */
        init {
            checkBox = itemView.findViewById(ViewIds.cb_selection)
            nameView = itemView.findViewById(ViewIds.tv_name)
            photoView = itemView.findViewById(ViewIds.iv_photo)
            answersView = itemView.findViewById(ViewIds.tv_answers)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StudentViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.homework_student_selection_item, parent, false)
        return StudentViewHolder(view)
    }

    override fun getItemCount(): Int {
        return data.size
    }

    /**
     * Replaces the contents of the constructor's list in place and skips elements that are not
     * StudentBaseModel; the selection sets are left as they are.
     */
    fun setStudents(list: ArrayList<*>) {
        this.data.clear()
        for (student in list) {
            if (student is StudentBaseModel) this.data.add(student)
        }
        notifyDataSetChanged()
    }

    /**
     * Appends a further page without clearing, with the same filtering as setStudents.
     */
    fun addStudents(students: ArrayList<*>) {
        for (student in students) {
            if (student is StudentBaseModel) this.data.add(student)
        }
        notifyDataSetChanged()
    }

}
