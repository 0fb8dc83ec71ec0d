/*
 * Read-only access to a source's state flags, snapshot, provider and listener.
 */
package unnamed;

public interface StatefulSource {
	boolean isActive();

	boolean isEnabled();

	Snapshot getSnapshot();

	boolean isVisible();

	Provider getProvider();

	Listener getListener();
}
