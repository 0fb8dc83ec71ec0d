/*
 * Converts a flatbuffer-encoded outline tree into public OutlineElement objects. parseOutline
 * wraps the bytes and reads the root element, which serves only as a container and never appears
 * in the result. It then passes each child of the root to parse, which recurses depth-first
 * through that child's descendants. Each element's expanded state, color, style, action and page
 * label are read from the flatbuffer, and the document's outline state can override expansion.
 */
package com.pspdfkit.internal.document.outline;

import com.pspdfkit.annotations.actions.Action;
import com.pspdfkit.annotations.actions.ActionType;
import com.pspdfkit.annotations.actions.GoToAction;
import com.pspdfkit.document.OutlineElement;
import com.pspdfkit.document.OutlineElementState;
import com.pspdfkit.internal.annotations.actions.flatbuffers.ActionFlatbufferConverters;
import com.pspdfkit.internal.fbs.Color;
import com.pspdfkit.internal.model.InternalPdfDocument;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public final class OutlineConvertersKt {
    public static final List<OutlineElement> parseOutline(InternalPdfDocument internalPdfDocument, byte[] data) {
        ArrayList<OutlineElement> outline = new ArrayList<>();
        // Null or empty data returns an empty list without decoding anything.
        if (data != null && data.length != 0) {
            ByteBuffer buffer = ByteBuffer.wrap(data);
            com.pspdfkit.internal.fbs.OutlineElement root = com.pspdfkit.internal.fbs.OutlineElement.Companion.getRootAsOutlineElement(buffer);
            if (root.getChildrenLength() > 0) {
                int childrenLength = root.getChildrenLength();
                for (int i = 0; i < childrenLength; i++) {
                    com.pspdfkit.internal.fbs.OutlineElement child = root.children(i);
                    // Null children and children whose parse returns null are skipped, so the list
                    // can be shorter than the root's child count.
                    if (child != null) {
                        OutlineElement parsed = parse(internalPdfDocument, child);
                        if (parsed != null) {
                            outline.add(parsed);
                        }
                    }
                }
            }
        }
        return outline;
    }

    private static final OutlineElement parse(InternalPdfDocument internalPdfDocument, com.pspdfkit.internal.fbs.OutlineElement outlineElement) {
        List<OutlineElement> childElements;
        String title = outlineElement.getTitle();
        // An untitled element is dropped together with its whole subtree, because its children are
        // never visited.
        if (title == null) {
            return null;
        }
        OutlineElement.Builder builder = new OutlineElement.Builder(title);
        boolean expanded;
        OutlineElementState outlineElementState = internalPdfDocument.getOutlineElementState();
        // A document-wide EXPANDED or COLLAPSED state forces every element into that state; any
        // other state keeps the value stored in the file.
        switch (outlineElementState) {
            case EXPANDED:
                expanded = true;
                break;
            case COLLAPSED:
                expanded = false;
                break;
            default:
                expanded = outlineElement.isExpanded();
                break;
        }
        builder.setExpanded(expanded);
        Color color = outlineElement.getColor();
        // Opaque black is used when no color is stored.
        builder.setColor(color != null ? color.getAarrggbb_pVg5ArA() : android.graphics.Color.BLACK);
        // No style flags when neither bold nor italic.
        builder.setStyle(outlineElement.isBoldStyle() && outlineElement.isItalicStyle() ? OutlineElement.STYLE_BOLD | OutlineElement.STYLE_ITALIC : outlineElement.isBoldStyle() ? OutlineElement.STYLE_BOLD : outlineElement.isItalicStyle() ? OutlineElement.STYLE_ITALIC : 0);
        GoToAction goToAction = null;
        // Without a stored action the builder keeps its default and no page label is looked up.
        Action action = outlineElement.getAction() != null ? ActionFlatbufferConverters.toAction(outlineElement.getAction()) : null;
        if (action != null) {
            builder.setAction(action);
        }
        // Only an action that is both typed GOTO and a GoToAction instance leads to a page label.
        if (action != null && action.getType() == ActionType.GOTO && (action instanceof GoToAction)) {
            goToAction = (GoToAction) action;
        }
        if (goToAction != null) {
            // The label belongs to the action's target page index; when that page has no label,
            // the builder keeps its default.
            String pageLabel = internalPdfDocument.getPageLabel(goToAction.getPageIndex(), false);
            if (pageLabel != null) {
                builder.setPageLabel(pageLabel);
            }
        }
        // A leaf element gets an empty list rather than null, so callers can iterate children
        // without a check.
        if (outlineElement.getChildrenLength() == 0) {
            childElements = new ArrayList<>(0);
        } else {
            ArrayList<OutlineElement> childList = new ArrayList<>(outlineElement.getChildrenLength());
            int childrenLength = outlineElement.getChildrenLength();
            // Each child is parsed recursively under the same rules, so the document outline state
            // and the title filter apply at every depth.
            for (int i = 0; i < childrenLength; i++) {
                com.pspdfkit.internal.fbs.OutlineElement child = outlineElement.children(i);
                if (child != null) {
                    OutlineElement parsed = parse(internalPdfDocument, child);
                    if (parsed != null) {
                        childList.add(parsed);
                    }
                }
            }
            childElements = childList;
        }
        builder.setChildren(childElements);
        return builder.build();
    }
}
