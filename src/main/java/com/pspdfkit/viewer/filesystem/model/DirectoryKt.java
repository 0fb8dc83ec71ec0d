package com.pspdfkit.viewer.filesystem.model;

import java.util.EnumSet;
import java.util.List;
import java.util.Objects;

import unnamed.Function;
import unnamed.Intrinsics;
import unnamed.Observable;
import unnamed.ObservableSource;
import unnamed.Predicate;
import unnamed.Single;
import unnamed.SingleSource;
import unnamed.mk0;
import unnamed.uu3;
import unnamed.uv3;
import unnamed.y95;

/**
 * Helpers that run Directory operations on a Single of a Directory, so calls can be chained before
 * the directory itself is available. Each helper passes the name through unchanged to the
 * Directory method.
 */
public final class DirectoryKt {

    /**
     * Creates a subdirectory in this directory with the given name and returns it.
     */
    public static final Single createSubDirectory(Single receiver, final String name) {
        return
            receiver.flatMap(new Function() {
                @Override
                public Object apply(Object o) {
                    // Bridge from the untyped Function to the typed overload below. A receiver
                    // that emits anything other than a Directory fails here with
                    // ClassCastException.
                    return apply((Directory) o);
                }

                public final SingleSource apply(Directory it) {
                    return it.createSubDirectory(name);
                }
            });
    }

    /**
     * Creates a child file in this directory with the specified name and returns its created instance.
     */
    public static final Single createFile(Single receiver, final String name) {
        return
            receiver.flatMap(new Function() {
                @Override
                public Object apply(Object o) {
                    return apply((Directory) o);
                }

                public final SingleSource apply(Directory it) {
                    return it.createFile(name);
                }
            });
    }

    /**
     * Lists the contents of this directory as a single.
     */
    public static final Single list(Single receiver) {
        return
            receiver.flatMap(new Function() {
                @Override
                public Object apply(Object o) {
                    return apply((Directory) o);
                }

                public final SingleSource apply(Directory it) {
                    return it.list();
                }
            });
    }

    /**
     * Lists the contents of this directory as an observable of single resources.
     */
    public static final Observable listObservable(Single receiver) {
        Function mapper = new Function() {
            @Override
            public Object apply(Object o) {
                return apply((Directory) o);
            }

            public final ObservableSource apply(Directory it) {
                Single list = it.list();
                Function toIterable = new Function() {
                    @Override
                    public Object apply(Object o) {
                        return apply((List) o);
                    }

                    public final Iterable<FileSystemResource> apply(List<? extends FileSystemResource> resources) {
                        // A List is already an Iterable, so this cast only changes the static
                        // type. The list is not converted or copied.
                        return (Iterable<FileSystemResource>) resources;
                    }
                };
                // This never throws, because toIterable was constructed just above. It only keeps
                // the same null check that the other mappers use.
                Objects.requireNonNull(toIterable, "mapper is null");
                // Emits every resource of the listed collection one by one.
                return new y95(list, toIterable, (byte) 0);
            }
        };
        Objects.requireNonNull(mapper, "mapper is null");
        // Maps the single directory to the observable returned by the mapper.
        return new y95(receiver, mapper, (byte) 1);
    }

    /**
     * The change events are emitted when the content of this directory is changed.
     */
    public static final Observable observeContentChanges(Single receiver) {
        Function mapper = new Function() {
            @Override
            public Object apply(Object o) {
                return apply((Directory) o);
            }

            public final ObservableSource apply(Directory it) {
                return it.observeContentChanges();
            }
        };
        Objects.requireNonNull(mapper, "mapper is null");
        // Maps the single directory to the observable returned by the mapper.
        return new y95(receiver, mapper, (byte) 1);
    }

    /**
     * Returns a single indicating whether this directory has a child matching the given name.
     */
    public static final Single hasChild(Single receiver, final String name) {
        // Lists the whole directory on every call. Matching is an exact, case-sensitive name
        // comparison through areEqual. The resource type is not checked, so a file and a folder
        // with the same name both count as matches.
        uv3 matching = listObservable(receiver).filter(new Predicate() {
            @Override
            public boolean test(Object o) {
                return test((FileSystemResource) o);
            }

            public final boolean test(FileSystemResource resource) {
                return Intrinsics.areEqual(resource.getName(), name);
            }
        });

        uu3 isEmpty = new uu3(matching, (byte) 0);
        Single result = isEmpty.map(new Function() {
            @Override
            public Object apply(Object o) {
                return apply((Boolean) o);
            }

            public final Boolean apply(Boolean it) {
                return !it;
            }
        });
        return result;
    }

    /**
     * Returns a single emitting the child of this directory with the given name.
     */
    public static final Single getChild(Single receiver, final String name) {
        // The same name filter as in hasChild. Several resources may share a name, and files and
        // directories are not told apart.
        uv3 matching = listObservable(receiver).filter(
            new Predicate() {
                @Override
                public boolean test(Object o) {
                    return test((FileSystemResource) o);
                }

                public final boolean test(FileSystemResource resource) {
                    return Intrinsics.areEqual(resource.getName(), name);
                }
            }
        );
        Single _result = new mk0(matching, (byte) 2);

        return _result;
    }

    /**
     * Will return true if this directory supports creation of files
     * using {@link #createFile(Single, String)}.
     */
    public static final boolean getSupportsFileCreation(Directory receiver) {
        // The receiver is a plain Directory rather than a Single, so this is answered directly
        // from the declared operations without subscribing to anything.
        EnumSet<FileSystemResource.FileOperation> operations = receiver.getSupportedFileOperations();
        return operations.contains(FileSystemResource.FileOperation.CREATE_FILE);
    }

    /**
     * Will return true if this directory supports creation of directories
     * using {@link #createSubDirectory(Single, String)}.
     */
    public static final boolean getSupportsDirectoryCreation(Directory receiver) {
        EnumSet<FileSystemResource.FileOperation> operations = receiver.getSupportedFileOperations();
        return operations.contains(FileSystemResource.FileOperation.CREATE_DIRECTORY);
    }
}
