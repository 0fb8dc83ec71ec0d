package com.pspdfkit.viewer.modules;

import unnamed.ObservableStream;

public interface FilesProvider {

    ObservableStream getFiles();

    void reloadFiles();
}
