/*
 * Runs one of two static PageEditor helpers on the captured editor, chosen by kind: 0 runs a and
 * every other value runs d, so either call can be posted as a Runnable.
 */
package unnamed;

import com.pspdfkit.internal.views.page.PageEditor;

public final class PageEditorRunnable implements Runnable {
   public final byte kind;
   public final PageEditor editor;

   public PageEditorRunnable(PageEditor editor, byte kind) {
      this.kind = kind;
      this.editor = editor;
   }

   @Override
   public final void run() {
      byte kind = this.kind;
      PageEditor editor = this.editor;
      switch (kind) {
         case 0:
            PageEditor.a(editor);
            return;
         default:
            PageEditor.d(editor);
            return;
      }
   }
}
