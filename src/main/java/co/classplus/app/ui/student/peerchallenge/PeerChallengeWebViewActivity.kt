package co.classplus.app.ui.student.peerchallenge

import app.ui.bare.BareActivity

/**
 * Peer challenge: a bare screen that shows its title.
 */
class PeerChallengeWebViewActivity : BareActivity()
