/*
 * Wraps an engine NativeDocument as a PdfDocument: open turns a DocumentSource into a data
 * descriptor, asks the engine to open it and builds the wrapper around one source. Page sizes,
 * rotations and labels come from a CachedDocumentAccess once the background page-cache job
 * installs it through the rendering helper, and from the engine until then. Annotation, form,
 * bookmark and embedded-file providers and the outline are made on first request inside
 * synchronized getters. Every save goes through saveToPath: a file source is saved in place by the
 * engine, other sources get a temporary full copy streamed into a WritableDataProvider, an image
 * document's picture is redrawn, and the unsaved-change flags are then cleared.
 */
package com.pspdfkit.internal.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pspdfkit.configuration.rendering.PageRenderConfiguration;
import com.pspdfkit.annotations.measurements.SecondaryMeasurementUnit;
import com.pspdfkit.annotations.AnnotationProvider;
import com.pspdfkit.document.DocumentPermissions;
import com.pspdfkit.document.DocumentSaveOptions;
import com.pspdfkit.document.DocumentSource;
import com.pspdfkit.document.OutlineElement;
import com.pspdfkit.document.OutlineElementState;
import com.pspdfkit.document.PageBinding;
import com.pspdfkit.document.PdfDocument;
import com.pspdfkit.document.PdfValue;
import com.pspdfkit.document.PdfVersion;
import com.pspdfkit.document.metadata.DocumentPdfMetadata;
import com.pspdfkit.document.providers.ContentResolverDataProvider;
import com.pspdfkit.document.providers.DataProvider;
import com.pspdfkit.document.providers.WritableDataProvider;
import com.pspdfkit.exceptions.InvalidPasswordException;
import com.pspdfkit.internal.SharedModules;
import com.pspdfkit.internal.core.MemoryNotificationHandler;
import com.pspdfkit.internal.annotations.AnnotationProviderImpl;
import com.pspdfkit.internal.bookmarks.BookmarkProviderImpl;
import com.pspdfkit.internal.forms.InternalFormProvider;
import com.pspdfkit.internal.document.DataProviderShim;
import com.pspdfkit.internal.document.metadata.DocumentPdfMetadataImpl;
import com.pspdfkit.internal.document.outline.OutlineConvertersKt;
import com.pspdfkit.internal.jni.NativeDataDescriptor;
import com.pspdfkit.internal.jni.NativeDocument;
import com.pspdfkit.internal.jni.NativeDocumentPermissions;
import com.pspdfkit.internal.jni.NativeDocumentOpenResult;
import com.pspdfkit.internal.jni.NativeDocumentSaveOptions;
import com.pspdfkit.internal.jni.NativeDocumentSecurityOptions;
import com.pspdfkit.internal.jni.NativePageInfo;
import com.pspdfkit.internal.jni.NativePageRenderingConfig;
import com.pspdfkit.internal.jni.NativePageRenderingFlags;
import com.pspdfkit.internal.jni.NativeRenderResult;
import com.pspdfkit.internal.jni.NativeResult;
import com.pspdfkit.internal.rendering.options.PageRenderingHelper;
import com.pspdfkit.internal.utilities.ApplicationContextProvider;
import com.pspdfkit.internal.utilities.bitmap.BitmapData;
import com.pspdfkit.internal.utilities.bitmap.BitmapUtils;
import com.pspdfkit.utils.Size;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import io.reactivex.rxjava3.core.Completable;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.ExecutorsKt;
import kotlinx.coroutines.flow.MutableStateFlow;
import kotlinx.coroutines.flow.StateFlow;
import kotlinx.coroutines.flow.StateFlowKt;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.schedulers.Schedulers;

