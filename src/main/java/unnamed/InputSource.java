package unnamed;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.Serializable;

public final class InputSource {
	public final String name;

	public final String path;

	/**
	 * The source itself: a byte array when kind is 0, otherwise a {@link File}.
	 */
	public final Serializable source;

	public final byte kind;

	/**
	 * Kind 0 requires a byte[] source and any other kind a File; a mismatch fails with
	 * ClassCastException in openStream.
	 */
	public InputSource(String name, String path, Serializable source, byte kind1) {
		this.kind = kind1;
		this.name = name;
		this.path = path;
		this.source = source;
	}

	/**
	 * Returns an {@link InputStream} for the source, or null if it is empty or missing.
	 */
	public final InputStream openStream() {
		// The caller closes the returned stream.
		InputStream inputStream;

		switch (this.kind) {
			default:
				File file = (File) source;
				// Missing paths and directories give null. A file removed after this check also
				// gives null, through the catch.
				if (!file.exists() || !file.isFile()) {
					return null;
				}

				try {
					inputStream = new FileInputStream(file);
				} catch (FileNotFoundException e) {
					inputStream = null;
				}
				return inputStream;

			case 0:
				byte[] sourceBytes = (byte[]) source;
				// Null or zero-length bytes give null, not an empty stream.
				if (sourceBytes == null || sourceBytes.length == 0) {
					return null;
				}
				return new ByteArrayInputStream(sourceBytes);
		}

	}
}
