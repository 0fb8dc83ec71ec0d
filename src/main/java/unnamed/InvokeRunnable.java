/*
 * Runs the callback's invoke and discards its result.
 */
package unnamed;

public final class InvokeRunnable implements Runnable {
	public final ComposeFunction1 callback;
	public final byte type;

	public InvokeRunnable(ComposeFunction1 callback, byte b) {
		this.type = b;
		this.callback = callback;
	}

	@Override
	public final void run() {
		// The branches differ only by the type value; every value, negative ones included, makes
		// the same single invoke call.
		switch (type) {
			case 0:
				callback.invoke();
				return;
			case 1:
				callback.invoke();
				return;
			case 2:
				callback.invoke();
				return;
			case 3:
				callback.invoke();
				return;
			case 4:
				callback.invoke();
				return;
			default:
				callback.invoke();
		}
	}
}
