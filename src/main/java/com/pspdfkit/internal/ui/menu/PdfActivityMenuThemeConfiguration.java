/*
 * Reads the action-bar icon styling from a context's theme once, when the object is built, and
 * keeps it as immutable values for the activity menu. The constructor resolves the
 * pspdf__ActionBarIcons attributes to two color ints and one drawable resource id per icon and
 * state, each with a fixed fallback. It then recycles the TypedArray and loads a Drawable for
 * every id through ViewUtils. The getters only return these fields, so callers see the theme as it
 * was at construction, and a theme change needs a new instance.
 */
package com.pspdfkit.internal.ui.menu;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;

import com.pspdfkit.R;
import com.pspdfkit.internal.utilities.ViewUtils;

/**
 * A holder for theme values used to configure the activity menu icons.
 */
@SuppressWarnings("PMD")
public final class PdfActivityMenuThemeConfiguration {
    public static final int $stable = 8;

    /**
     * Drawables loaded in the constructor from the resource ids declared below. Each getter
     * returns this same instance on every call, so any state a caller sets on it, such as bounds
     * or a tint, is also seen by every later caller of that getter.
     */
    private final Drawable thumbnailGridIconDrawable;

    private final Drawable thumbnailGridIconActivatedDrawable;
    private final Drawable documentEditorIconDrawable;
    private final Drawable documentEditorIconActivatedDrawable;
    private final Drawable outlineIconDrawable;
    private final Drawable outlineIconActivatedDrawable;
    private final Drawable searchIconDrawable;
    private final Drawable searchIconActivatedDrawable;
    private final Drawable editAnnotationsIconDrawable;
    private final Drawable editAnnotationsIconActivatedDrawable;
    /**
     * The AI assistant, share and print icons each have a single drawable. The class reads no
     * activated variant for them.
     */
    private final Drawable aiAssistantDrawable;
    private final Drawable editContentIconDrawable;
    private final Drawable editContentIconActivatedDrawable;
    private final Drawable signatureIconDrawable;
    private final Drawable signatureIconActivatedDrawable;
    private final Drawable shareIconDrawable;
    private final Drawable printIconDrawable;
    private final Drawable settingsIconDrawable;
    private final Drawable settingsIconActivatedDrawable;
    private final Drawable infoViewIconDrawable;
    private final Drawable infoViewIconActivatedDrawable;
    private final Drawable readerViewIconDrawable;
    private final Drawable readerViewIconActivatedDrawable;

    /**
     * These two are resolved color ints, not color resource ids. Both fall back to the same
     * pspdf__onPrimaryLight color, so unless the theme sets pspdf__iconsColorActivated, regular
     * and activated icons get one color.
     */
    private final int iconsColor;
    private final int iconsColorActivated;
    /**
     * Drawable resource ids read from the theme. Each ...Drawable field is loaded from the id of
     * the same name, so the id getter and the Drawable getter of one icon and state refer to the
     * same resource.
     */
    private final int outlineIcon;
    private final int outlineIconActivated;
    private final int searchIcon;
    private final int searchIconActivated;
    private final int thumbnailGridIcon;
    private final int thumbnailGridIconActivated;
    private final int documentEditorIcon;
    private final int documentEditorIconActivated;
    private final int editAnnotationsIcon;
    private final int editAnnotationsIconActivated;
    private final int aiAssistantIcon;
    private final int editContentIcon;
    private final int editContentIconActivated;
    private final int signatureIcon;
    private final int signatureIconActivated;
    private final int shareIcon;
    private final int printIcon;
    private final int settingsIcon;
    private final int settingsIconActivated;
    private final int readerViewIcon;
    private final int readerViewIconActivated;
    private final int infoViewIcon;
    private final int infoViewIconActivated;

