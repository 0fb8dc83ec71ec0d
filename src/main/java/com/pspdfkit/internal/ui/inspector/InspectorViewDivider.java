package com.pspdfkit.internal.ui.inspector;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.pspdfkit.internal.views.inspector.style.PropertyInspectorStyle;
import com.pspdfkit.ui.inspector.PropertyInspectorView;

/** A thin line between groups of rows of the property inspector. */
public final class InspectorViewDivider extends View implements PropertyInspectorView {
    public InspectorViewDivider(@NonNull Context context) {
        super(context);
        setBackgroundColor(PropertyInspectorStyle.from(context).getDisabledTextColor());
        setMinimumHeight(Math.max(1, Math.round(getResources().getDisplayMetrics().density)));
    }

    @NonNull
    @Override
    public View getView() {
        return this;
    }
}