/** The {@link PdfDocument} that the loader opens: a document held by the engine. */
public class InternalPdfDocument implements PdfDocument {
    /**
     * Page counts, text, rendering, permissions and saving all delegate to this engine document.
     */
    @NonNull private final NativeDocument nativeDocument;
    /**
     * getDocumentSource reads element 0, so the list must hold at least one source; open passes
     * exactly one.
     */
    @NonNull private final List<DocumentSource> documentSources;
    /**
     * Its title is preferred by getTitle, its unsaved changes count in wasModified, and a save
     * back to the source marks them saved.
     */
    @NonNull private final DocumentPdfMetadataImpl pdfMetadata;
    @NonNull private PageBinding pageBinding = PageBinding.UNKNOWN;
    /**
     * Set only when setPageBinding changes the value; cleared only by a save back to the source,
     * so saving to another path leaves it set.
     */
    private boolean pageBindingChanged;
    /**
     * Final and set here, so getOutlineElementState always returns COLLAPSED.
     */
    @NonNull private final OutlineElementState outlineElementState = OutlineElementState.COLLAPSED;
    /**
     * Null until getOutline first parses the engine outline; from then on the same list is
     * returned.
     */
    @Nullable private List<OutlineElement> outline;
    /**
     * Made by getAnnotationProvider on first use; saveToPath marks its annotations saved only if
     * it already exists.
     */
    @Nullable private AnnotationProviderImpl annotationProvider;
    @Nullable private BookmarkProviderImpl bookmarkProvider;
    @Nullable private InternalFormProvider formProvider;
    /**
     * When non-null, a save back to the source also redraws page 0 into this image.
     */
    @Nullable private DocumentSource imageDocumentSource;
    /**
     * Uses a SupervisorJob on the default dispatcher; the page-cache job started in the
     * constructor runs here.
     */
    @NonNull private final CoroutineScope documentScope = DocumentScopeKt.newDocumentScope();
    /**
     * limitedParallelism(1) on the IO dispatcher: at most one block runs at a time, on IO threads.
     */
    @NonNull private final CoroutineDispatcher metadataDispatcher = Dispatchers.getIO().limitedParallelism(1, null);
    @NonNull private final DocumentExecutors documentExecutors = new DocumentExecutors();

    /** Where the document's own work runs off the main thread: its reads and saves, one at a time. */
    public static final class DocumentExecutors {
        /**
         * One thread, made a daemon so that pending document work never keeps the process alive.
         */
        private final ExecutorService io = Executors.newSingleThreadExecutor(runnable -> {
            Thread thread = new Thread(runnable, "document-io");
            thread.setDaemon(true);
            return thread;
        });
        /**
         * Blocks dispatched here run one at a time on the document-io thread, in the order they
         * are queued.
         */
        @NonNull public final CoroutineDispatcher ioDispatcher = ExecutorsKt.from(io);

        /** Lets the thread end once the work given to it is done. */
        public void shutdown() {
            // Follows ExecutorService.shutdown: queued work still runs, but no new work is
            // accepted.
            io.shutdown();
        }
    }

    /**
     * renderingHelper is an instance field initializer, so it is already set when this body
     * registers it, although it is declared further down.
     */
    protected InternalPdfDocument(@NonNull NativeDocument nativeDocument, @NonNull List<DocumentSource> documentSources) {
        this.nativeDocument = nativeDocument;
        // Copied before wrapping, so later changes to the caller's list don't show through
        // getDocumentSources.
        this.documentSources = Collections.unmodifiableList(new ArrayList<>(documentSources));
        this.pdfMetadata = new DocumentPdfMetadataImpl(this, true);
        // Hands the rendering helper to the process-wide memory notification handler.
        MemoryNotificationHandler.INSTANCE.registerRenderingHelper(renderingHelper);
        // The pages' sizes, rotations and labels are read once, off the caller's thread.
        BuildersKt.launch(documentScope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
                (scope, continuation) -> InternalPdfDocument_initPageCacheAsyncKt.initPageCacheAsync(this, continuation));
    }

    /** The pages' sizes, rotations and labels as they were read once; the document answers from them once they are set. */
    public static final class CachedDocumentAccess {
        /**
         * Indexed by page index; getPageSize reads an entry only when the index is inside this
         * array.
         */
        @NonNull private final Size[] pageSizes;
        /**
         * Quarter turns, not degrees: getPageRotation multiplies each entry by 90.
         */
        @NonNull private final byte[] pageRotations;
        @NonNull private final byte[] pageRotationOffsets;
        /**
         * Used only when getPageLabel is asked for the label without substitution.
         */
        @NonNull private final String[] pageLabels;

        /**
         * Stores the arrays as given, not copies, so the caller must not change them afterwards.
         */
        public CachedDocumentAccess(@NonNull Size[] pageSizes, @NonNull byte[] pageRotations,
                                    @NonNull byte[] pageRotationOffsets, @NonNull String[] pageLabels) {
            this.pageSizes = pageSizes;
            this.pageRotations = pageRotations;
            this.pageRotationOffsets = pageRotationOffsets;
            this.pageLabels = pageLabels;
        }
    }

    /** The page info read once, or null until it has been (the engine is asked meanwhile). */
    @Nullable private volatile CachedDocumentAccess cachedDocumentAccess;
    /** Whether the engine makes links of the web addresses in the pages' text (the configuration's setting). */
    private boolean automaticLinkGenerationEnabled;

    public boolean isAutomaticLinkGenerationEnabled() {
        return automaticLinkGenerationEnabled;
    }

