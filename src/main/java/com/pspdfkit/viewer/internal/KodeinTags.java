/*
 * Tag that sets the cover-folder File key apart from an untagged File key.
 */
package com.pspdfkit.viewer.internal;

public enum KodeinTags {
	CoverFolder;
}
