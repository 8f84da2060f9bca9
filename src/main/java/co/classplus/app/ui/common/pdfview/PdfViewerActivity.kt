package co.classplus.app.ui.common.pdfview

import app.ui.bare.BareActivity

/**
 * Document: a bare screen that shows its title.
 */
class PdfViewerActivity : BareActivity()