    /**
     * Initializes PdfActivityMenuThemeConfiguration using values from the theme.
     *
     * @param context is used to access resources and resolve styles from the theme.
     */
    public PdfActivityMenuThemeConfiguration(@NonNull final Context context) {
        // Load values from the theme.

        TypedArray actionBarStyle = context.getTheme().obtainStyledAttributes(
                null,
                R.styleable.pspdf__ActionBarIcons,
                R.attr.pspdf__actionBarIconsStyle,
                R.style.PSPDFKit_ActionBarIcons);

        // Icon colors for the regular and activated states.
        iconsColor = actionBarStyle.getColor(R.styleable.pspdf__ActionBarIcons_pspdf__iconsColor,
            context.getColor(R.color.pspdf__onPrimaryLight));
        // The activated color has the same fallback as the regular color. TypedArray.getColor
        // returns the fallback only when the resolved style does not define the attribute.
        iconsColorActivated = actionBarStyle.getColor(R.styleable.pspdf__ActionBarIcons_pspdf__iconsColorActivated,
            context.getColor(R.color.pspdf__onPrimaryLight));

        // No AttributeSet is passed, so values come from the theme. They are taken mainly from the
        // style that the theme's pspdf__actionBarIconsStyle attribute points to, or from
        // PSPDFKit_ActionBarIcons when the theme leaves that attribute unset. The second argument
        // of getResourceId is used only when neither defines the attribute.
        outlineIcon = actionBarStyle.getResourceId(R.styleable.pspdf__ActionBarIcons_pspdf__outlineIcon, R.drawable.pspdf__ic_outline);
        searchIcon = actionBarStyle.getResourceId(R.styleable.pspdf__ActionBarIcons_pspdf__searchIcon, R.drawable.pspdf__ic_search);
        thumbnailGridIcon = actionBarStyle.getResourceId(R.styleable.pspdf__ActionBarIcons_pspdf__gridIcon, R.drawable.pspdf__ic_thumbnails);
        documentEditorIcon = actionBarStyle.getResourceId(R.styleable.pspdf__ActionBarIcons_pspdf__documentEditorIcon, R.drawable.pspdf__ic_edit);
        editAnnotationsIcon = actionBarStyle.getResourceId(R.styleable.pspdf__ActionBarIcons_pspdf__editAnnotationsIcon, R.drawable.pspdf__ic_edit_annotations);
        // The AI assistant icon is read without an activated counterpart.
        aiAssistantIcon = actionBarStyle.getResourceId(R.styleable.pspdf__ActionBarIcons_pspdf__aiAssistantIcon, R.drawable.pspdf__ic_ai_assistant);
        // The fallback is a fixed resource id, not the value just read for the regular icon. For
        // example, a theme that sets only pspdf__editAnnotationsIcon to its own drawable still
        // gets pspdf__ic_edit_annotations for the activated state.
        editAnnotationsIconActivated = actionBarStyle.getResourceId(R.styleable.pspdf__ActionBarIcons_pspdf__editAnnotationsIconActivated, R.drawable.pspdf__ic_edit_annotations);
        editContentIcon = actionBarStyle.getResourceId(R.styleable.pspdf__ActionBarIcons_pspdf__editContentIcon, R.drawable.pspdf__ic_edit_content);
        editContentIconActivated = actionBarStyle.getResourceId(R.styleable.pspdf__ActionBarIcons_pspdf__editContentIconActivated, R.drawable.pspdf__ic_edit_content);
        signatureIcon = actionBarStyle.getResourceId(R.styleable.pspdf__ActionBarIcons_pspdf__signatureIcon, R.drawable.pspdf__ic_signature);
        signatureIconActivated = actionBarStyle.getResourceId(R.styleable.pspdf__ActionBarIcons_pspdf__signatureIconActivated, R.drawable.pspdf__ic_signature);
        // Share and print are each read once. No activated attributes are queried for them.
        shareIcon = actionBarStyle.getResourceId(R.styleable.pspdf__ActionBarIcons_pspdf__shareIcon, R.drawable.pspdf__ic_share);
        printIcon = actionBarStyle.getResourceId(R.styleable.pspdf__ActionBarIcons_pspdf__printIcon, R.drawable.pspdf__ic_print);
        settingsIcon = actionBarStyle.getResourceId(R.styleable.pspdf__ActionBarIcons_pspdf__settingsIcon, R.drawable.pspdf__ic_settings);
        // Like most activated icons, the outline icon falls back to the same drawable as its
        // regular state. Without a theme override, both ids are equal.
        outlineIconActivated = actionBarStyle.getResourceId(R.styleable.pspdf__ActionBarIcons_pspdf__outlineIconActivated, R.drawable.pspdf__ic_outline);
        searchIconActivated = actionBarStyle.getResourceId(R.styleable.pspdf__ActionBarIcons_pspdf__searchIconActivated, R.drawable.pspdf__ic_search);
        // The thumbnail grid is the only icon whose activated fallback is a separate drawable,
        // pspdf__ic_thumbnails_active, rather than the regular state's drawable.
        thumbnailGridIconActivated = actionBarStyle.getResourceId(R.styleable.pspdf__ActionBarIcons_pspdf__gridIconActivated, R.drawable.pspdf__ic_thumbnails_active);
        documentEditorIconActivated = actionBarStyle.getResourceId(R.styleable.pspdf__ActionBarIcons_pspdf__documentEditorIconActivated, R.drawable.pspdf__ic_edit);
        settingsIconActivated = actionBarStyle.getResourceId(R.styleable.pspdf__ActionBarIcons_pspdf__settingsIconActivated, R.drawable.pspdf__ic_settings);
        readerViewIcon = actionBarStyle.getResourceId(R.styleable.pspdf__ActionBarIcons_pspdf__readerViewIcon, R.drawable.pspdf__ic_reader_view);
        readerViewIconActivated = actionBarStyle.getResourceId(R.styleable.pspdf__ActionBarIcons_pspdf__readerViewIconActivated, R.drawable.pspdf__ic_reader_view);
        infoViewIcon = actionBarStyle.getResourceId(R.styleable.pspdf__ActionBarIcons_pspdf__infoViewIcon, R.drawable.pspdf__ic_info);
        infoViewIconActivated = actionBarStyle.getResourceId(R.styleable.pspdf__ActionBarIcons_pspdf__infoViewIconActivated, R.drawable.pspdf__ic_info);
        // Every read from the TypedArray must come before this call. A recycled TypedArray throws
        // when it is used again. The Drawable loads below depend only on the ids already copied
        // into fields.
        actionBarStyle.recycle();

        // From here on, all 23 resource ids are turned into Drawables through the same context
        // whose theme supplied them. Each load depends only on its own id field, so the order of
        // these assignments has no effect.
        thumbnailGridIconDrawable = ViewUtils.getDrawable(context, thumbnailGridIcon);

        // With neither grid attribute set, this loads pspdf__ic_thumbnails_active, which differs
        // from the drawable loaded just above. For every other regular and activated pair, the
        // fallbacks load the same resource twice.
        thumbnailGridIconActivatedDrawable = ViewUtils.getDrawable(context, thumbnailGridIconActivated);

        documentEditorIconDrawable = ViewUtils.getDrawable(context, documentEditorIcon);

        documentEditorIconActivatedDrawable = ViewUtils.getDrawable(context, documentEditorIconActivated);

        outlineIconDrawable = ViewUtils.getDrawable(context, outlineIcon);

        outlineIconActivatedDrawable = ViewUtils.getDrawable(context, outlineIconActivated);

        searchIconDrawable = ViewUtils.getDrawable(context, searchIcon);

        searchIconActivatedDrawable = ViewUtils.getDrawable(context, searchIconActivated);

        editAnnotationsIconDrawable = ViewUtils.getDrawable(context, editAnnotationsIcon);

        // The AI assistant has only this one Drawable, since no activated id was read for it.
        aiAssistantDrawable = ViewUtils.getDrawable(context, aiAssistantIcon);

        editAnnotationsIconActivatedDrawable = ViewUtils.getDrawable(context, editAnnotationsIconActivated);

        editContentIconDrawable = ViewUtils.getDrawable(context, editContentIcon);

        editContentIconActivatedDrawable = ViewUtils.getDrawable(context, editContentIconActivated);

        signatureIconDrawable = ViewUtils.getDrawable(context, signatureIcon);

        signatureIconActivatedDrawable = ViewUtils.getDrawable(context, signatureIconActivated);

        shareIconDrawable = ViewUtils.getDrawable(context, shareIcon);

        printIconDrawable = ViewUtils.getDrawable(context, printIcon);

        settingsIconDrawable = ViewUtils.getDrawable(context, settingsIcon);

        settingsIconActivatedDrawable = ViewUtils.getDrawable(context, settingsIconActivated);

        infoViewIconDrawable = ViewUtils.getDrawable(context, infoViewIcon);

        infoViewIconActivatedDrawable = ViewUtils.getDrawable(context, infoViewIconActivated);

        readerViewIconDrawable = ViewUtils.getDrawable(context, readerViewIcon);

        readerViewIconActivatedDrawable = ViewUtils.getDrawable(context, readerViewIconActivated);
    }

