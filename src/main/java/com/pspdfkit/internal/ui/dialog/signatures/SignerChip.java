/*
 * Shows a signer as a single-line text chip: long text is ellipsized at the end, a round avatar
 * built from theme attributes sits in the start compound drawable, and the background switches
 * between selectable and plain resources as the chip's clickable state changes. Construction sets
 * text properties and padding first, then the avatar, and last reads the initial selected state
 * from one attribute of the inflation attributes, defaulting to false. The height is always the
 * chip-height dimension, and the avatar uses that same size.
 */
package com.pspdfkit.internal.ui.dialog.signatures;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import com.pspdfkit.internal.ui.drawable.StateTintableShapeDrawable;
import com.pspdfkit.internal.utilities.LocalizationUtils;
import com.pspdfkit.internal.utilities.ViewUtils;
import com.pspdfkit.viewer.R;

import signer.DigitalSigner;

import styles.Styleables;

import view.ViewPaddingSupport;
import view.ViewSupport;

import widget.CompoundDrawableHelper;

import java.util.WeakHashMap;

public final class SignerChip extends AppCompatTextView {
    public SignerChip(Context context) {
        super(context, (AttributeSet) null);
        init((AttributeSet) null);
    }

    public SignerChip(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public SignerChip(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    @SuppressLint({"SetTextI18n"})
    private void init(AttributeSet attrs) {
        // The background and padding are set first; the selected state is read last from the XML
        // attribute and stays false when the attribute is absent.
        prepareChipProperties();
        prepareChipAvatar(attrs);
        TypedArray checkedAttribute = getContext().obtainStyledAttributes(attrs, new int[]{16842912});
        setSelected(checkedAttribute.getBoolean(0, false));
        checkedAttribute.recycle();
    }

    /**
     * Tints an oval with the color list at index 18, then, if index 19 gives a certificate
     * drawable, tints it with the color at index 20 (default -1) and insets it 4 dp on top of the
     * oval. Without that drawable, no avatar is set.
     */
    private void prepareChipAvatar(AttributeSet attrs) {
        TypedArray styledAttrs = getContext().obtainStyledAttributes(attrs, Styleables.SIGNATURE_LAYOUT, R.attr.pspdf__signatureLayoutStyle, R.style.PSPDFKit_SignatureLayout);
        // The chip height is used so the round avatar fills the full height that onMeasure
        // enforces.
        int avatarSize = getResources().getDimensionPixelSize(R.dimen.pspdf__signature_signer_chip_height);
        ShapeDrawable avatarShape = new StateTintableShapeDrawable(new OvalShape(), styledAttrs.getColorStateList(18));
        avatarShape.setIntrinsicWidth(avatarSize);
        avatarShape.setIntrinsicHeight(avatarSize);
        Drawable certificateDrawable = styledAttrs.getDrawable(19);
        if (certificateDrawable != null) {
            Drawable tinteddrawable = ViewUtils.tintDrawable(certificateDrawable, styledAttrs.getColor(20, -1));
            int padding = ViewUtils.dpToPx(getContext(), 4);
            Drawable[] drawableArr = {avatarShape, new InsetDrawable(tinteddrawable, padding)};
            CompoundDrawableHelper.setRelativeDrawables(this, new LayerDrawable(drawableArr), (Drawable) null, (Drawable) null, (Drawable) null);
        }
        styledAttrs.recycle();
    }

    /**
     * Sets the background from the current clickable state, keeps the text on one line and sets a
     * gap between avatar and text. The relative padding is zero at start, top and bottom and the
     * avatar padding at the end, so the avatar sits flush at the start edge while the text keeps a
     * gap before the end edge.
     */
    private void prepareChipProperties() {
        updateBackground();
        setSingleLine(true);
        setEllipsize(TextUtils.TruncateAt.END);
        int avatarPaddingPx = getResources().getDimensionPixelOffset(R.dimen.pspdf__signature_signer_chip_avatar_padding);
        setCompoundDrawablePadding(avatarPaddingPx);
        // Ensures the view support class is initialized.
        WeakHashMap viewMap = ViewSupport.weakViewMap;
        ViewPaddingSupport.setPaddingRelative(this, 0, 0, avatarPaddingPx, 0);
        setGravity(8388627);
    }

    /**
     * Picks the background from isClickable; it runs at construction and after every setClickable
     * call, so the background and clickability stay in step.
     */
    private void updateBackground() {
        if (isClickable()) {
            setBackgroundResource(R.drawable.pspdf__signature_signer_chip_background_selectable);
        } else {
            setBackgroundResource(R.drawable.pspdf__signature_signer_chip_background);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The incoming height spec is ignored and rebuilt from the chip-height dimension; the
        // width spec passes through unchanged.
        super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(getResources().getDimensionPixelSize(R.dimen.pspdf__signature_signer_chip_height), 1073741824));
    }

    /**
     * Restores the same compound-drawable gap and end padding as construction, but sets a
     * different gravity value than prepareChipProperties, so calling it also changes the text
     * alignment.
     */
    public void reapplyPadding() {
        int avatarPaddingPx = getResources().getDimensionPixelOffset(R.dimen.pspdf__signature_signer_chip_avatar_padding);
        setCompoundDrawablePadding(avatarPaddingPx);
        // Ensures the view support class is initialized.
        WeakHashMap viewMap = ViewSupport.weakViewMap;
        ViewPaddingSupport.setPaddingRelative(this, 0, 0, avatarPaddingPx, 0);
        setGravity(17);
    }

    @Override
    public void setClickable(boolean clickable) {
        // The superclass call must come first, because updateBackground reads isClickable.
        super.setClickable(clickable);
        updateBackground();
    }

    /**
     * Clears the selected state and sets the chip text from the certificate string resource.
     */
    public void setSigner(DigitalSigner signer) {
        setSelected(false);
        setText(LocalizationUtils.getString(getContext(), R.string.pspdf__certificate, this));
    }
}
