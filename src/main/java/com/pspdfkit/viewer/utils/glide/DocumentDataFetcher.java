/*
 * Fetches a document's cover image for Glide. loadData asks the file for a cover at the requested
 * size, blocks until the file is available, opens it and hands the stream to the callback. The
 * last opened stream is kept so that cleanup can close it. Any failure is reported through
 * onLoadFailed, wrapped in a DocumentLoadingException.
 */
package com.pspdfkit.viewer.utils.glide;

import com.pspdfkit.viewer.exceptions.DocumentLoadingException;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.data.DataFetcher;

import io.reactivex.rxjava3.core.Single;

public final class DocumentDataFetcher implements DataFetcher<InputStream> {
    private final FileWithCover file;
    private final int width;
    private final int height;
    private FileInputStream lastInputStream;

    public DocumentDataFetcher(FileWithCover file, int width, int height) {
        super();
        this.file = file;
        this.width = width;
        this.height = height;
    }

    @Override
    public void cancel() {
    }

    @Override
    public void cleanup() {
        try {
            FileInputStream lastInputStream = this.lastInputStream;
            if (lastInputStream != null) {
                lastInputStream.close();
            }
        } catch (IOException e) {
        }

        this.lastInputStream = null;
    }

    @Override
    public Class<InputStream> getDataClass() {
        return InputStream.class;
    }

    @Override
    public DataSource getDataSource() {
        return DataSource.LOCAL;
    }

    @Override
    public void loadData(Priority priority, DataCallback<? super InputStream> callback) {
        try {
            FileInputStream lastInputStream = this.lastInputStream;
            // A stream left open by an earlier load is closed before it is replaced.
            if (lastInputStream != null) {
                lastInputStream.close();
            }

            // Integer.MIN_VALUE stands for the original size, passed on as no size.
            Single<File> coverFile = this.file.getCoverFile(this.width != Integer.MIN_VALUE ? this.width : null, this.height != Integer.MIN_VALUE ? this.height : null);
            // blockingGet waits on the calling thread and rethrows the Single's error, which the
            // catch below turns into onLoadFailed.
            FileInputStream inputStream = new FileInputStream(coverFile.blockingGet());
            this.lastInputStream = inputStream;
            callback.onDataReady(inputStream);
        } catch (Exception e) {
            callback.onLoadFailed(new DocumentLoadingException("DocumentDataFetcher could not load cover.", e));
        }
    }
}
