/*
 * Base RecyclerView adapter showing a list of files, leaving the view mode and RecyclerView setup
 * to its ListAdapter and GridAdapter subclasses, which Companion.forMode chooses between.
 * Replacing the files list notifies the adapter through FilesObservableProperty, and each bind
 * wires the row's click and overflow button to the current tap listeners and starts a cover load.
 * The CoverProvider comes from the Kodein container through KodeinSupplier and KodeinLazyResolver.
 * Item ids are derived from file paths to back the stable ids.
 */
package com.pspdfkit.viewer.ui.adapter;

import a.c_2;
import a.d.a.a_2;
import a.d.a.b_2;
import a.d.b.g;
import a.d.b.p;
import a.d.b.s;
import a.d.b.u;
import a.e.d_2;
import a.g.h;
import a.k;

import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.a.a.e_2;
import com.pspdfkit.viewer.R;
import com.pspdfkit.viewer.internal.CoverProvider;
import com.pspdfkit.viewer.utils.ViewsKt;

import java.io.File;
import java.util.List;

/**
 * Adapter for the Document browser UI that allows the user to select files to be viewed
 */
public abstract class DocumentFilesAdapter extends RecyclerView.a_2<DocumentFilesAdapter.ViewHolder> {

    /**
     * Property metadata for the delegated getters: index 0 is coverProvider and index 1 is files,
     * matching the static initializer's order.
     */
    private static final h[] delegatedProperties;

    /**
     * Delegate built from a KodeinLazyResolver; getCoverProvider reads the CoverProvider through
     * it, first during a cover load.
     */
    private final a.b_2 coverProviderDelegate;

    private final d_2 filesDelegate;

    /**
     * Both listeners may be null; taps are then ignored rather than failing.
     */
    private b_2<? super File, k> documentItemTapListener;

    private b_2<? super File, k> overflowButtonTapListener;

    public final CoverProvider getCoverProvider() {
        a.b_2 lazy = this.coverProviderDelegate;
        h property = delegatedProperties[0];
        return (CoverProvider) lazy.a();
    }

    public final b_2<File, k> getDocumentItemTapListener() {
        return (b_2<File, k>) this.documentItemTapListener;
    }

    public final void setDocumentItemTapListener(b_2<? super File, k> p) {
        this.documentItemTapListener = p;
    }

    public final b_2<File, k> getOverflowButtonTapListener() {
        return (b_2<File, k>) this.overflowButtonTapListener;
    }

    public final void setOverflowButtonTapListener(b_2<? super File, k> p) {
        this.overflowButtonTapListener = p;
    }

    public DocumentFilesAdapter(@org.jetbrains.annotations.NotNull a_2<com.b.a.a.d_2> kodein) {
        super();
        // Stable ids let RecyclerView match rows across notifyDataSetChanged using getItemId,
        // which hashes each file's absolute path.
        setHasStableIds(true);
        a_2<com.b.a.a.d_2> kodeinSupplier = new KodeinSupplier(kodein);
        this.coverProviderDelegate = c_2.a((a_2) new KodeinLazyResolver(kodeinSupplier, null));
        a.e.a_2 delegatesInstance = a.e.a_2.a;
        List emptyFiles = a.a.h.a();
        // Starts with an empty list, so getItemCount is 0 until setFiles is called.
        this.filesDelegate = (d_2) new FilesObservableProperty(emptyFiles, emptyFiles, this);
    }

    public abstract DocumentFilesAdapter.ViewMode getViewMode();

    public abstract void prepareRecyclerView(@org.jetbrains.annotations.NotNull RecyclerView recyclerView);

    public abstract void cleanUpRecyclerView(@org.jetbrains.annotations.NotNull RecyclerView recyclerView);

    public final List<File> getFiles() {
        return (List) this.filesDelegate.getValue(this, delegatedProperties[1]);
    }

