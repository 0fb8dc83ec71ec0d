/*
 * A serializable singleton. readResolve replaces any deserialized copy with INSTANCE, so identity
 * checks against it still hold.
 */
package unnamed;

import java.io.ObjectStreamException;
import java.io.Serializable;

public final class SingletonSerializable implements Serializable {
	public static final SingletonSerializable INSTANCE;

	private Object readResolve() throws ObjectStreamException {
		return INSTANCE;
	}

	static {
		INSTANCE = new SingletonSerializable();
	}
}