    public void setAutomaticLinkGenerationEnabled(boolean enabled) {
        automaticLinkGenerationEnabled = enabled;
    }

    /** The page's renderings kept in the memory and disk caches go, so that it renders afresh. */
    public void invalidateCacheForPage(int pageIndex) {
        // Keyed by this document's uid and the page index, so other documents' renders stay
        // cached.
        SharedModules.INSTANCE.getBitmapCache().invalidateForPage(getUid(), pageIndex);
    }

    /**
     * Opens the document of {@code source} in the engine.
     *
     * @throws InvalidPasswordException if the document needs a password and the source's is missing or wrong.
     * @throws IOException if the data can't be read or isn't a PDF.
     */
    @NonNull
    public static InternalPdfDocument open(@NonNull DocumentSource source) throws IOException {
        // Opens through descriptorFor, so file paths, content URIs and data providers all reach
        // the engine.
        NativeDocumentOpenResult result = NativeDocument.open(descriptorFor(source));
        // A missing document counts as a failure even if the error flag is clear.
        if (result.getHasError() || result.getDocument() == null) {
            if (result.getInvalidPassword()) {
                // The message tells the two password cases apart: a source with no password gets
                // the protected message, one with a password gets the wrong-password message.
                throw new InvalidPasswordException(source.getPassword() == null
                        ? "The document is protected by a password." : "The password of the document is wrong.");
            }
            // Every other failure becomes an IOException that carries the engine's error string.
            throw new IOException("The document could not be opened: " + result.getErrorString());
        }
        return new InternalPdfDocument(result.getDocument(), Collections.singletonList(source));
    }

    @NonNull
    public static NativeDataDescriptor descriptorFor(@NonNull DocumentSource source) {
        Uri uri = source.getFileUri();
        if (uri == null) {
            return DataProviderShim.createNativeDataDescriptor(source.getDataProvider(), source.getPassword());
        }
        if (isFileUri(uri)) {
            return new NativeDataDescriptor(uri.getPath(), null, null, source.getPassword(), null);
        }
        return DataProviderShim.createNativeDataDescriptor(new ContentResolverDataProvider(uri), source.getPassword());
    }

    private static boolean isFileUri(@NonNull Uri uri) {
        // A URI with no scheme, such as one parsed from "/sdcard/a.pdf", counts as a file.
        return uri.getScheme() == null || "file".equals(uri.getScheme());
    }

    public NativeDocument getNativeDocument() {
        return nativeDocument;
    }

    /** What the page renders and caches ask of this document: its uid, its data's state, its pages drawn. */
    @NonNull
    public PageRenderingHelper getRenderingHelper() {
        return renderingHelper;
    }

    @NonNull private final PageRenderingHelper renderingHelper = new PageRenderingHelper() {
        @NonNull
        @Override
        public String getUid() {
            return InternalPdfDocument.this.getUid();
        }

        /** A file's length and time of change, so that renders cached before a save aren't reused. */
        @Override
        public int getDataHash() {
            // Collects a length and a modification time for each source that is a local file.
            List<Object> state = new ArrayList<>();
            for (DocumentSource source : documentSources) {
                Uri uri = source.getFileUri();
                // Sources that aren't local files add nothing, so for them the hash stays that of
                // an empty list (1) and never changes.
                if (uri != null && isFileUri(uri) && uri.getPath() != null) {
                    File file = new File(uri.getPath());
                    state.add(file.length());
                    state.add(file.lastModified());
                }
            }
            // List.hashCode over the values: a 1000-byte file modified at time t hashes [1000, t],
            // so rewriting the file changes the hash.
            return state.hashCode();
        }

        @NonNull
        @Override
        public NativeRenderResult renderPage(int pageIndex, @NonNull Bitmap bitmap, int fullPageWidth, int fullPageHeight,
                                             int x, int y, @NonNull NativePageRenderingConfig config) {
            // Passes the full page size and the tile offset to the engine unchanged.
            return nativeDocument.renderPage(pageIndex, bitmap, fullPageWidth, fullPageHeight, x, y, config);
        }

        // The number of visible full-page renders now running; starts at 0 and is raised and
        // lowered through addVisibleRender.
        @NonNull private final MutableStateFlow<Integer> visibleFullPageRendersInFlight = StateFlowKt.MutableStateFlow(0);

        @NonNull
        @Override
        public StateFlow<Integer> getVisibleFullPageRendersInFlight() {
            return visibleFullPageRendersInFlight;
        }

        @NonNull
        @Override
        public RenderHandle markFullPageRenderStarted(boolean isVisible) {
            // Renders that aren't visible aren't counted and get a handle that does nothing.
            if (!isVisible) return () -> { };
            addVisibleRender(1);
            AtomicBoolean released = new AtomicBoolean();
            // compareAndSet makes the handle lower the count only once, even if it is released
            // twice or from two threads.
            return () -> {
                if (released.compareAndSet(false, true)) addVisibleRender(-1);
            };
        }

        private void addVisibleRender(int delta) {
            Integer count;
            // Retries until no other thread changed the count between the read and the write, so
            // concurrent starts and releases lose no update.
            do {
                count = visibleFullPageRendersInFlight.getValue();
            } while (!visibleFullPageRendersInFlight.compareAndSet(count, count + delta));
        }

        @Override
        public void setDocumentAccessStrategy(@NonNull CachedDocumentAccess strategy) {
            // The field is volatile, so once this is set every thread's page queries read the
            // cache instead of the engine.
            cachedDocumentAccess = strategy;
        }

        /** The document's pages in the memory caches go; those on disk stay. */
        @Override
        public void clearPageCache() {
            SharedModules.INSTANCE.getBitmapCache().invalidateForDocument(getUid(), getPageCount(), false);
        }
    };

