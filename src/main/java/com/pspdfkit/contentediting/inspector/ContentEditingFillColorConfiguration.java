package com.pspdfkit.contentediting.inspector;

import java.util.List;

/** The fill colours that the content editing inspector offers for text. */
public interface ContentEditingFillColorConfiguration {
    List<Integer> getAvailableFillColors();

    int getDefaultFillColor();

    boolean restrictToAvailableColors();
}
