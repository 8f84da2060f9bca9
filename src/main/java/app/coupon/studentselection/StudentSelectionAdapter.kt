/*
 * Shows BaseUser entries, each with a name, number, photo, an optional checkbox and an info
 * button, and tracks which user ids are ticked in selectionMap. A checkbox click updates
 * selectionMap and reports the id to StudentSelectionListener, then reports a recount of the
 * ticked users in the list. selectAll and clearSelection rewrite the entry of every listed user.
 * After selectAll, allSelected makes users added later start ticked. The info button copies the
 * row's name, course ids and batch ids into public fields and then invokes callback, so the
 * receiver reads those fields during that call.
 */
package app.coupon.studentselection

import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.deeplink.ImageLoader
import co.iron.psvql.R
import com.github.siyamed.shapeimageview.CircularImageView
import app.ViewIds

class StudentSelectionAdapter(
    private val listener: StudentSelectionListener,
    val callback: (Unit) -> Unit
) : RecyclerView.Adapter<StudentSelectionAdapter.StudentSelectionViewHolder>() {

    private val users = ArrayList<BaseUser>()
    /**
     * Keyed by user id, which may be null. All users without an id share the null key and
     * therefore share one selection state.
     */
    val selectionMap = HashMap<String?, Boolean>()
    private var allSelected = false
    /**
     * Recounted from selectionMap only on checkbox clicks; selectAll, clearSelection and setUsers
     * never update it, so it can lag selectionMap until the next click.
     */
    var selectedCount = 0
    var checkboxesVisible = true  // Control checkbox visibility
    var studentName = ""

    var courseIds = ArrayList<String>()
    var batches= ArrayList<String>()

    interface StudentSelectionListener {
        fun onStudentSelected(studentId: String)
        fun onStudentDeselected(studentId: String)
        fun onSelectionCountChanged(count: Int)
    }

    override fun getItemCount(): Int {
        return users.size
    }

    fun addUsers(addUsers: List<BaseUser>?) {
        addUsers?.let { users.addAll(it) }
        if (allSelected) {
            // While select-all is active, newly added users are marked selected too, so paging in
            // more users keeps everything ticked.
            addUsers?.forEach { selectionMap[it.user?.id] = true }
        }
        notifyDataSetChanged()
    }

    fun clearSelection() {
        users.forEach { selectionMap[it.user?.id] = false }
        allSelected = false
        notifyDataSetChanged()
    }

    fun selectAll() {
        users.forEach { selectionMap[it.user?.id] = true }
        allSelected = true
        notifyDataSetChanged()
    }

    /**
     * Resets allSelected but leaves selectionMap untouched, so an id that was ticked before the
     * reload shows as ticked again when bound.
     */
    fun setUsers(userList: List<BaseUser>?) {
            users.clear()
            userList?.let { users.addAll(it) }
            allSelected = false
            notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: StudentSelectionViewHolder, position: Int) {
        val baseUser = users[position]
        val user = baseUser.user

        // Load user data into views
        holder.nameView.text = user?.name
        holder.numberView.text = user?.number
        ImageLoader.loadCircularImage(holder.photoView,user?.photo,user?.name)

        // Set checkbox visibility based on flag
        if (checkboxesVisible) {
            holder.checkBox.visibility = View.VISIBLE
        } else {
            holder.checkBox.visibility = View.GONE
        }

        // Set checkbox state based on selection map
        if (selectionMap.containsKey(user?.id)) {
            holder.checkBox.isChecked = selectionMap[user?.id] ?: false
        } else {
            // Set even when the id is absent, since a reused holder may still be checked from
            // another row.
            holder.checkBox.isChecked = false
        }

        // Handle checkbox click if visible
        holder.checkBox.setOnClickListener { view ->
            if (holder.checkBox.isChecked) {
                // A click has already toggled the box when this listener runs, so isChecked holds
                // the new state. A null id is reported as the string null.
                selectionMap[user?.id] = true
                selectedCount++
                listener.onStudentSelected(user?.id.toString())
            } else {
                selectionMap[user?.id] = false
                selectedCount--
                listener.onStudentDeselected(user?.id.toString())
            }
            // The count covers only users currently in the list that have a true entry. For
            // example, three users with two ticked gives 2, whatever stale keys the map holds.
            selectedCount = users.count { selectionMap[it.user?.id] == true }
            listener.onSelectionCountChanged(selectedCount)
        }

        // Handle details button click
        holder.infoButton.setOnClickListener { view ->
            studentName = user?.name ?: ""
            // Cleared before refilling so the fields describe only the clicked user. The callback
            // must read them before another info click overwrites them.
            courseIds.clear()
            baseUser.courses?.forEach { it-> courseIds.add(it.id) }
            Log.d("STUDENTCOURSES","studentC : "+courseIds)
            Log.d("STUDENTCOURSES","baseuser batches : "+baseUser.batches)
            Log.d("STUDENTCOURSES","baseuser courses : "+baseUser.courses)
            batches.clear()
            baseUser.batches?.forEach { it-> batches.add(it.id) }

            callback.invoke(Unit)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StudentSelectionViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.coupon_student_selection_item, parent, false)
        return StudentSelectionViewHolder(view)
    }

    class StudentSelectionViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val nameView: TextView = itemView.findViewById(ViewIds.tv_name)
        val numberView: TextView = itemView.findViewById(ViewIds.tv_number)
        val photoView: CircularImageView = itemView.findViewById(ViewIds.iv_photo)
        val checkBox: CheckBox = itemView.findViewById(ViewIds.chkSelected)
        val infoButton: ImageView = itemView.findViewById(ViewIds.aboutStudent)
    }
}
