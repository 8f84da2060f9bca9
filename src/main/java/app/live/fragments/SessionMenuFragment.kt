/*
 * Builds a tabbed session menu whose tabs change what is shown in the fragmentContainerSessionMenu
 * container. The Chat content is placed directly by a fragment transaction. Every other tab
 * position is requested by sending a FragmentChangeEvent on the LiveChatSocket event bus. onCreate
 * reads the arguments, and onCreateView must run setupTabs before anything that looks up tabs in
 * the binding. Only userType 1 is cut down to the Chat tab, and userType 0 also keeps the Room
 * title in step with the socket's participant count. Highlighting depends on selectedTabView and
 * selectedTab, which the selection listener writes and deselectPreviousTab reads.
 */
package app.live.fragments

import android.annotation.SuppressLint
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import app.live.viewmodel.SessionMenuViewModel
import app.livechat.events.FragmentChangeEvent
import app.livechat.socket.LiveChatSocket
import app.ui.binding.SessionMenuFragmentBinding
import co.iron.psvql.R
import com.google.android.material.tabs.TabLayout

class SessionMenuFragment : Fragment() {

    companion object {
        /**
         * onCreate reads both values back with a non-null assertion, so a fragment created without
         * an arguments bundle throws there. A bundle that lacks one of the keys reads it as 0.
         */
        fun newInstance(selectedTab: Int, userType: Int): SessionMenuFragment {
            val fragment = SessionMenuFragment()
            val args = Bundle()
            args.putInt("FRAGMENT_ID", selectedTab)
            args.putInt("USER_TYPE", userType)
            fragment.arguments = args
            return fragment
        }
    }

    private lateinit var sessionMenuFragmentBinding: SessionMenuFragmentBinding
    /**
     * Tab to open first. 0 places ChatFragment through addChildFragment, and any other value is
     * selected in setupTabs and announced on the event bus.
     */
    private var fragmentId: Int = 0
    private lateinit var sessionMenuViewModel: SessionMenuViewModel
    private var userType: Int = 1
    /**
     * TextView of the highlighted tab. deselectPreviousTab greys it out before the listener
     * highlights the next one.
     */
    private var selectedTabView: TextView? = null
    /**
     * Position of the highlighted tab, kept apart from the text because the Room label changes
     * with the count.
     */
    private var selectedTab: Int = 0
    /**
     * Index-aligned with tabIcons. setupTabs swaps both for single-entry arrays when userType is
     * 1.
     */
    private var tabTitles = arrayOf("Chat", "Room", "Settings")
    private var tabIcons = arrayOf(
        R.drawable.ic_chat_active,
        R.drawable.ic_room_inactive,
        R.drawable.ic_settings_inactive
    )

    private fun observeRoomCount() {
        // The activity is the lifecycle owner, so the observer can outlive this fragment's view.
        // onRoomCountChanged therefore checks isAdded before touching the tabs.
        LiveChatSocket.getInstance().getParticipantSize().observe(requireActivity()) {
            onRoomCountChanged(it)
        }
    }

    private fun onRoomCountChanged(it: Int?) {
        if (isAdded) {
            requireActivity().runOnUiThread {
                setRoomTabCount(it)
            }
        }
    }

    /**
     * Only reached for userType 0, where tab 1 exists. A count of 5 gives "Room (5)", and a null
     * count is printed as "null".
     */
    private fun setRoomTabCount(it: Int?) {
        val roomTabView = sessionMenuFragmentBinding.tabLayout.getTabAt(1)?.customView
        // setupTabs sets the tabName TextView itself as the custom view, and findViewById also
        // matches the view's own id, so this returns that view.
        val tabNameTextView = roomTabView?.findViewById<View>(R.id.tabName) as TextView
        tabNameTextView.text = "${tabTitles[1]} ($it)"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        fragmentId = arguments?.getInt("FRAGMENT_ID")!!
        userType = arguments?.getInt("USER_TYPE")!!
        // The ViewModel is scoped to the activity, so it is shared with anything else that
        // requests it from the same activity.
        sessionMenuViewModel = ViewModelProvider(requireActivity()).get(SessionMenuViewModel::class.java)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        sessionMenuFragmentBinding = DataBindingUtil.inflate(
            inflater,
            R.layout.session_menu_fragment, container, false
        )

        sessionMenuFragmentBinding.setViewModel(sessionMenuViewModel)
        sessionMenuFragmentBinding.lifecycleOwner = this
        // Must run before observeRoomCount and the event below, because both rely on tabs that
        // already exist.
        setupTabs()
        sessionMenuFragmentBinding.backButton.setOnClickListener {
            onBackClicked()
        }

        if (userType == 0)
            observeRoomCount()

        // For a nonzero id, the select() call in setupTabs has already fired the listener, and the
        // listener sent an event for the same position.
        if (fragmentId == 0) addChildFragment()
        else LiveChatSocket.getInstance().eventBus.send(FragmentChangeEvent(
            R.id.fragmentContainerSessionMenu,
            fragmentId,
            0
        ))
        return sessionMenuFragmentBinding.root
    }

    private fun onBackClicked() {
        requireActivity().onBackPressed()
    }