    /**
     * Drawable for the aiAssistant icon.
     */
    @NonNull
    public Drawable getAiAssistantDrawable() {
        // Returns the instance loaded in the constructor, not a fresh Drawable. There is no
        // activated Drawable getter for this icon.
        return aiAssistantDrawable;
    }

    /**
     * Resource id for the aiAssistant icon.
     */
    @DrawableRes
    public int getAiAssistantIcon() {
        // Returning the id lets a caller load its own Drawable from it instead of using the shared
        // instance from getAiAssistantDrawable.
        return aiAssistantIcon;
    }

    /**
     * Resource id for the documentEditorIcon icon.
     */
    @DrawableRes
    public int getDocumentEditorIcon() {
        return documentEditorIcon;
    }

    /**
     * Resource id for the documentEditorIconActivated icon.
     */
    @DrawableRes
    public int getDocumentEditorIconActivated() {
        // When the theme leaves this unset, it equals getDocumentEditorIcon, since both fall back
        // to pspdf__ic_edit.
        return documentEditorIconActivated;
    }

    /**
     * Drawable of the documentEditorIconActivated icon.
     */
    @NonNull
    public Drawable getDocumentEditorIconActivatedDrawable() {
        // Same instance on every call. It was loaded from getDocumentEditorIconActivated's id
        // during construction.
        return documentEditorIconActivatedDrawable;
    }

