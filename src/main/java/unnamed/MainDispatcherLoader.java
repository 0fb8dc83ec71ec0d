/*
 * Chooses the main dispatcher once at class load. Unless the system property
 * kotlinx.coroutines.main.delay parses as true, DefaultMainDispatcher.INSTANCE is used; when it is
 * true, MainDispatcherFactory.instance is used if non-null, otherwise the default.
 */
package unnamed;

public abstract class MainDispatcherLoader {
   public static final MainDispatcher mainDispatcher;

   static {
      int version = VersionInfo.code;

      String property = null;
      try {
         // A SecurityException while reading the property is ignored, leaving property null so the
         // default dispatcher is chosen.
         property = System.getProperty("kotlinx.coroutines.main.delay");
      } catch (SecurityException e) {
      }

      MainDispatcher dispatcher;
      if(property != null ? !Boolean.parseBoolean(property) : true) {
         dispatcher = DefaultMainDispatcher.INSTANCE;
      } else {
         CoroutineDispatcher defaultDispatcher = DispatcherHolder.dispatcher;
         MainDispatcherImpl factoryDispatcher = MainDispatcherFactory.instance;
         dispatcher = factoryDispatcher;
         MainDispatcherImpl immediate = factoryDispatcher != null ? factoryDispatcher.immediate : null;
         if (dispatcher == null) {
            dispatcher = DefaultMainDispatcher.INSTANCE;
         }
      }

      mainDispatcher = dispatcher;
   }
}
