package com.pspdfkit.compose.toolbar.composables;

import unnamed.a44;
import unnamed.VerticalAlignment;
import unnamed.LifecycleBase;
import unnamed.w71;

final class ToolbarChildDataNode extends LifecycleBase implements a44 {
    private float weight;
    private VerticalAlignment alignment;

    public ToolbarChildDataNode(float weight, VerticalAlignment alignment) {
        this.weight = weight;
        this.alignment = alignment;
    }

    public final VerticalAlignment getAlignment() {
        return this.alignment;
    }

    public final float getWeight() {
        return this.weight;
    }

    @Override
    public Object modifyParentData(w71 density, Object parentData) {
        ToolbarChildData toolbarChildData = parentData instanceof ToolbarChildData ? (ToolbarChildData) parentData : null;
        if (toolbarChildData == null) {
            toolbarChildData = new ToolbarChildData(0.0f, null, 3, null);
        }
        float weight = this.weight;
        if (weight != 0.0f) {
            toolbarChildData.setWeight(weight);
        }
        VerticalAlignment alignment = this.alignment;
        if (alignment != null) {
            toolbarChildData.setAlignment(alignment);
        }
        return toolbarChildData;
    }

    @Override
    public void onDensityChange() {
    }

    @Override
    public void onLayoutDirectionChange() {
    }

    public final void setAlignment(VerticalAlignment alignment) {
        this.alignment = alignment;
    }

    public final void setWeight(float weight) {
        this.weight = weight;
    }
}
