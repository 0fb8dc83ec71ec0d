package com.pspdfkit.viewer.ui.widget;

/**
 * Notified when the search view is shown or hidden, with one method for each.
 */
public interface SearchViewListener {

  /**
   * Called after the search view is shown.
   */
  void onSearchViewShown();

  /**
   * Called after the search view is hidden.
   */
  void onSearchViewHidden();
}