    /** The document's annotations, read from the engine when first asked for. */
    @NonNull
    @Override
    public synchronized AnnotationProviderImpl getAnnotationProvider() {
        // The lock makes sure only one provider is ever made, and that every caller gets that same
        // one.
        if (annotationProvider == null) {
            annotationProvider = createAnnotationProvider();
        }
        return annotationProvider;
    }

    @Nullable private com.pspdfkit.document.files.EmbeddedFilesProvider embeddedFilesProvider;

    /** The document's embedded files, read from the engine when asked for. */
    @NonNull
    @Override
    public synchronized com.pspdfkit.document.files.EmbeddedFilesProvider getEmbeddedFilesProvider() {
        if (embeddedFilesProvider == null) {
            embeddedFilesProvider = new com.pspdfkit.internal.document.files.EmbeddedFilesProviderImpl(nativeDocument);
        }
        return embeddedFilesProvider;
    }

    /** Makes the document's annotation provider (a document of a server makes its own kind). */
    @NonNull
    protected AnnotationProviderImpl createAnnotationProvider() {
        // Called once, from getAnnotationProvider; a subclass can override it to return its own
        // provider.
        return new AnnotationProviderImpl(this);
    }

    /** The document's form, read from the engine when first asked for. */
    @NonNull
    @Override
    public synchronized InternalFormProvider getFormProvider() {
        if (formProvider == null) {
            formProvider = new InternalFormProvider(this);
        }
        return formProvider;
    }

    /** The index of the document source that holds the page; a document opened here has one source. */
    public int getProviderIndex(int pageIndex) {
        // Returns 0 for every page.
        return 0;
    }

    /** Where work on behalf of the document runs. */
    @NonNull
    public CoroutineScope getDocumentScope() {
        return documentScope;
    }

    @NonNull
    public DocumentExecutors getDocumentExecutors() {
        return documentExecutors;
    }

    /** Where reads of the document's annotation and form metadata run, one at a time, off the main thread. */
    @NonNull
    public CoroutineDispatcher getMetadataDispatcher() {
        return metadataDispatcher;
    }

    /** The document's bookmarks, read from the engine when first asked for. */
    @NonNull
    public synchronized BookmarkProviderImpl getBookmarkProvider() {
        if (bookmarkProvider == null) {
            bookmarkProvider = new BookmarkProviderImpl(nativeDocument);
        }
        return bookmarkProvider;
    }

    @Override
    public int getPageCount() {
        // Asked of the engine on every call; the count is not cached.
        return nativeDocument.getPageCount();
    }

    @NonNull
    private NativePageInfo pageInfo(int pageIndex) {
        // The engine returns null for an index it has no page for; that becomes
        // IndexOutOfBoundsException with the page count in its message.
        NativePageInfo info = nativeDocument.getPageInfo(pageIndex);
        if (info == null) {
            throw new IndexOutOfBoundsException("No page " + pageIndex + " in a document of " + getPageCount() + " pages.");
        }
        return info;
    }

    @NonNull
    @Override
    public Size getPageSize(int pageIndex) {
        // Read once into a local variable, so the cache can't appear between the bounds check and
        // the read.
        CachedDocumentAccess cached = cachedDocumentAccess;
        // Uses the engine whenever there is no cache yet or the index falls outside the cached
        // array.
        Size size = cached != null && pageIndex >= 0 && pageIndex < cached.pageSizes.length ? cached.pageSizes[pageIndex] : pageInfo(pageIndex).getSize();
        // Swaps width and height for rotations of 90 and 270: a 612 x 792 page rotated by 90
        // reports 792 x 612.
        return getPageRotation(pageIndex) % 180 == 90 ? new Size(size.height, size.width) : size;
    }

