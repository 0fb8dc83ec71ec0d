/*
 * Defers a DatabaseDocumentStore change for one file until the Callable is run. A kind of 0 adds
 * the file and any other value removes it; call returns whatever the chosen store method returns.
 */
package unnamed;

import com.pspdfkit.viewer.filesystem.model.File;
import com.pspdfkit.viewer.modules.DatabaseDocumentStore;

import java.util.concurrent.Callable;

public final class DocumentStoreTask implements Callable {
   public final byte kind;
   public final DatabaseDocumentStore store;
   public final File file;

   public DocumentStoreTask(DatabaseDocumentStore store, File file, byte kind) {
      this.kind = kind;
      this.store = store;
      this.file = file;
   }

   @Override
   public final Object call() {
      byte kind = this.kind;
      File file = this.file;
      DatabaseDocumentStore store = this.store;
      switch (kind) {
         case 0:
            return DatabaseDocumentStore.addDocument(store, file);
         default:
            return DatabaseDocumentStore.removeDocument(store, file);
      }
   }
}