    /**
     * Drawable of the documentEditorIcon icon.
     */
    @NonNull
    public Drawable getDocumentEditorIconDrawable() {
        return documentEditorIconDrawable;
    }

    /**
     * Resource id for the editAnnotationsIcon icon.
     */
    @DrawableRes
    public int getEditAnnotationsIcon() {
        return editAnnotationsIcon;
    }

    /**
     * Resource id for the editAnnotationsIconActivated icon.
     */
    @DrawableRes
    public int getEditAnnotationsIconActivated() {
        // Falls back to pspdf__ic_edit_annotations whether or not the theme overrides the regular
        // edit-annotations icon.
        return editAnnotationsIconActivated;
    }

    /**
     * Drawable for the editAnnotationsIconActivated icon.
     */
    @NonNull
    public Drawable getEditAnnotationsIconActivatedDrawable() {
        return editAnnotationsIconActivatedDrawable;
    }

    /**
     * Drawable for the editAnnotationsIcon icon.
     */
    @NonNull
    public Drawable getEditAnnotationsIconDrawable() {
        return editAnnotationsIconDrawable;
    }

    /**
     * Resource id for the editContentIcon icon.
     */
    @DrawableRes
    public int getEditContentIcon() {
        return editContentIcon;
    }

    /**
     * Resource id for the editContentIconActivated icon.
     */
    @DrawableRes
    public int getEditContentIconActivated() {
        // Falls back to pspdf__ic_edit_content, the same id as the regular edit-content icon, when
        // the theme does not set it.
        return editContentIconActivated;
    }

