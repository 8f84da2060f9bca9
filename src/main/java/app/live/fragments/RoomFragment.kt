/*
 * Lists who is in the live session, using ParticipantsViewModel and a small private adapter. The
 * layout is data-bound to the view model, with the view lifecycle as owner so its LiveData
 * expressions update. The participant-size LiveData is only a trigger: each change makes the
 * adapter read the whole list from getParticipants again. The list is also shown once at creation,
 * so rows appear before any change arrives.
 */
package app.live.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.live.viewmodel.ParticipantsViewModel
import app.ui.binding.FragmentRoomBinding
import co.classplus.app.data.model.antmedia.RoomParticipants
import co.iron.psvql.R

/**
 * The session menu's Room tab: who is in the session (fragment_room through ParticipantsBinding),
 * kept up to date as the socket reports who joined and left.
 */
class RoomFragment : Fragment() {

    companion object {
        fun create(): RoomFragment = RoomFragment()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding: FragmentRoomBinding = DataBindingUtil.inflate(inflater, R.layout.fragment_room, container, false)
        // The provider is scoped to this fragment, so the view model lasts as long as the
        // fragment, not the activity.
        val viewModel = ViewModelProvider(this)[ParticipantsViewModel::class.java]
        binding.setViewModel(viewModel)
        binding.lifecycleOwner = viewLifecycleOwner
        val adapter = ParticipantsAdapter()
        binding.rvParticipants.layoutManager = LinearLayoutManager(requireContext())
        binding.rvParticipants.adapter = adapter
        // If the size LiveData already holds a value, observe runs its callback too, so the list
        // may be shown twice at start, which does no harm.
        adapter.show(viewModel.getParticipants())
        viewModel.getParticipantSize().observe(viewLifecycleOwner) { adapter.show(viewModel.getParticipants()) }
        return binding.root
    }

    /** One row per participant: the name. */
    private class ParticipantsAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        private var participants: List<RoomParticipants> = emptyList()

        /**
         * The list is replaced, not copied, and every row is redrawn.
         */
        fun show(participants: List<RoomParticipants>) {
            this.participants = participants
            notifyDataSetChanged()
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
            object : RecyclerView.ViewHolder(TextView(parent.context).apply { setPadding(24, 24, 24, 24) }) {}

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            (holder.itemView as TextView).text = participants[position].name
        }

        override fun getItemCount(): Int = participants.size
    }
}