    /**
     * Every assignment, even of the same list, runs FilesObservableProperty.afterChange and so a
     * full notifyDataSetChanged.
     */
    public final void setFiles(List<? extends File> p) {
        this.filesDelegate.setValue(this, delegatedProperties[1], p);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {

        final File file = getFiles().get(position);

        // Listeners are replaced on each bind and capture this position's file, so a recycled
        // holder never reports the file it showed before; the listener fields are read at click
        // time, so later setter calls still take effect.
        holder.getOverflowButton().setOnClickListener(new View.OnClickListener() {
            public final void onClick(View it) {
                b_2<File, k> overflowButtonTapListener = DocumentFilesAdapter.this.getOverflowButtonTapListener();
                if (overflowButtonTapListener != null) {
                    overflowButtonTapListener.invoke(file);
                }
            }
        });

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View it) {
                b_2<File, k> documentItemTapListener = DocumentFilesAdapter.this.getDocumentItemTapListener();
                if (documentItemTapListener != null) {
                    documentItemTapListener.invoke(file);
                }
            }
        });

        TextView fileName = holder.getFileName();
        // The file name view is nullable in the holder; without it only the cover is loaded.
        if (fileName != null) {
            fileName.setText((CharSequence) file.getName());
        }
        loadCover(file, holder);
    }

    private void loadCover(File file, ViewHolder holder) {
        // Turns the file into a file URI string and hands it, together with a new
        // DocumentCoverLoader wrapping the CoverProvider and the holder's placeholder drawable, to
        // the image load that targets the holder's cover view.
        e_2.b(ViewsKt.getContext((RecyclerView.u) holder)).a((com.a.a.d.c.b.d_2) new DocumentCoverLoader(getCoverProvider())).a(new com.a.a.d.c.d_2(Uri.fromFile(file).toString())).a(holder.getCoverPlaceholder()).a().a(holder.getCoverView());
    }

    @Override
    public int getItemCount() {
        return getFiles().size();
    }

    @Override
    public long getItemId(int position) {
        // Uses the path's String hash, so the same file keeps the same id across list
        // replacements; the int is widened to long.
        return getFiles().get(position).getAbsolutePath().hashCode();
    }

    @Override
    public void onViewRecycled(@org.jetbrains.annotations.NotNull ViewHolder holder) {
    }

    static {
        delegatedProperties = new h[]{
                (h) u.a(new s(u.a(DocumentFilesAdapter.class), "coverProvider", "getCoverProvider()Lcom/pspdfkit/viewer/internal/CoverProvider;")),
                (h) u.a(new p(u.a(DocumentFilesAdapter.class), "files", "getFiles()Ljava/util/List;"))};
    }

    public enum ViewMode {
        List
        ,
        Grid

    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(g marker) {
            this();
        }

        /**
         * Picks the subclass for the mode and sets the list on it, which already triggers a
         * data-set notification.
         */
        public final DocumentFilesAdapter forMode(@org.jetbrains.annotations.NotNull DocumentFilesAdapter.ViewMode viewMode, @org.jetbrains.annotations.NotNull List<? extends File> list, @org.jetbrains.annotations.NotNull a_2<com.b.a.a.d_2> kodein) {
            DocumentFilesAdapter adapter;

            switch (viewMode) {
                case List: {
                    adapter = new ListAdapter(kodein);
                    break;
                }
                case Grid: {
                    adapter = new GridAdapter(kodein);
                    break;
                }
                default: {
                    // Only reached if ViewMode gains a value without a matching case here.
                    throw new a.d_2();
                }
            }

            adapter.setFiles(list);

            return adapter;
        }
    }

    public static final Companion Companion = new Companion(null);

    /**
     * Holds one row's views: the overflow button getter is not marked nullable while the file name
     * and cover getters may return null; subclasses supply the placeholder drawable.
     */
    public abstract static class ViewHolder extends RecyclerView.u {
        private static final h[] delegatedProperties;

        private final a.e.c_2 overflowButtonDelegate;

        private final a.e.c_2 fileNameDelegate;

        private final a.e.c_2 coverViewDelegate;

        public abstract Drawable getCoverPlaceholder();

        public ViewHolder(@org.jetbrains.annotations.NotNull final View view) {

            super(view);

            this.overflowButtonDelegate = ViewsKt.required(R.id.overflow);

            this.fileNameDelegate = ViewsKt.optional(R.id.fileName);

            this.coverViewDelegate = ViewsKt.optional(R.id.coverImage);
        }

        public final ImageButton getOverflowButton() {
            a.e.c_2 overflowButtonDelegate = this.overflowButtonDelegate;

            h property = delegatedProperties[0];

            return (ImageButton) overflowButtonDelegate.getValue(this, property);
        }

        @org.jetbrains.annotations.Nullable
        public final TextView getFileName() {
            a.e.c_2 fileNameDelegate = this.fileNameDelegate;

            h property = delegatedProperties[1];

            return (TextView) fileNameDelegate.getValue(this, property);
        }

        @org.jetbrains.annotations.Nullable
        public final ImageView getCoverView() {
            a.e.c_2 coverViewDelegate = this.coverViewDelegate;

            h property = delegatedProperties[2];

            return (ImageView) coverViewDelegate.getValue(this, property);
        }

        static {

            // Order must match the indexes the getters use: 0 overflowButton, 1 fileName, 2
            // coverView.
            delegatedProperties = new h[]{
                    (h) u.a(new s(u.a(ViewHolder.class), "overflowButton", "getOverflowButton()Landroid/widget/ImageButton;")),
                    (h) u.a(new s(u.a(ViewHolder.class), "fileName", "getFileName()Landroid/widget/TextView;")),
                    (h) u.a(new s(u.a(ViewHolder.class), "coverView", "getCoverView()Landroid/widget/ImageView;"))};
        }
    }
}
