/*
 * Modifier node that writes a child's weight and vertical alignment into the ToolbarChildData that
 * ToolbarBarRowMeasurePolicy reads through NutrientToolbarScopeKt.getToolbarChildData.
 * modifyParentData merges into the data it receives instead of replacing it, and the setters let
 * the node be updated in place.
 */
package com.pspdfkit.compose.toolbar.composables;

import androidx.compose.ui.Alignment;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.node.ParentDataModifierNode;
import androidx.compose.ui.unit.Density;

final class ToolbarChildDataNode extends Modifier.Node implements ParentDataModifierNode {
    private float weight;
    private Alignment.Vertical alignment;

    public ToolbarChildDataNode(float weight, Alignment.Vertical alignment) {
        this.weight = weight;
        this.alignment = alignment;
    }

    public final Alignment.Vertical getAlignment() {
        return this.alignment;
    }

    public final float getWeight() {
        return this.weight;
    }

    @Override
    public Object modifyParentData(Density density, Object parentData) {
        // Incoming data that is not a ToolbarChildData, including null, is replaced by a new one
        // with weight 0 and no alignment.
        ToolbarChildData toolbarChildData = parentData instanceof ToolbarChildData ? (ToolbarChildData) parentData : null;
        if (toolbarChildData == null) {
            toolbarChildData = new ToolbarChildData(0.0f, null);
        }
        float weight = this.weight;
        // Only a non-zero weight and a non-null alignment are written, so a node holding 0 or null
        // keeps values set by another node. A negative weight is written too.
        if (weight != 0.0f) {
            toolbarChildData.setWeight(weight);
        }
        Alignment.Vertical alignment = this.alignment;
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

    public final void setAlignment(Alignment.Vertical alignment) {
        this.alignment = alignment;
    }

    public final void setWeight(float weight) {
        this.weight = weight;
    }
}
