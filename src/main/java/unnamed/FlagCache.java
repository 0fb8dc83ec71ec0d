/*
 * Resolves a named flag value in this order: an explicit override first, then a provider, then a
 * default. When ip7.x() is true under the global lock, it answers from cachedValue without calling
 * any provider. Otherwise it first refreshes cachedValue for every FlagCache in the shared list
 * y67.a and then queries its own provider. Writes to cachedValue happen only under GLOBAL_LOCK.
 */
package unnamed;

import java.util.List;

public final class FlagCache {
   public static final Object GLOBAL_LOCK = new Object();
   public final Object defaultValue;
   public final String name;
   public final yw6 provider;
   public final Object lock;
   public volatile Object cachedValue;

   public FlagCache(String name, Object defaultValue, yw6 provider) {
      this.lock = new Object();
      this.cachedValue = null;
      this.name = name;
      this.defaultValue = defaultValue;
      this.provider = provider;
   }

   public final Object getValue(Object override) {
      // The empty block only waits until no other thread holds this flag's lock; nothing runs
      // while it is held.
      synchronized(this.lock){}

      if (override != null) {
         return override;
      } else if (nn7.a == null) {
         return this.defaultValue;
      } else {
         synchronized(GLOBAL_LOCK){
            if (ip7.x()) {
               return this.cachedValue == null ? this.defaultValue : this.cachedValue;
            }
         }

         try {
            for (FlagCache flag : (List<FlagCache>) y67.a) {
               if (ip7.x()) {
                  throw new IllegalStateException("Refreshing flag cache must be done on a worker thread.");
               }

               // An absent or failing provider leaves null here, so later cached reads for that
               // flag fall back to its default.
               Object value = null;

               try {
                  yw6 flagProvider = flag.provider;
                  if (flagProvider != null) {
                     value = flagProvider.zza();
                  }
               } catch (IllegalStateException e) {
               }

               synchronized(GLOBAL_LOCK){
                  flag.cachedValue = value;
               }
            }
         } catch (SecurityException e) {
         }

         yw6 provider = this.provider;
         if (provider != null) {
            try {
               // The result comes directly from the provider rather than from the cache just
               // refreshed; if the call throws either caught exception, the default is returned.
               return provider.zza();
            } catch (IllegalStateException e) {
            } catch (SecurityException e) {
            }
         }

         return this.defaultValue;
      }
   }
}