    /**
     * Drawable for the editContentIconActivated icon.
     */
    @NonNull
    public Drawable getEditContentIconActivatedDrawable() {
        return editContentIconActivatedDrawable;
    }

    /**
     * Drawable for the editContentIcon icon.
     */
    @NonNull
    public Drawable getEditContentIconDrawable() {
        return editContentIconDrawable;
    }

    /**
     * Icon color to use for regular state icons.
     */
    @ColorInt
    public int getIconsColor() {
        // Already resolved to a color int, so it can be used for tinting without another resource
        // lookup.
        return iconsColor;
    }

    /**
     * Icon color to use for activated state icons
     */
    @ColorInt
    public int getIconsColorActivated() {
        // Equals getIconsColor when the theme sets neither color attribute, since both fall back
        // to pspdf__onPrimaryLight.
        return iconsColorActivated;
    }

    /**
     * Resource id of the infoViewIcon icon.
     */
    @DrawableRes
    public int getInfoViewIcon() {
        return infoViewIcon;
    }

    /**
     * Resource id of the infoViewIconActivated icon.
     */
    @DrawableRes
    public int getInfoViewIconActivated() {
        // Falls back to pspdf__ic_info, the same id as getInfoViewIcon, when the theme does not
        // set it.
        return infoViewIconActivated;
    }

    /**
     * Drawable of the infoViewIconActivated icon.
     */
    @NonNull
    public Drawable getInfoViewIconActivatedDrawable() {
        return infoViewIconActivatedDrawable;
    }

    /**
     * Drawable of the infoViewIcon icon.
     */
    @NonNull
    public Drawable getInfoViewIconDrawable() {
        return infoViewIconDrawable;
    }

    /**
     * Resource id of the outlineIcon icon.
     */
    @DrawableRes
    public int getOutlineIcon() {
        return outlineIcon;
    }

    /**
     * Resource id of the outlineIconActivated icon.
     */
    @DrawableRes
    public int getOutlineIconActivated() {
        // Falls back to pspdf__ic_outline, the same id as getOutlineIcon, when the theme does not
        // set it.
        return outlineIconActivated;
    }

    /**
     * Drawable for the outlineIconActivated icon.
     */
    @NonNull
    public Drawable getOutlineIconActivatedDrawable() {
        return outlineIconActivatedDrawable;
    }

    /**
     * Drawable for the outlineIcon icon.
     */
    @NonNull
    public Drawable getOutlineIconDrawable() {
        return outlineIconDrawable;
    }

    /**
     * Resource id of the printIcon icon.
     */
    @DrawableRes
    public int getPrintIcon() {
        // Print has no activated id or Drawable, so this id is the only one for the print icon.
        return printIcon;
    }

    /**
     * Drawable for the printIcon icon.
     */
    @NonNull
    public Drawable getPrintIconDrawable() {
        return printIconDrawable;
    }

    /**
     * Resource id for the readerViewIcon icon.
     */
    @DrawableRes
    public int getReaderViewIcon() {
        return readerViewIcon;
    }

    /**
     * Resource id for the readerViewIconActivated icon.
     */
    @DrawableRes
    public int getReaderViewIconActivated() {
        // Falls back to pspdf__ic_reader_view, the same id as getReaderViewIcon, when the theme
        // does not set it.
        return readerViewIconActivated;
    }

    /**
     * Drawable for the readerViewIconActivated icon.
     */
    @NonNull
    public Drawable getReaderViewIconActivatedDrawable() {
        return readerViewIconActivatedDrawable;
    }

