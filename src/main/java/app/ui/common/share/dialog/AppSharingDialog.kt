package app.ui.common.share.dialog

import app.youtube.controls.ShareDialogHelper

/** The share offered after a test is made: the same share as the other screens'. */
typealias AppSharingDialog = ShareDialogHelper
