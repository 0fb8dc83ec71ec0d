/*
 * Empty subclass of aj with IndexingConfig as its type argument; adds nothing.
 */
package com.pspdfkit.viewer.ui.settings

import com.e.a.a.aj
import com.pspdfkit.viewer.modules.fts.IndexingConfig

class IndexingTypeRef : aj<IndexingConfig>()
