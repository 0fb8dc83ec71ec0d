/*
 * Builds an inspector row that holds a text label and a switch, and reports the switch's state to
 * an optional listener. The constructor stores the label, listener and starting state, then
 * inflates the row, styles the label and connects the switch's change callback through a static
 * dispatcher. The state lives in one boolean, and both user toggles and programmatic calls go
 * through setSnappingEnabled, which updates that boolean, syncs the switch and notifies the
 * listener. Binding a controller does nothing, and all three height queries return the measured
 * height.
 */
package com.pspdfkit.ui.inspector.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import kotlin.jvm.internal.Intrinsics;

import com.pspdfkit.R;
import com.pspdfkit.internal.utilities.ThemeUtils;
import com.pspdfkit.internal.views.inspector.PropertyInspectorViewHelper;
import com.pspdfkit.ui.LocalizedSwitch;
import com.pspdfkit.ui.inspector.PropertyInspectorController;
import com.pspdfkit.ui.inspector.PropertyInspectorView;

/**
 * A snapping view inspector draws a switch applying snapping.
 */
public class SnappingPickerInspectorView extends FrameLayout implements PropertyInspectorView {

    @NonNull private final String label;
    @Nullable SnappingPickerListener listener;
    private boolean isSnappingEnabled;

    private LocalizedSwitch snappingSwitch;

    /**
     * The fields are assigned before init runs because init reads the label, and init's final
     * setSnappingEnabled call reports the starting state to the listener while the view is still
     * being constructed.
     */
    public SnappingPickerInspectorView(@NonNull Context context, @NonNull String label, boolean isSnappingEnabledDefault, @Nullable SnappingPickerListener listener) {
        super(context);

        Intrinsics.checkNotNullParameter(label, "label");
        Intrinsics.checkNotNullParameter(isSnappingEnabledDefault, "defaultValue");

        this.label = label;
        this.listener = listener;
        this.isSnappingEnabled = isSnappingEnabledDefault;
        init();
    }

    /**
     * Entry point for the switch's checked-change listener.
     */
    public static void dispatchSwitchCheckedChanged(SnappingPickerInspectorView view, CompoundButton button, boolean checked) {
        view.onSwitchCheckedChanged(button, checked);
    }

    private void init() {
        final Context context = getContext();

        final TypedArray a = PropertyInspectorViewHelper.getPropertyInspectorStyle(context);
        // Item height comes from the inspector style, and falls back to the library's default item
        // height dimension when the style leaves it unset.
        final int height = a.getDimensionPixelSize(R.styleable.pspdf__PropertyInspector_pspdf__itemHeight,
                context.getResources().getDimensionPixelSize(R.dimen.pspdf__inspector_item_height));
        final int backgroundColor = a.getColor(R.styleable.pspdf__PropertyInspector_pspdf__backgroundColor, Color.WHITE);
        final int textColor = a.getColor(R.styleable.pspdf__PropertyInspector_pspdf__textColor, Color.GRAY);
        final boolean isSearchVisible = a.getBoolean(R.styleable.pspdf__PropertyInspector_pspdf__searchVisible, false);
        a.recycle();
        final int accentColor = ThemeUtils.getThemeColor(context, R.attr.colorAccent, R.color.pspdf__color_dark);

        float textSize = context.getResources().getDimension(R.dimen.pspdf__inspector_text_size);
        int previewSize = context.getResources().getDimensionPixelSize(R.dimen.pspdf__inspector_preview_item_height);
        int padding = context.getResources().getDimensionPixelSize(R.dimen.pspdf__inspector_padding);
        int verticalPadding = context.getResources().getDimensionPixelSize(R.dimen.pspdf__inspector_vertical_padding);

        // The row is inflated without a parent, so the layout params passed to addView below
        // decide its size.
        View innerView = View.inflate(getContext(), R.layout.pspdf__view_inspector_snapping_picker, null);
        innerView.setMinimumHeight(height);

        TextView labelTextView = innerView.findViewById(R.id.pspdf__label);
        labelTextView.setText(label);
        labelTextView.setTextColor(textColor);
        // getDimension already returns pixels, so the unit is set to px to keep the text size from
        // being scaled a second time.
        labelTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

        snappingSwitch = innerView.findViewById(R.id.pspdf__snapping_switch);
        snappingSwitch.setOnCheckedChangeListener((button, checked) -> dispatchSwitchCheckedChanged(this, button, checked));

        final FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        addView(innerView, layoutParams);
        // Syncs the switch with the starting state, and this also notifies the listener once.
        setSnappingEnabled(isSnappingEnabled);
    }

    private void onSwitchCheckedChanged(CompoundButton switchView, boolean checked) {
        // This check stops a second listener call. For example, if setSnappingEnabled(true) runs
        // while the field is false, the field is set to true first, so the setChecked callback
        // arrives with checked equal to the field and returns here.
        if (checked == isSnappingEnabled) {
            return;
        }
        setSnappingEnabled(checked);
    }

    /**
     * This needs init to have run because it writes to the switch, and the listener is told of
     * every call, even when the value has not changed.
     */
    public void setSnappingEnabled(boolean snappingEnabled) {
        this.isSnappingEnabled = snappingEnabled;
        snappingSwitch.setChecked(snappingEnabled);

        if (listener != null) {
            listener.onSnappingPicked(snappingEnabled);
        }
    }

    @Override
    public void bindController(@NonNull PropertyInspectorController controller) {
    }

    @Override
    public void unbindController() {
    }

    @Override
    public int getSuggestedHeight() {
        // The measured height is zero until the view has been through a measure pass.
        return getMeasuredHeight();
    }

    @Override
    public int getPropertyInspectorMinHeight() {
        return getMeasuredHeight();
    }

    @Override
    public int getPropertyInspectorMaxHeight() {
        return getMeasuredHeight();
    }

    @Override
    @NonNull
    public View getView() {
        return this;
    }

    @Override
    public final boolean isViewStateRestorationEnabled() {
        return PropertyInspectorView.super.isViewStateRestorationEnabled();
    }

    @Override
    public final void onHidden() {
        PropertyInspectorView.super.onHidden();
    }

    @Override
    public final void onShown() {
        PropertyInspectorView.super.onShown();
    }

    /**
     * Listener implementers will receive the selected snapping state.
     */
    public interface SnappingPickerListener {
        /**
         * Called with the new state each time setSnappingEnabled runs, including once during
         * construction.
         */
        void onSnappingPicked(boolean snappingEnabled);
    }
}
