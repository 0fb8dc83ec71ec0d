/*
 * Holds the Throwable of a failed operation as a Result whose text shows FAILURE and the cause's
 * message.
 */
package unnamed;

public final class FailureResult extends Result {
  public final Throwable cause;

  public FailureResult(Throwable cause) {
    super();
    this.cause = cause;
  }

  @Override
  public final String toString() {
    return "FAILURE (" + this.cause.getMessage() + ')';
  }
}
