/*
 * Callback interface that receives an Exception reported by its caller.
 */
package unnamed;

public interface ErrorListener {
  void onError(Exception exception);
}