    @Override
    public int getPageRotation(int pageIndex) {
        CachedDocumentAccess cached = cachedDocumentAccess;
        // A cached entry of 3 quarter turns gives 270 degrees.
        return (cached != null && pageIndex >= 0 && pageIndex < cached.pageRotations.length ? cached.pageRotations[pageIndex] : pageInfo(pageIndex).getRotation()) * 90;
    }

    @Nullable
    @Override
    public String getPageLabel(int pageIndex, boolean substituteWithPlainLabel) {
        CachedDocumentAccess cached = cachedDocumentAccess;
        // Substituted labels always come from the engine; the cache holds only the document's own
        // labels.
        if (!substituteWithPlainLabel && cached != null && pageIndex >= 0 && pageIndex < cached.pageLabels.length) {
            return cached.pageLabels[pageIndex];
        }
        return nativeDocument.getPageLabel(pageIndex, substituteWithPlainLabel);
    }

    @NonNull
    @Override
    public String getUid() {
        return nativeDocument.getUid();
    }

    @Nullable
    @Override
    public String getTitle() {
        // A blank or whitespace-only metadata title is treated as absent.
        String title = pdfMetadata.getTitle();
        if (title != null && !title.trim().isEmpty()) return title;
        DocumentSource source = getDocumentSource();
        // An explicit title on the source comes next, before any file name.
        if (source.getTitle() != null) return source.getTitle();
        if (source.getFileUri() != null) {
            String name = source.getFileUri().getLastPathSegment();
            if (name == null) return null;
            // Drops the last extension only: "report.final.pdf" gives "report.final", and
            // ".hidden" stays whole because its dot is at index 0.
            int dot = name.lastIndexOf('.');
            return dot > 0 ? name.substring(0, dot) : name;
        }
        // A source with neither a URI nor a title falls back to its data provider's title, or null
        // without a provider.
        return source.getDataProvider() != null ? source.getDataProvider().getTitle() : null;
    }

    @NonNull
    @Override
    public DocumentPdfMetadata getPdfMetadata() {
        return pdfMetadata;
    }

    @NonNull
    @Override
    public synchronized PageBinding getPageBinding() {
        return pageBinding;
    }

    @Override
    public synchronized void setPageBinding(@NonNull PageBinding pageBinding) {
        // Setting the current value again doesn't mark the document modified.
        if (this.pageBinding != pageBinding) {
            this.pageBinding = pageBinding;
            pageBindingChanged = true;
        }
    }

    /** What the document's owner lets its reader do, as the engine reads it from the document's encryption. */
    @NonNull
    @Override
    public EnumSet<DocumentPermissions> getPermissions() {
        EnumSet<DocumentPermissions> permissions = EnumSet.noneOf(DocumentPermissions.class);
        for (NativeDocumentPermissions permission : nativeDocument.getPermissions()) {
            // Maps by enum name, so every engine permission needs a public DocumentPermissions of
            // the same name, or valueOf throws IllegalArgumentException.
            permissions.add(DocumentPermissions.valueOf(permission.name()));
        }
        return permissions;
    }

    @Override
    public boolean hasPermission(@NonNull DocumentPermissions permission) {
        // Builds the full permission set again on every call.
        return getPermissions().contains(permission);
    }

    @NonNull
    @Override
    public PdfVersion getPdfVersion() {
        // PDF_1_7 for every document; the default save options pass it on.
        return PdfVersion.PDF_1_7;
    }

    @NonNull
    @Override
    public DocumentSource getDocumentSource() {
        // The first source; a document opened through open has only this one.
        return documentSources.get(0);
    }

    @NonNull
    @Override
    public List<DocumentSource> getDocumentSources() {
        return documentSources;
    }

    /** The image that the document was made of, when it was opened as an image document. */
    @Nullable
    public DocumentSource getImageDocumentSource() {
        return imageDocumentSource;
    }

    public void setImageDocumentSource(@Nullable DocumentSource imageDocumentSource) {
        this.imageDocumentSource = imageDocumentSource;
    }

    /**
     * The unit that measurements show beside their own; null, for none: no built code sets one (the
     * engine stand-in keeps no measurement settings).
     */
    @Nullable
    public SecondaryMeasurementUnit getSecondaryMeasurementUnit() {
        return null;
    }

