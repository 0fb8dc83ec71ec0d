/*
 * Exposes a stream of file lists and a call to reload them.
 */
package com.pspdfkit.viewer.modules;

import io.reactivex.rxjava3.core.Observable;
import java.io.File;
import java.util.List;

public interface FilesProvider {

    Observable<List<File>> getFiles();

    void reloadFiles();
}
