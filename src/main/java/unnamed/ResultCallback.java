/*
 * Receives a result, a cb1 on success, or a Throwable.
 */
package unnamed;

public abstract interface ResultCallback {
    void onResult(Object result);

    void onSuccess(cb1 observable);

    void onError(Throwable error);
}