    @NonNull
    @Override
    public String getPageText(int pageIndex) {
        String text = nativeDocument.getPageText(pageIndex);
        // Null from the engine becomes an empty string, so callers never get null.
        return text != null ? text : "";
    }

    @NonNull
    @Override
    public List<RectF> getPageTextRects(int pageIndex) {
        String text = getPageText(pageIndex);
        // An empty page returns an empty list without asking the engine; otherwise the rectangles
        // cover the whole text, from 0 to its length.
        return text.isEmpty() ? Collections.emptyList() : getPageTextRects(pageIndex, 0, text.length());
    }

    @NonNull
    @Override
    public List<RectF> getPageTextRects(int pageIndex, int textIndex, int length) {
        List<RectF> rects = nativeDocument.getTextRects(pageIndex, textIndex, length);
        // Null from the engine becomes an empty list.
        return rects != null ? rects : Collections.emptyList();
    }

    @NonNull
    @Override
    public Bitmap renderPageToBitmap(@NonNull Context context, int pageIndex, int width, int height,
                                     @NonNull PageRenderConfiguration configuration) {
        // Zero or negative sizes are rejected before anything is allocated.
        if (width <= 0 || height <= 0) {
            throw new IllegalArgumentException("A page is rendered at a positive size, not " + width + " x " + height + ".");
        }
        // Checks that the page exists, throwing IndexOutOfBoundsException before the bitmap is
        // allocated.
        pageInfo(pageIndex);
        // Annotations are always drawn; inverted colors and grayscale are added only when the
        // configuration asks for them.
        EnumSet<NativePageRenderingFlags> flags = EnumSet.of(NativePageRenderingFlags.RENDER_ANNOTATIONS);
        if (configuration.invertColors) flags.add(NativePageRenderingFlags.RENDER_INVERTED_COLORS);
        if (configuration.toGrayscale) flags.add(NativePageRenderingFlags.RENDER_GRAYSCALE);
        NativePageRenderingConfig renderingConfig =
                new NativePageRenderingConfig(configuration.paperColor, null, new ArrayList<>(), new ArrayList<>(), 0, flags);
        // ARGB_8888 takes 4 bytes a pixel: a 1000 x 1000 render allocates 4,000,000 bytes.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // The full page size equals the bitmap size and the offset is 0, 0, so the bitmap holds
        // the whole page.
        NativeRenderResult result = nativeDocument.renderPage(pageIndex, bitmap, width, height, 0, 0, renderingConfig);
        // A null result counts as success; on an error the bitmap is recycled before the
        // exception, so no failed bitmap escapes.
        if (result != null && result.getHasError()) {
            bitmap.recycle();
            throw new IllegalStateException("Page " + pageIndex + " could not be rendered: " + result.getError());
        }
        return bitmap;
    }

    /** Whether outline entries start expanded or collapsed, whatever the document says. */
    @NonNull
    public OutlineElementState getOutlineElementState() {
        return outlineElementState;
    }

    /** The document's outline, read from the engine once. */
    @NonNull
    public synchronized List<OutlineElement> getOutline() {
        if (outline == null) {
            // Parsed once and kept, so later changes to the engine's outline aren't seen.
            outline = Collections.unmodifiableList(OutlineConvertersKt.parseOutline(this, nativeDocument.getOutline()));
        }
        return outline;
    }

    @Override
    public synchronized boolean wasModified() {
        // Modified if the engine has unsaved changes, the page binding changed, or the metadata
        // has unsaved changes.
        return nativeDocument.hasUnsavedChanges() || pageBindingChanged || pdfMetadata.hasUnsavedChanges();
    }

    /** A document whose changes can't be saved back to its source: it isn't edited. */
    public boolean isReadOnly() {
        return !isWritableAndCanSave();
    }

    @Override
    public boolean isWritableAndCanSave() {
        DocumentSource source = getDocumentSource();
        // A local file is writable when the process can write it, as File.canWrite reports.
        if (source.getFileUri() != null && isFileUri(source.getFileUri())) {
            File file = new File(source.getFileUri().getPath());
            return file.canWrite();
        }
        // Other URIs are checked through a new ContentResolverDataProvider; without a URI the
        // source's provider must be a WritableDataProvider that can write.
        DataProvider provider = source.getFileUri() != null ? new ContentResolverDataProvider(source.getFileUri()) : source.getDataProvider();
        return provider instanceof WritableDataProvider && ((WritableDataProvider) provider).canWrite();
    }

