/*
 * Contract for objects that receive start, stop and destroy lifecycle calls.
 */
package unnamed;

public interface PresenterLifecycle {
   void start();

   void stop();

   void onDestroy();
}
