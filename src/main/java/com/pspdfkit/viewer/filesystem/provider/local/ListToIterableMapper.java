/*
 * Stateless mapper that passes a listed List of resources on as an Iterable, so a single list can
 * be flattened into separate emissions. The cast only widens the type and does not copy the list.
 */
package com.pspdfkit.viewer.filesystem.provider.local;

import com.pspdfkit.viewer.filesystem.model.FileSystemResource;

import java.util.List;

import unnamed.Function;

final class ListToIterableMapper<T, R> implements Function {
    public static final ListToIterableMapper INSTANCE = new ListToIterableMapper<>();

    public ListToIterableMapper() {
    }

    public final Iterable<FileSystemResource> apply(List<? extends FileSystemResource> list) {
        return (Iterable<FileSystemResource>) list;
    }

    @Override
    public Object apply(Object o) {
        return apply((List) o);
    }
}
