/*
 * Builds the row shown for the currently selected signer: it inflates its own layout into itself,
 * styles its background, text color and a leading avatar icon from the signature-layout theme
 * attributes, and reports taps on its delete icon to one optional listener. Construction always
 * runs init, which must store the text view before prepareChipAvatar and populateViews use it. The
 * row stays selected whatever callers pass to setSelected, and its height always comes from a
 * dimension resource.
 */
package com.pspdfkit.internal.ui.dialog.signatures;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pspdfkit.internal.ui.drawable.StateTintableShapeDrawable;
import com.pspdfkit.internal.utilities.AndroidVersion;
import com.pspdfkit.internal.utilities.ViewUtils;
import com.pspdfkit.viewer.R;

import content.ColorResolver;

import signer.DigitalSigner;

import styles.Styleables;

import widget.CompoundDrawableHelper;

public class SelectedSignerListViewItem extends LinearLayout {
    /**
     * Receives delete taps; while it is null, taps are ignored.
     */
    private OnDeleteButtonClickedListener listener;
    private TextView signerDisplayNameTextView;
    private String signerName;

    public interface OnDeleteButtonClickedListener {
        void onDeleteButtonClicked();
    }

    public SelectedSignerListViewItem(Context context) {
        super(context);
        init((AttributeSet) null);
    }

    public SelectedSignerListViewItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public SelectedSignerListViewItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    public SelectedSignerListViewItem(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(attrs);
    }

    /**
     * Inflates with attachToRoot true so the layout's views become children of this row, then
     * reads theme attributes; each TypedArray is recycled as soon as its values have been read.
     */
    private void init(AttributeSet attrs) {
        LayoutInflater.from(getContext()).inflate(R.layout.pspdf__signer_list_selected_item, this, true);
        setOrientation(0);
        // View.setForeground on a plain view exists only from API 23, so the foreground drawable
        // from the single requested attribute is applied only on Marshmallow or later.
        if (AndroidVersion.INSTANCE.isAtLeastMarshmallow()) {
            TypedArray themeBackground = getContext().obtainStyledAttributes(attrs, new int[]{16843534});
            setForeground(themeBackground.getDrawable(0));
            themeBackground.recycle();
        }
        // Marks the row selected; because the setSelected override ignores its argument, this
        // state cannot be cleared later.
        setSelected(true);
        TypedArray styledAttributes = getContext().obtainStyledAttributes(attrs, Styleables.SIGNATURE_LAYOUT, R.attr.pspdf__signatureLayoutStyle, R.style.PSPDFKit_SignatureLayout);
        setBackground(styledAttributes.getDrawable(21));
        ((ImageView) findViewById(R.id.pspdf__signature_list_signer_item_deletebutton)).setOnClickListener(view -> onDeleteClick(view));
        TextView signerDisplayNameTextView = (TextView) findViewById(R.id.pspdf__signature_list_signer_item_textview);
        // Kept in the field because prepareChipAvatar and populateViews read it after this point.
        this.signerDisplayNameTextView = signerDisplayNameTextView;
        // Falls back to the white color resource when the style defines no color at index 22.
        signerDisplayNameTextView.setTextColor(styledAttributes.getColor(22, ColorResolver.getColor(getContext(), R.color.pspdf__color_white)));
        styledAttributes.recycle();
        // Must run after the field above is set, since the avatar becomes that text view's start
        // drawable.
        prepareChipAvatar(attrs);
        populateViews();
    }

    private void onDeleteClick(View view) {
        // Reads the field once into a local, so the null check and the call use the same listener.
        OnDeleteButtonClickedListener onDeleteButtonClickedListener = this.listener;
        if (onDeleteButtonClickedListener != null) {
            onDeleteButtonClickedListener.onDeleteButtonClicked();
        }
    }

    private void populateViews() {
        TextView textView = this.signerDisplayNameTextView;
        if (textView != null) {
            textView.setText(this.signerName);
        }
    }

    /**
     * Builds a layered start icon: an oval the size of the avatar dimension, tinted with the color
     * list at index 22, under the certificate drawable from index 19, which is tinted with the
     * list at index 21 and inset 8 dp. If the style gives no certificate drawable, the text view
     * gets no icon at all.
     */
    private void prepareChipAvatar(AttributeSet attrs) {
        TypedArray styledAttrs = getContext().obtainStyledAttributes(attrs, Styleables.SIGNATURE_LAYOUT, R.attr.pspdf__signatureLayoutStyle, R.style.PSPDFKit_SignatureLayout);
        int avatarSize = getResources().getDimensionPixelSize(R.dimen.pspdf__signature_signer_list_selected_item_avatar_size);
        ShapeDrawable avatarShape = new StateTintableShapeDrawable(new OvalShape(), styledAttrs.getColorStateList(22));
        avatarShape.setIntrinsicWidth(avatarSize);
        avatarShape.setIntrinsicHeight(avatarSize);
        Drawable certificateDrawable = styledAttrs.getDrawable(19);
        if (certificateDrawable != null) {
            Drawable tiledCertificateDrawable = ViewUtils.tintDrawable(certificateDrawable, styledAttrs.getColorStateList(21));
            int padding = ViewUtils.dpToPx(getContext(), 8);
            InsetDrawable insetCertificateDrawable = new InsetDrawable(tiledCertificateDrawable, padding);
            CompoundDrawableHelper.setRelativeDrawables(this.signerDisplayNameTextView, new LayerDrawable(new Drawable[]{avatarShape, insetCertificateDrawable}), (Drawable) null, (Drawable) null, (Drawable) null);
        }
        styledAttrs.recycle();
    }

    /**
     * Passes the width spec through but replaces the height spec with one built from the
     * item-height dimension, so the row height does not depend on its content or on the height the
     * parent offers.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(getResources().getDimensionPixelSize(R.dimen.pspdf__signature_signer_list_selected_item_height), 1073741824));
    }

    public void setOnDeleteButtonClickedListener(OnDeleteButtonClickedListener listener) {
        this.listener = listener;
    }

    /**
     * Always passes true to the superclass, so the row stays selected whatever the argument.
     */
    @Override
    public void setSelected(boolean selected) {
        super.setSelected(true);
    }

    public void setSigner(DigitalSigner signer) {
        throw null;
    }
}