    @NonNull
    @Override
    public DocumentSaveOptions getDefaultDocumentSaveOptions() {
        // Uses the source's password and the document's current permissions, so a default save
        // keeps both.
        return new DocumentSaveOptions(getDocumentSource().getPassword(), getPermissions(), true, getPdfVersion());
    }

    @Override
    public boolean saveIfModified() throws IOException {
        return saveIfModified(getDefaultDocumentSaveOptions());
    }

    /**
     * Writes the changes back to the document's source: a file in place, any other source through
     * its {@link WritableDataProvider}, the whole document anew.
     */
    @Override
    public boolean saveIfModified(@NonNull DocumentSaveOptions saveOptions) throws IOException {
        // A null path means the document's own source.
        return saveToPathIfModified(null, saveOptions);
    }

    /** Writes the document, if it was changed, to {@code path}, or back to its source when that is null; whether it did. */
    public synchronized boolean saveToPathIfModified(@Nullable String path, @NonNull DocumentSaveOptions saveOptions) throws IOException {
        // Nothing is written when the document is unmodified, and the call returns false.
        if (!wasModified()) return false;
        saveToPath(path, saveOptions);
        return true;
    }

    /** Writes the document back to its source, changed or not. */
    public void save(@NonNull DocumentSaveOptions saveOptions) throws IOException {
        // Writes even when nothing changed.
        saveToPath(null, saveOptions);
    }

    /**
     * Writes the whole document to {@code path}, after which it stays read from its source; with no
     * path, writes it back to its source, whose saved state it then is.
     */
    public synchronized void saveToPath(@Nullable String path, @NonNull DocumentSaveOptions saveOptions) throws IOException {
        if (path != null) {
            // A save to another path returns here without clearing any modified flag, so the
            // document still counts as modified afterwards.
            check(nativeDocument.saveAs(path, toNative(saveOptions)));
            return;
        }
        DocumentSource source = getDocumentSource();
        if (source.getFileUri() != null && isFileUri(source.getFileUri())) {
            // A local file is saved in place by the engine.
            check(nativeDocument.save(toNative(saveOptions)));
        } else {
            DataProvider provider = source.getFileUri() != null ? new ContentResolverDataProvider(source.getFileUri()) : source.getDataProvider();
            // Fails before anything is written when the source can't take the save.
            if (!(provider instanceof WritableDataProvider) || !((WritableDataProvider) provider).canWrite()) {
                throw new IOException("The document's source can't be written to.");
            }
            writeTo((WritableDataProvider) provider, saveOptions);
        }
        // The image is redrawn only after the PDF is saved, so it shows the saved annotations.
        if (imageDocumentSource != null) writeImage(imageDocumentSource);
        // Reached only when every write succeeded; an exception above leaves all modified flags
        // set.
        pageBindingChanged = false;
        pdfMetadata.markMetadataAsSavedToDisk();
        if (annotationProvider != null) annotationProvider.markAnnotationsAsSavedToDisk();
    }

    private void writeTo(@NonNull WritableDataProvider provider, @NonNull DocumentSaveOptions saveOptions) throws IOException {
        // The engine can only write to a path, so the document goes to a temporary file first,
        // which the finally block deletes whether the copy succeeds or fails.
        File copy = File.createTempFile("document", ".pdf");
        try {
            // Writes the whole document to the temporary file; the provider then gets all of its
            // bytes.
            check(nativeDocument.saveAs(copy.getPath(), toNative(saveOptions)));
            try (InputStream input = new FileInputStream(copy)) {
                writeTo(provider, input);
            }
        } finally {
            //noinspection ResultOfMethodCallIgnored
            copy.delete();
        }
    }

    private static void writeTo(@NonNull WritableDataProvider provider, @NonNull InputStream input) throws IOException {
        // REWRITE_FILE replaces the provider's contents; a refusal becomes an IOException before
        // any bytes are sent.
        if (!provider.startWrite(WritableDataProvider.WriteMode.REWRITE_FILE)) throw new IOException("The document's source refused the save.");
        // Copies in chunks of 64 KiB.
        byte[] buffer = new byte[65536];
        // Loops until read returns -1 at the end of the stream.
        for (int n; (n = input.read(buffer)) > 0; ) {
            // A full read passes the shared buffer itself, which is reused on the next read, so
            // the provider must be done with it when write returns; a short read is copied to its
            // exact length, e.g. a 100,000-byte file goes as 65,536 bytes, then 34,464 copied
            // bytes.
            byte[] chunk = n == buffer.length ? buffer : java.util.Arrays.copyOf(buffer, n);
            if (!provider.write(chunk)) throw new IOException("Writing the document to its source failed.");
        }
        // The provider must confirm the end of the write too, or the save fails.
        if (!provider.finishWrite()) throw new IOException("Writing the document to its source failed.");
    }

