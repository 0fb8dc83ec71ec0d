/*
 * Attaches toolbar item semantics and a test tag to a modifier. toolbarItemSemantics derives the
 * tag from the item id and a Context, then stores a w14 built from the item and its state, rebuilt
 * when either changes, and applies it through e25.b. The semantics block fills role, description,
 * toggle or selection state and disabled or hidden markers from the item's current state.
 */
package com.pspdfkit.compose.toolbar.composables;

import android.content.Context;

import com.pspdfkit.compose.toolbar.state.ToolbarItem;
import com.pspdfkit.compose.toolbar.state.ToolbarItemState;

import unnamed.bh2;
import unnamed.co0;
import unnamed.do0;
import unnamed.e25;
import unnamed.eq2;
import unnamed.ga2;
import unnamed.ii1;
import unnamed.jx5;
import unnamed.l25;
import unnamed.li3;
import unnamed.m25;
import unnamed.m82;
import unnamed.mb;
import unnamed.o25;
import unnamed.o76;
import unnamed.oh3;
import unnamed.v86;
import unnamed.w14;

public final class SemanticsKt {
    public static o76 applyItemSemantics(ToolbarItem item, ToolbarItemState state, o25 semantics) {
        return toolbarItemSemantics$lambda$0$0(item, state, semantics);
    }

    public static final li3 toolbarItemSemantics(li3 modifier, ToolbarItem item, do0 composer, int changed) {
        int id = item.getId();
        ii1 localContext = mb.b;
        ga2 composerImpl = (ga2) composer;
        // The value read from mb.b via j is used as the Context for the tag.
        String testTag = ToolbarTestTagKt.toToolbarTestTag(id, (Context) composerImpl.j(localContext));
        ToolbarItemState state = item.getState();
        // For the item slot (0x70): slot 16 gives 32 after the XOR and counts as unchanged. Slot
        // 32 counts as changed through the second test. Slot 0 gives 48 (> 32), so f(item)
        // decides. The state is always checked with f because the non-short-circuit | evaluates
        // it.
        boolean itemChanged = ((changed & 0x70 ^ 0x30) > 32 && composerImpl.f(item) || (changed & 0x30) == 32)
                | composerImpl.f(state);
        Object objRememberedValue = composerImpl.K();
        if (itemChanged || objRememberedValue == co0.a) {
            objRememberedValue = new w14(item, state, (byte) 18);
            composerImpl.f0(objRememberedValue);
        }
        // The semantics are added with true as the second argument of e25.b, the test tag is added
        // on top, and oh3.a is appended last.
        li3 taggedModifier = v86.d(e25.b(modifier, true, (m82) objRememberedValue), testTag);
        bh2 semanticsDefaults = eq2.a;
        return taggedModifier.then(oh3.a);
    }

    private static final o76 toolbarItemSemantics$lambda$0$0(ToolbarItem item, ToolbarItemState state,
            o25 semantics) {
        // Toggle items pass 2 to m25.f and others pass 0. Only toggles get an On or Off value from
        // isSelected plus m25.d(0); a non-toggle gets m25.g(true) only when selected, and
        // otherwise nothing in this step.
        m25.f(item instanceof ToolbarItem.Toggle ? 2 : 0, semantics);
        m25.b(item.getContentDescription(), semantics);
        if (item instanceof ToolbarItem.Toggle) {
            m25.i(semantics, state.isSelected() ? jx5.On : jx5.Off);
            m25.d(0, semantics);
        } else if (state.isSelected()) {
            m25.g(true, semantics);
        }
        boolean enabled = state.isEnabled();
        o76 unit = o76.a;
        // A disabled item adds the l25.j entry, and an invisible one adds l25.q. An enabled,
        // visible item adds neither, and both can apply at once.
        if (!enabled) {
            semantics.a(l25.j, unit);
        }
        if (!state.isVisible()) {
            semantics.a(l25.q, unit);
        }
        return unit;
    }
}
