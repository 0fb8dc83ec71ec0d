/*
 * Declares commands for inline search: step through results, jump to an index, change the query,
 * close.
 */
package com.pspdfkit.compose.search;

public interface InlineSearchActions {
   void selectNext();

   void selectPrevious();

   void close();

   void selectIndex(int index);

   void setQuery(String query);
}
