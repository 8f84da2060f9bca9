/*
 * Shows leaderboard rows, each with rank, name and score, backed by a list the caller passes in
 * and this adapter changes in place. clear and addItems both redraw the whole list.
 */
package app.leaderboard

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import co.classplus.app.data.model.leaderboard.Leaderboard
import co.iron.psvql.R

/** The leaderboard's rows: rank, name and score. */
class LeaderboardAdapter(private val context: Context, private val items: ArrayList<Leaderboard>) :
    RecyclerView.Adapter<LeaderboardAdapter.RankHolder>() {

    fun clear() {
        items.clear()
        notifyDataSetChanged()
    }

    fun addItems(rows: ArrayList<Leaderboard>) {
        items.addAll(rows)
        notifyDataSetChanged()
    }

    override fun getItemCount() = items.size

    /**
     * Inflates with the context given to the constructor rather than the parent's context.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        RankHolder(LayoutInflater.from(context).inflate(R.layout.item_leaderboard, parent, false))

    override fun onBindViewHolder(holder: RankHolder, position: Int) {
        val row = items[position]
        // The rank is a number and is turned into text here, while name and score are set as they
        // come.
        holder.rank.text = row.rank.toString()
        holder.name.text = row.name
        holder.score.text = row.score
    }

    /**
     * Looks up the three text views once, when the holder is created, so binding a row only sets
     * their text.
     */
    class RankHolder(view: View) : RecyclerView.ViewHolder(view) {
        val rank: TextView = view.findViewById(R.id.tv_rank)
        val name: TextView = view.findViewById(R.id.tv_name)
        val score: TextView = view.findViewById(R.id.tv_score)
    }
}
