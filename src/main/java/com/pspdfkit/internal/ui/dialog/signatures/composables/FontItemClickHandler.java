/*
 * Click action for one font row. It stores its font in the shared selected-font state, then
 * reports the same font to onFontSelected; invoke adapts this to a no-argument call.
 */
package com.pspdfkit.internal.ui.dialog.signatures.composables;

import com.pspdfkit.ui.fonts.Font;

import unnamed.ComposeFunction1;
import unnamed.Function1;
import unnamed.Owner;
import unnamed.Unit;

final class FontItemClickHandler implements ComposeFunction1 {
    final Font font;
    final Function1 onFontSelected;
    final Owner selectedFontState;

    public FontItemClickHandler(Font font, Function1 onFontSelected, Owner selectedFontState) {
        this.font = font;
        this.onFontSelected = onFontSelected;
        this.selectedFontState = selectedFontState;
    }

    @Override
    public Object invoke() {
        select();
        return Unit.INSTANCE;
    }

    /**
     * The state is written before the callback runs, so a callback that reads the selection
     * already sees this font.
     */
    public final void select() {
        FontListKt.setSelectedFont(selectedFontState, font);
        onFontSelected.invoke(font);
    }
}