    private fun addChildFragment() {
        // Uses the activity's fragment manager, not this fragment's child manager.
        val ft = requireActivity().supportFragmentManager.beginTransaction()
        // The four animations are for enter, exit, pop-enter and pop-exit.
        ft.setCustomAnimations(R.anim.anim_enter_from_right, R.anim.anim_exit_to_left, R.anim.anim_enter_from_left, R.anim.anim_exit_to_right)
        ft.replace(
            R.id.fragmentContainerSessionMenu,
            ChatFragment.create()
        )
        // Runs before commit, which only schedules the transaction.
        LiveChatSocket.getInstance().resetHandRaiseCount()
        ft.commit()

    }

    @SuppressLint("InflateParams")
    private fun setupTabs() {
        if (userType == 1) {
            tabIcons = arrayOf(R.drawable.ic_chat_active)
            tabTitles = arrayOf("Chat")
        }

        for (i in tabTitles.indices) {
            val tabView: LinearLayout = LayoutInflater.from(requireActivity())
                .inflate(R.layout.custom_tab_layout, null) as LinearLayout
            val textView =
                tabView.findViewById<View>(R.id.tabName) as TextView
            textView.text = tabTitles[i]
            textView.setCompoundDrawablesWithIntrinsicBounds(
                0,
                tabIcons[i],
                0,
                0
            )
            // Adding the first tab to an empty TabLayout selects it. That happens before the
            // listener is registered, so the listener never sees it.
            sessionMenuFragmentBinding.tabLayout.addTab(sessionMenuFragmentBinding.tabLayout.newTab())
            sessionMenuFragmentBinding.tabLayout.getTabAt(i)?.setCustomView(textView)
            // The automatic first selection never reaches the listener, so tab 0 gets its black
            // text here.
            if (i == 0) {
                // Context.getColor exists only from API 23. Older devices go through
                // ContextCompat.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    textView.setTextColor(requireActivity().getColor(android.R.color.black))
                } else {
                    textView.setTextColor(
                        ContextCompat.getColor(requireContext(), android.R.color.black)
                    )
                }
            }


        }
        // After the loop the selected position is 0, so this holds the Chat label.
        selectedTabView =
            sessionMenuFragmentBinding.tabLayout.getTabAt(sessionMenuFragmentBinding.tabLayout.selectedTabPosition)?.customView?.findViewById<View>(
                R.id.tabName
            ) as TextView
        sessionMenuFragmentBinding.tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabUnselected(tab: TabLayout.Tab) {

            }

            override fun onTabReselected(tab: TabLayout.Tab) {
            }

            override fun onTabSelected(tab: TabLayout.Tab) {
                deselectPreviousTab()
                // Positions outside 0..2 leave tabView null, and every later call on it is
                // skipped.
                val tabView = if (tab.position in 0..2)
                    tab.customView?.findViewById<View>(R.id.tabName) as TextView
                else null
                when (tab.position) {
                    0 -> tabView?.setCompoundDrawablesWithIntrinsicBounds(
                        0,
                        R.drawable.ic_chat_active,
                        0,
                        0
                    )
                    1 -> tabView?.setCompoundDrawablesWithIntrinsicBounds(
                        0,
                        R.drawable.ic_room_active,
                        0,
                        0
                    )
                    2 -> tabView?.setCompoundDrawablesWithIntrinsicBounds(
                        0,
                        R.drawable.ic_settings_active,
                        0,
                        0
                    )
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    tabView?.setTextColor(requireActivity().getColor(android.R.color.black))
                } else {
                    tabView?.setTextColor(
                        ContextCompat.getColor(
                            requireContext(),
                            android.R.color.black
                        )
                    )
                }
                LiveChatSocket.getInstance().eventBus.send(FragmentChangeEvent(
                    R.id.fragmentContainerSessionMenu,
                    tab.position,
                    0
                ))
                selectedTabView = tabView
                selectedTab = tab.position
            }

        })
        // select() fires onTabSelected, which greys out Chat, highlights this tab and sends its
        // FragmentChangeEvent.
        if (fragmentId > 0)
            sessionMenuFragmentBinding.tabLayout.getTabAt(fragmentId)?.select()
    }

    private fun deselectPreviousTab() {
        val view = selectedTabView
        // If no view is recorded, the text below becomes "null", which matches no branch.
        view?.setTextColor(ContextCompat.getColor(requireContext(), R.color.colorGray))
        // The Room tab's text carries the participant count, so it is matched by position
        val tabTitle = if (selectedTab == 1) "Room" else view?.text.toString()
        when (tabTitle) {
            "Chat" -> view?.setCompoundDrawablesWithIntrinsicBounds(
                0,
                R.drawable.ic_chat_inactive,
                0,
                0
            )
            "Room" -> view?.setCompoundDrawablesWithIntrinsicBounds(
                0,
                R.drawable.ic_room_inactive,
                0,
                0
            )
            "Settings" -> view?.setCompoundDrawablesWithIntrinsicBounds(
                0,
                R.drawable.ic_settings_inactive,
                0,
                0
            )
        }
    }
}
