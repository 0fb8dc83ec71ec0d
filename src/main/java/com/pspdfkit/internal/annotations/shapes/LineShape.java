package com.pspdfkit.internal.annotations.shapes;

import androidx.annotation.NonNull;
import androidx.core.util.Pair;

import com.pspdfkit.annotations.LineEndType;
import com.pspdfkit.ui.inspector.views.BorderStylePreset;

/** A straight line from its first to its second point, with its line ends. */
public class LineShape extends PolylineShape {
    public LineShape() {
        super();
    }

    public LineShape(int color, int fillColor, float strokeWidth, float alpha, @NonNull BorderStylePreset borderStylePreset, @NonNull Pair<LineEndType, LineEndType> lineEnds) {
        super(color, fillColor, strokeWidth, alpha, borderStylePreset, lineEnds);
    }
}