    /** An image document's picture takes its page, annotations drawn, in the picture's own format and size. */
    private void writeImage(@NonNull DocumentSource image) throws IOException {
        Context context = ApplicationContextProvider.getApplicationContext();
        Uri uri = image.getFileUri();
        // Reads the original picture only for its size and format.
        BitmapData picture = uri != null ? BitmapUtils.readBitmap(context, uri) : BitmapUtils.readBitmap(image.getDataProvider(), 0);
        // Page 0 is rendered at the picture's own size with a default configuration: for a 3000 x
        // 2000 JPEG, a 3000 x 2000 page.
        Bitmap page = renderPageToBitmap(context, 0, picture.getWidth(), picture.getHeight(), new PageRenderConfiguration.Builder().build());
        ByteArrayOutputStream encoded = new ByteArrayOutputStream();
        // Quality 100 is the highest; lossless formats such as PNG ignore it, as Bitmap.compress
        // documents.
        page.compress(picture.getCompressFormat(), 100, encoded);
        // The rendered page is no longer needed once encoded, so it is recycled right away.
        page.recycle();
        if (uri != null && isFileUri(uri)) {
            // A local image file is overwritten directly with the encoded bytes.
            try (OutputStream out = new FileOutputStream(uri.getPath())) {
                encoded.writeTo(out);
            }
            return;
        }
        DataProvider provider = uri != null ? new ContentResolverDataProvider(uri) : image.getDataProvider();
        if (!(provider instanceof WritableDataProvider) || !((WritableDataProvider) provider).canWrite()) {
            throw new IOException("The image can't be written to.");
        }
        // Any other image source gets the encoded bytes through the same chunked rewrite as the
        // PDF.
        writeTo((WritableDataProvider) provider, new ByteArrayInputStream(encoded.toByteArray()));
    }

    @NonNull
    @Override
    public Single<Boolean> saveIfModifiedAsync() {
        // fromCallable defers the save until subscription, and subscribeOn runs it on an RxJava IO
        // thread.
        return Single.fromCallable(this::saveIfModified).subscribeOn(Schedulers.io());
    }

    @NonNull
    @Override
    public Single<Boolean> saveIfModifiedAsync(@NonNull DocumentSaveOptions saveOptions) {
        return Single.fromCallable(() -> saveIfModified(saveOptions)).subscribeOn(Schedulers.io());
    }

    @Override
    public void save(@NonNull String path) throws IOException {
        save(path, getDefaultDocumentSaveOptions());
    }

    /** Writes the whole document to a new file; the document stays read from its source. */
    @Override
    public void save(@NonNull String path, @NonNull DocumentSaveOptions saveOptions) throws IOException {
        // Same as saveToPath with a path: the document keeps its source and stays marked modified.
        saveToPath(path, saveOptions);
    }

    @NonNull
    @Override
    public Completable saveAsync(@NonNull String path) {
        // Nothing is saved until the Completable is subscribed; it then runs on an RxJava IO
        // thread.
        return Completable.fromAction(() -> save(path)).subscribeOn(Schedulers.io());
    }

    @NonNull
    @Override
    public Completable saveAsync(@NonNull String path, @NonNull DocumentSaveOptions saveOptions) {
        return Completable.fromAction(() -> save(path, saveOptions)).subscribeOn(Schedulers.io());
    }

    @NonNull
    public static NativeDocumentSaveOptions toNative(@NonNull DocumentSaveOptions options) {
        EnumSet<NativeDocumentPermissions> permissions = EnumSet.noneOf(NativeDocumentPermissions.class);
        // Maps by enum name, so each public permission needs an engine permission of the same
        // name, or valueOf throws.
        for (DocumentPermissions permission : options.getPermissions()) permissions.add(NativeDocumentPermissions.valueOf(permission.name()));
        // The options hold one password, which is the owner's password as well.
        NativeDocumentSecurityOptions security = options.getPassword() == null ? null
                : new NativeDocumentSecurityOptions(options.getPassword(), options.getPassword(), permissions);
        // Without a password there are no security options, so no encryption or permissions are
        // passed to the engine.
        return new NativeDocumentSaveOptions(security, options.isIncremental(), options.shouldApplyRedactions());
    }

    private static void check(@Nullable NativeResult result) throws IOException {
        // A null result counts as success; only a result with its error flag set throws.
        if (result != null && result.getHasError()) throw new IOException("The document could not be saved: " + result.getErrorString());
    }
}
