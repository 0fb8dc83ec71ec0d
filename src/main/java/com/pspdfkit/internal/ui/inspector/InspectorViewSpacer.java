package com.pspdfkit.internal.ui.inspector;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.pspdfkit.internal.views.inspector.style.PropertyInspectorStyle;
import com.pspdfkit.ui.inspector.PropertyInspectorView;

/** Empty room at the top of the property inspector, as high as its vertical padding. */
public final class InspectorViewSpacer extends View implements PropertyInspectorView {
    public InspectorViewSpacer(@NonNull Context context) {
        super(context);
        setMinimumHeight(PropertyInspectorStyle.from(context).getVerticalPadding());
    }

    @NonNull
    @Override
    public View getView() {
        return this;
    }
}
