/*
 * Renders UsersModel items as rows with a circular photo, name and number, using the
 * coupon_studentlist_item layout. onBindViewHolder hands each user to StudentViewHolder.bind,
 * which looks up its views and fills them. addStudents appends to the list and setStudents
 * replaces it, and each is followed by a full notifyDataSetChanged.
 */
package app.coupon.students

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.deeplink.ImageLoader
import co.classplus.app.ui.tutor.couponManagement.couponModels.UsersModel
import co.iron.psvql.R
import com.github.siyamed.shapeimageview.CircularImageView

class StudentListAdapter(context: Context):RecyclerView.Adapter<StudentListAdapter.StudentViewHolder>(){
    private var students = ArrayList<UsersModel>()
    var context: Context = context

    inner class StudentViewHolder(itemview: View) : RecyclerView.ViewHolder(itemview){
        fun bind(studentDetails:UsersModel){
            val text_name = itemView.findViewById<TextView>(R.id.name)
            val text_number = itemView.findViewById<TextView>(R.id.number)
            val cir_img = itemView.findViewById<CircularImageView>(R.id.iv_photo)

            text_name.text = studentDetails.name
            text_number.text = studentDetails.number.toString()

           ImageLoader.loadCircularImage(cir_img,studentDetails.photo,studentDetails.name)
        }
        }
    override fun getItemCount(): Int {
        return students.size
    }

    override fun onBindViewHolder(holder: StudentViewHolder, position: Int) {
        val student = students[position]
        holder.bind(student)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StudentViewHolder {
       val itemView = LayoutInflater.from(parent.context).inflate(R.layout.coupon_studentlist_item, parent, false)
        return StudentViewHolder(itemView)
    }

    /**
     * Null input is ignored with no refresh. A non-null list is appended as is, so items passed
     * twice appear twice.
     */
    fun addStudents(addStudents: ArrayList<UsersModel>?) {
        addStudents?.let {
            students.addAll(addStudents)
            notifyDataSetChanged()
        }
    }

    // Method to set the student list
    fun setStudents(courseList: ArrayList<UsersModel>?) {
        // The adapter adopts the given list object rather than copying it, so a later addStudents
        // call appends into the caller's list.
        courseList?.let {
            students = it
            notifyDataSetChanged()
        }
    }
}
