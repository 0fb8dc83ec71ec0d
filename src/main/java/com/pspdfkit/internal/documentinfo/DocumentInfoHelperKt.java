/*
 * Helpers for the document info screen. Two plain checks decide whether an item or a whole group
 * is hidden. A restartable Compose function picks a group's icon from the current theme by group
 * type and stores it on the group. When the composer returns a restart scope, that scope gets a
 * ThemeIconUpdater built from the same group and flags. updateThemeIconGroup re-enters the
 * function with the restart bit set.
 */
package com.pspdfkit.internal.documentinfo;

import android.content.Context;

import com.pspdfkit.R;
import com.pspdfkit.compose.theme.DocumentInfoIconScheme;
import com.pspdfkit.compose.theme.NutrientTheme;
import com.pspdfkit.internal.ui.documentinfo.DocumentInfoGroup;
import com.pspdfkit.internal.ui.documentinfo.DocumentInfoItem;
import com.pspdfkit.internal.ui.documentinfo.PageBindingDocumentInfoItem;
import com.pspdfkit.internal.utilities.LocalizationUtils;

import java.util.Iterator;

import unnamed.Composer;
import unnamed.ComposerImpl;
import unnamed.IntBoxing;
import unnamed.ObjectChecks;
import unnamed.RecomposeScope;
import unnamed.ThemeIconUpdater;
import unnamed.Unit;

public final class DocumentInfoHelperKt {
    /**
     * Items flagged hidden are hidden only outside editing mode; in editing mode every item is
     * shown.
     */
    public static final boolean shouldHideItem(DocumentInfoItem documentInfoItem, DocumentInfoState documentInfoState) {
        return !documentInfoState.isInEditingMode() && documentInfoItem.isHidden();
    }

    // A group is hidden when none of its items has a value to show.
    public static final boolean shouldHideGroup(DocumentInfoGroup documentInfoGroup, Context context, boolean alwaysShowContent) {
        Iterable items = documentInfoGroup.getItems();
        Iterator it = items.iterator();
        boolean allEmpty = true;
        while (true) {
            if (!it.hasNext()) {
                break;
            }
            DocumentInfoItem documentInfoItem = (DocumentInfoItem) it.next();
            // A page binding item counts as empty when its label equals the localized
            // unknown-binding text; any other item counts as empty when its label has zero length.
            if (documentInfoItem instanceof PageBindingDocumentInfoItem) {
                if (ObjectChecks.areEqual(((PageBindingDocumentInfoItem) documentInfoItem).getLabelValue(context), LocalizationUtils.getString(context, R.string.pspdf__page_binding_unknown))) {
                    continue;
                }
            } else {
                CharSequence labelValue = documentInfoItem.getLabelValue(context);
                if (labelValue.length() <= 0) {
                    continue;
                }
            }
            // The first item with a value ends the scan, and the group counts as non-empty.
            allEmpty = false;
            break;
        }
        // This check runs after the scan, so a content group stays visible whenever
        // alwaysShowContent is set, even if every item is empty.
        if (alwaysShowContent && documentInfoGroup.getType() == DocumentInfoGroup.Type.CONTENT) {
            return false;
        }
        return allEmpty;
    }

    public static final void UpdateDocumentInfoGroupWithThemeIcon(final DocumentInfoGroup documentInfoGroup, Composer composer, final int changedFlags) {
        int dirtyFlags;
        ComposerImpl composerImpl = (ComposerImpl) composer;
        composerImpl.startRestartGroup(-636670136);
        // When bits 1 and 2 of changedFlags (mask 6) are zero, the composer compares the group
        // itself, adding 4 if it changed or 2 if not.
        if ((changedFlags & 6) == 0) {
            dirtyFlags = (composerImpl.changed(documentInfoGroup) ? 4 : 2) | changedFlags;
        } else {
            dirtyFlags = changedFlags;
        }
        // The second argument is false only for a group known to be unchanged. For example,
        // changedFlags 0 with an equal group gives 2, and (2 & 3) == 2. A changed group gives 4,
        // and (4 & 3) is 0, so the body runs. The first argument is the low bit, which the restart
        // path sets.
        if (composerImpl.shouldExecute(dirtyFlags & 1, (dirtyFlags & 3) != 2)) {
            DocumentInfoIconScheme documentInfoIconScheme = NutrientTheme.INSTANCE.getIconScheme(composerImpl, 6).getDocumentInfoIconScheme();
            int iconResourceId;
            // SIZE and CHANGES have their own icons; CONTENT and any other type get the content
            // icon.
            switch (documentInfoGroup.getType()) {
                case SIZE:
                    iconResourceId = documentInfoIconScheme.getDocumentInfoSizeIcon();
                    break;
                case CHANGES:
                    iconResourceId = documentInfoIconScheme.getDocumentInfoChangesIcon();
                    break;
                default:
                    iconResourceId = documentInfoIconScheme.getDocumentInfoContentIcon();
                    break;
            }
            // The result is stored by mutating the group, not returned, so the group's holder sees
            // the themed icon.
            documentInfoGroup.setIconResourceId(iconResourceId);
        } else {
            composerImpl.skipToGroupEnd();
        }
        RecomposeScope recomposeScope = composerImpl.endRestartGroup();
        // The restart block is stored only when a restart scope exists, and it keeps the original
        // changedFlags rather than the computed dirty flags.
        if (recomposeScope != null) {
            recomposeScope.block = new ThemeIconUpdater(documentInfoGroup, changedFlags, (byte) 5);
        }
    }

    private static final Unit updateThemeIconGroupLambda(DocumentInfoGroup documentInfoGroup, int changedFlags, Composer composer, int lambdaFlags) {
        // Setting bit 1 before IntBoxing.updateChangedFlags marks this call as a restart for the
        // dirty-flag logic above.
        UpdateDocumentInfoGroupWithThemeIcon(documentInfoGroup, composer, IntBoxing.updateChangedFlags(changedFlags | 1));
        return Unit.INSTANCE;
    }

    /**
     * Public entry point that forwards to the private restart body unchanged.
     */
    public static Unit updateThemeIconGroup(DocumentInfoGroup documentInfoGroup, int changedFlags, Composer composer, int lambdaFlags) {
        return updateThemeIconGroupLambda(documentInfoGroup, changedFlags, composer, lambdaFlags);
    }
}
