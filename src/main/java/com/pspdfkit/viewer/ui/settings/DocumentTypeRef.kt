/*
 * Empty subclass of aj with Document as its type argument; adds nothing.
 */
package com.pspdfkit.viewer.ui.settings

import com.e.a.a.aj
import com.pspdfkit.viewer.license.Document

class DocumentTypeRef : aj<Document>()