    /**
     * Drawable for the readerViewIcon icon.
     */
    @NonNull
    public Drawable getReaderViewIconDrawable() {
        return readerViewIconDrawable;
    }

    /**
     * Resource id of the searchIcon icon.
     */
    @DrawableRes
    public int getSearchIcon() {
        return searchIcon;
    }

    /**
     * Resource id of the searchIconActivated icon.
     */
    @DrawableRes
    public int getSearchIconActivated() {
        // Falls back to pspdf__ic_search, the same id as getSearchIcon, when the theme does not
        // set it.
        return searchIconActivated;
    }

    /**
     * Drawable for the searchIconActivated icon.
     */
    @NonNull
    public Drawable getSearchIconActivatedDrawable() {
        return searchIconActivatedDrawable;
    }

    /**
     * Drawable for the searchIcon icon.
     */
    @NonNull
    public Drawable getSearchIconDrawable() {
        return searchIconDrawable;
    }

    /**
     * Resource id for the settingsIcon icon.
     */
    @DrawableRes
    public int getSettingsIcon() {
        return settingsIcon;
    }

    /**
     * Resource id of the settingsIconActivated icon.
     */
    @DrawableRes
    public int getSettingsIconActivated() {
        // Falls back to pspdf__ic_settings, the same id as getSettingsIcon, when the theme does
        // not set it.
        return settingsIconActivated;
    }

    /**
     * Drawable for the settingsIconActivated icon.
     */
    @NonNull
    public Drawable getSettingsIconActivatedDrawable() {
        return settingsIconActivatedDrawable;
    }

    /**
     * Drawable for the settingsIcon icon.
     */
    @NonNull
    public Drawable getSettingsIconDrawable() {
        return settingsIconDrawable;
    }

    /**
     * Resource id of the shareIcon icon.
     */
    @DrawableRes
    public int getShareIcon() {
        // Share has no activated id or Drawable, so this id is the only one for the share icon.
        return shareIcon;
    }

    /**
     * Drawable for the shareIcon icon.
     */
    @NonNull
    public Drawable getShareIconDrawable() {
        return shareIconDrawable;
    }

    /**
     * Resource id of the signatureIcon icon.
     */
    @DrawableRes
    public int getSignatureIcon() {
        return signatureIcon;
    }

    /**
     * Resource id of the signatureIconActivated icon.
     */
    @DrawableRes
    public int getSignatureIconActivated() {
        // Falls back to pspdf__ic_signature, the same id as getSignatureIcon, when the theme does
        // not set it.
        return signatureIconActivated;
    }

    /**
     * Drawable for the signatureIconActivated icon.
     */
    @NonNull
    public Drawable getSignatureIconActivatedDrawable() {
        return signatureIconActivatedDrawable;
    }

    /**
     * Drawable for the signatureIcon icon.
     */
    @NonNull
    public Drawable getSignatureIconDrawable() {
        return signatureIconDrawable;
    }

    /**
     * Resource id of the thumbnailGridIcon icon.
     */
    @DrawableRes
    public int getThumbnailGridIcon() {
        return thumbnailGridIcon;
    }

    /**
     * Resource id of the thumbnailGridIconActivated icon.
     */
    @DrawableRes
    public int getThumbnailGridIconActivated() {
        // This is the one activated id whose fallback differs from its regular counterpart:
        // pspdf__ic_thumbnails_active rather than pspdf__ic_thumbnails.
        return thumbnailGridIconActivated;
    }

    /**
     * Drawable of the thumbnailGridIconActivated icon.
     */
    @NonNull
    public Drawable getThumbnailGridIconActivatedDrawable() {
        return thumbnailGridIconActivatedDrawable;
    }

    /**
     * Drawable of the thumbnailGridIcon icon.
     */
    @NonNull
    public Drawable getThumbnailGridIconDrawable() {
        // Same instance on every call, loaded from getThumbnailGridIcon's id when the object was
        // constructed.
        return thumbnailGridIconDrawable;
    }
}
