/*
 * Type token giving the File key that appDependencies registers under the CoverFolder tag.
 */
package com.pspdfkit.viewer.internal;

import com.b.a.a.g;

import java.io.File;

public final class FileBindTypeToken extends g<File> {
    FileBindTypeToken() throws Throwable {
        super();
    }
}
