/*
 * Declares a builder that takes a URI, flags and extras and produces a MediaItem.
 */
package unnamed;

import android.net.Uri;
import android.os.Bundle;

public interface MediaBuilder {
    MediaItem build();

    void setUri(Uri uri);

    void setFlags(int i);

    void setExtras(Bundle bundle);
}
