/*
 * Defines the ordered set of feature pages for a pager, each pairing a raw animation resource with
 * a title and a description string resource. A page's position is its declaration ordinal, so the
 * order of the constants is the order of the pages. The entries collection exposes every constant
 * and is built once from values().
 */
package com.pspdfkit.viewer.billing.ui.pager;

import com.pspdfkit.viewer.shared.R;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum FeaturePage {
	CONTENT_EDITING_PAGE(
			R.raw.anim_content_editing,
			R.string.content_editing_title,
			R.string.content_editing_description
	),
	REDACTION_AND_MEASUREMENT_TOOLS_PAGE(
			R.raw.anim_measurement_tools,
			R.string.advanced_annotation_tools_title,
			R.string.advanced_annotation_tools_description
	),
	DOCUMENT_MERGING_PAGE(
			R.raw.anim_merge_documents,
			R.string.document_merging_title,
			R.string.document_merging_description
	),
	ADVANCED_SETTINGS_PAGE(
			R.raw.anim_advanced_settings,
			R.string.advanced_settings,
			R.string.advanced_settings_description
	),
	COMMENTS_PAGE(
			R.raw.anim_comments,
			R.string.comments_title,
			R.string.comments_description
	),
	DOCUMENT_INFO_PAGE(
			R.raw.anim_document_info,
			R.string.document_info_title,
			R.string.document_info_description
	),
	IMAGE_EDITING_PAGE(
			R.raw.anim_image_editing,
			R.string.image_editing_title,
			R.string.image_editing_description
	),
	MORE_PAGE(
			R.raw.anim_and_more,
			R.string.and_much_more_title,
			R.string.and_much_more_description
	);

	/**
	 * Built once at class load from values(), so it lists the constants in declaration order as an
	 * unmodifiable list.
	 */
	private static final EnumEntries entries = EnumEntriesKt.enumEntries(values());

	private final int animationResourceId;

	private final int titleResourceId;

	private final int descriptionResourceId;

	FeaturePage ( int animationResourceId, int titleResourceId, int descriptionResourceId ) {
		this.animationResourceId = animationResourceId;
		this.titleResourceId = titleResourceId;
		this.descriptionResourceId = descriptionResourceId;
	}

	public static EnumEntries getEntries ( ) {
		return entries;
	}
	public final int getAnimationResourceId ( ) {
		return this.animationResourceId;
	}

	public final int getDescriptionResourceId ( ) {
		return this.descriptionResourceId;
	}
	/**
	 * Comes from ordinal(), so reordering or inserting constants shifts every later page; for
	 * example, COMMENTS_PAGE is at 4.
	 */
	public final int getPosition ( ) {
		return ordinal ( );
	}

	public final int getTitleResourceId ( ) {
		return this.titleResourceId;
	}
}
