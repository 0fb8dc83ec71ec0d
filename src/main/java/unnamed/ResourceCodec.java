/*
 * Contract to write data, load a resource by id and theme, and report its data class.
 */
package unnamed;

import android.content.res.Resources;

import java.io.IOException;

public interface ResourceCodec {

	void write(Object data) throws IOException;

	Object loadResource(int resId, Resources.Theme theme, Resources res);

	Class<?> getDataClass();
}
