/*
 * Shows three setting switches for a live session, seeded from newInstance arguments, and reacts
 * to taps on the chat and raise-hand switches. onAttach reads the arguments, and onCreate fetches
 * the activity-scoped SettingsViewModel. onCreateView binds both and then calls refreshSwitches,
 * which sets the switch states, description texts, click listeners and agoraView visibility. For
 * the chat switch, isFromAgora decides between sending a participant event plus an event-bus
 * message through LiveChatSocket, or calling GoLiveActivity.onSettingChanged. The raise-hand
 * switch reports only through onSettingChanged, and only when that callback is set.
 */
package app.live.fragments

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import app.live.viewmodel.SettingsViewModel
import app.livechat.events.ChatDisabledEvent
import app.livechat.events.ChatEnabledEvent
import app.livechat.socket.LiveChatSocket
import app.ui.binding.SettingsFragmentBinding
import co.classplus.app.ui.live.GoLiveActivity
import co.iron.psvql.R

class SettingsFragment : Fragment(), View.OnClickListener {

    companion object {
        /**
         * The last two flags default so that older call sites can pass only the chat and sound
         * flags.
         */
        fun newInstance(
            isChatAllowed: Boolean,
            isHandRaisedSoundAllowed: Boolean,
            isRaiseHandRequestAllowed: Boolean = true,
            isFromAgora: Boolean = false
        ): SettingsFragment {
            val fragment = SettingsFragment()
            val args = Bundle()
            args.putBoolean("isHandRaisedSoundAllowed", isHandRaisedSoundAllowed)
            args.putBoolean("isChatAllowed", isChatAllowed)
            args.putBoolean("isRaiseHandRequestAllowed", isRaiseHandRequestAllowed)
            args.putBoolean("isFromAgora", isFromAgora)
            fragment.arguments = args
            return fragment
        }
    }

    private lateinit var settingsFragmentBinding: SettingsFragmentBinding
    private lateinit var settingsViewModel: SettingsViewModel
    /**
     * These defaults apply only when there is no arguments bundle at all. A bundle missing a key
     * yields false from getBoolean.
     */
    private var isChatAllowed: Boolean = true
    private var isHandRaisedSoundAllowed: Boolean = true
    private var isRaiseHandRequestAllowed: Boolean = true
    private var isFromAgora = false

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Runs before onCreate and onCreateView, so refreshSwitches sees the argument values.
        arguments?.let {
            isHandRaisedSoundAllowed = it.getBoolean("isHandRaisedSoundAllowed")
            isChatAllowed = it.getBoolean("isChatAllowed")
            isRaiseHandRequestAllowed = it.getBoolean("isRaiseHandRequestAllowed")
            isFromAgora = it.getBoolean("isFromAgora")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        settingsViewModel = ViewModelProvider(requireActivity()).get(SettingsViewModel::class.java)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        settingsFragmentBinding = DataBindingUtil.inflate(
            inflater,
            R.layout.settings_fragment, container, false
        )
        settingsFragmentBinding.setSettingsViewModel(settingsViewModel)
        // Lets bound LiveData in the layout follow this fragment's lifecycle.
        settingsFragmentBinding.lifecycleOwner = this

        // Seeds the switches before their click listeners are attached. Setting isChecked in code
        // does not call an OnClickListener in any case.
        refreshSwitches()
        return settingsFragmentBinding.root
    }

    override fun onClick(view: View?) {
        // Only the three switches registered in refreshSwitches send clicks here.
        when (view!!.id) {
            R.id.switchRepliesChat -> {
                if (!isFromAgora) {
                    // A CompoundButton toggles before its click listener runs, so isChecked is
                    // already the new state.
                    if (settingsFragmentBinding.switchRepliesChat.isChecked) {
                        settingsFragmentBinding.chatDescription.text =
                            resources.getString(R.string.turn_off_chat_description)

                        val msg = resources.getString(R.string.chat_enabled)
                        // Code 98 is the same value this switch passes to onSettingChanged in the
                        // isFromAgora branch.
                        LiveChatSocket.getInstance().sendParticipantEvent(
                            true,
                            98,
                            msg
                        )
                        LiveChatSocket.getInstance().eventBus.send(ChatEnabledEvent())
                    } else {
                        val msg = resources.getString(R.string.chat_disabled)
                        LiveChatSocket.getInstance().sendParticipantEvent(
                            false,
                            98,
                            msg
                        )
                        LiveChatSocket.getInstance().eventBus.send(ChatDisabledEvent())
                    }
                } else {
                    if (settingsFragmentBinding.switchRepliesChat.isChecked) {
                        settingsFragmentBinding.chatDescription.text =
                            resources.getString(R.string.turn_off_chat_description)
                    } else {
                        settingsFragmentBinding.chatDescription.text =
                            resources.getString(R.string.turn_on_chat_description)
                    }
                    // The callback receives the code, an empty string and the new switch state.
                    // Nothing happens if it is null.
                    GoLiveActivity.onSettingChanged?.invoke(98, "", settingsFragmentBinding.switchRepliesChat.isChecked)
                }
            }
            R.id.switchHandRaiseRequest -> {
                if (settingsFragmentBinding.switchHandRaiseRequest.isChecked) {
                    settingsFragmentBinding.handRaiseDescription.text =
                        resources.getString(R.string.turn_off_raise_hand_request_description)
                } else {
                    settingsFragmentBinding.handRaiseDescription.text =
                        resources.getString(R.string.turn_on_raise_hand_request_description)
                }
                // Reports the raise-hand switch with code 99 in the same form as the chat switch.
                GoLiveActivity.onSettingChanged
                    ?.invoke(99, "", settingsFragmentBinding.switchHandRaiseRequest.isChecked)
            }
        }
    }

    private fun refreshSwitches() {
        settingsFragmentBinding.switchHandRaisedSound.isChecked = isHandRaisedSoundAllowed
        settingsFragmentBinding.switchRepliesChat.isChecked = isChatAllowed
        settingsFragmentBinding.switchHandRaiseRequest.isChecked = isRaiseHandRequestAllowed
        // Each description describes the opposite action: an allowed setting shows the "turn off"
        // text.
        if (isChatAllowed)
            settingsFragmentBinding.chatDescription.text =
                resources.getString(R.string.turn_off_chat_description)
        else
            settingsFragmentBinding.chatDescription.text =
                resources.getString(R.string.turn_on_chat_description)

        if (isRaiseHandRequestAllowed)
            settingsFragmentBinding.handRaiseDescription.text =
                resources.getString(R.string.turn_off_raise_hand_request_description)
        else
            settingsFragmentBinding.handRaiseDescription.text =
                resources.getString(R.string.turn_on_raise_hand_request_description)
        settingsFragmentBinding.switchHandRaisedSound.setOnClickListener(this)
        settingsFragmentBinding.switchRepliesChat.setOnClickListener(this)
        settingsFragmentBinding.switchHandRaiseRequest.setOnClickListener(this)
        // agoraView is shown only when isFromAgora is set, the same flag that routes chat changes
        // to onSettingChanged.
        if (isFromAgora)
            settingsFragmentBinding.agoraView.visibility = View.VISIBLE
        else
            settingsFragmentBinding.agoraView.visibility = View.GONE
    }

}
