package com.pspdfkit.ui.tabs

import com.pspdfkit.ui.DocumentDescriptor

/** A tab of the tab bar, showing one open document. */
class PdfTabBarItem(val documentDescriptor: DocumentDescriptor)
