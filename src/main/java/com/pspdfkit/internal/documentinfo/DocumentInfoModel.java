/*
 * Builds the document-information groups from the document's metadata, page binding, page count
 * and file size, writes edited items back into the metadata, and saves the document. provideItems
 * hands over buildItems, which yields three groups in a fixed order: content, changes and size.
 * The presenter calls applyItemChanges for each item and then saveChanges. saveChanges saves only
 * a writable document, then either notifies the registered save listeners or logs and shows a
 * toast. The context supplies every label, the locale for dates and the toast target.
 */
package com.pspdfkit.internal.documentinfo;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.format.Formatter;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pspdfkit.internal.Modules;
import com.pspdfkit.internal.documentinfo.mvp.DocumentInfoContract;
import com.pspdfkit.internal.model.InternalPdfDocument;
import com.pspdfkit.internal.ui.documentinfo.DocumentInfoGroup;
import com.pspdfkit.internal.ui.documentinfo.DocumentInfoItem;
import com.pspdfkit.internal.ui.documentinfo.PageBindingDocumentInfoItem;
import com.pspdfkit.internal.utilities.CoreFileUtils;
import com.pspdfkit.internal.utilities.ListenerCollection;
import com.pspdfkit.viewer.R;

import documentlisteners.DocumentInfoSaveListener;

import io.reactivex.rxjava3.core.x_2;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import localization.ConfigurationLocales;

import metadata.PdfMetadata;

import pagebinding.PageBinding;

import schedulers.UiSchedulers;

/**
 * Model used to provide data for the DocumentInfoView. The items can be changed and saved with this model.
 */
public class DocumentInfoModel implements DocumentInfoContract.Model {

    private final Context context;
    private final @NonNull InternalPdfDocument pdfDocument;
    /**
     * Filled through addOnDocumentInfoViewSaveListener and emptied through
     * removeOnDocumentInfoViewSaveListener; each entry is handed the document when
     * notifySaveSuccess runs.
     */
    private final @NonNull ListenerCollection<DocumentInfoSaveListener> listeners = new ListenerCollection<>();

    public DocumentInfoModel(Context context, @NonNull InternalPdfDocument pdfDocument) {
        this.context = context;
        this.pdfDocument = pdfDocument;
    }

    @Override
    public void addOnDocumentInfoViewSaveListener(@NonNull DocumentInfoSaveListener listener) {
        listeners.add(listener);
    }

    /**
     * Uses the first locale of the current configuration, with a long date and a short time, so
     * the text follows the device language. A null date gives an empty string rather than failing.
     */
    private String getDateString(@Nullable Date date) {
        if (date != null) {
            final Locale locale = ConfigurationLocales.getLocales(context.getResources().getConfiguration()).localeList.get(0);
            return DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.SHORT, locale).format(date);
        } else {
            return "";
        }
    }

    /**
     * Declared to throw Exception so that failures while reading metadata or the file size
     * propagate to the caller instead of being handled here.
     */
    private List<DocumentInfoGroup> buildItems() throws Exception {
        final List<DocumentInfoItem> contentGroupItems = new ArrayList<>();
        // Objects.toString turns missing metadata strings into empty text, so no item holds a null
        // value. The last argument is true only for the text fields of this group and false for
        // every item in the other two groups.
        contentGroupItems.add(new DocumentInfoItem(
                DocumentInfoItem.Type.TITLE,
                context.getString(R.string.pspdf__document_info_title),
                Objects.toString(pdfDocument.getPdfMetadata().getTitle(), ""),
                true));
        contentGroupItems.add(new DocumentInfoItem(
                DocumentInfoItem.Type.AUTHOR,
                context.getString(R.string.pspdf__document_info_author),
                Objects.toString(pdfDocument.getPdfMetadata().getAuthor(), ""),
                true));
        contentGroupItems.add(new DocumentInfoItem(
                DocumentInfoItem.Type.SUBJECT,
                context.getString(R.string.pspdf__document_info_subject),
                Objects.toString(pdfDocument.getPdfMetadata().getSubject(), ""),
                true));
        // Page binding has its own item class. applyItemChanges casts it back to
        // PageBindingDocumentInfoItem under the PAGE_BINDING case.
        contentGroupItems.add(new PageBindingDocumentInfoItem(
                context,
                pdfDocument.getPageBinding()));

        // Joins keywords with ", " and no trailing separator, because the separator is added only
        // while i < size - 1. For example, [pdf, draft] becomes "pdf, draft". A null list leaves
        // the text empty.
        StringBuilder keywords = new StringBuilder();
        List<String> documentKeywords = pdfDocument.getPdfMetadata().getKeywords();
        if (documentKeywords != null) {
            for (int i = 0; i < documentKeywords.size(); i++) {
                keywords.append(documentKeywords.get(i));
                if (i < documentKeywords.size() - 1) {
                    keywords.append(", ");
                }
            }
        }
        contentGroupItems.add(new DocumentInfoItem(
                DocumentInfoItem.Type.KEYWORDS,
                context.getString(R.string.pspdf__document_info_keywords),
                keywords.toString(),
                true));
        final DocumentInfoGroup contentGroup =
                new DocumentInfoGroup(DocumentInfoGroup.Type.CONTENT, context.getString(R.string.pspdf__document_info_content),
                        R.drawable.pspdf__ic_outline, contentGroupItems);

        final List<DocumentInfoItem> changesGroupItems = new ArrayList<>();
        changesGroupItems.add(new DocumentInfoItem(
                DocumentInfoItem.Type.CREATION_DATE,
                context.getString(R.string.pspdf__document_info_creation_date),
                getDateString(pdfDocument.getPdfMetadata().getCreationDate()),
                false));
        changesGroupItems.add(new DocumentInfoItem(
                DocumentInfoItem.Type.MODIFICATION_DATE,
                context.getString(R.string.pspdf__document_info_mod_date),
                getDateString(pdfDocument.getPdfMetadata().getModificationDate()),
                false));
        changesGroupItems.add(new DocumentInfoItem(
                DocumentInfoItem.Type.CREATOR,
                context.getString(R.string.pspdf__document_info_content_creator),
                Objects.toString(pdfDocument.getPdfMetadata().getCreator(), ""),
                false));
        changesGroupItems.add(new DocumentInfoItem(
                DocumentInfoItem.Type.PRODUCER,
                context.getString(R.string.pspdf__document_info_producer),
                Objects.toString(pdfDocument.getPdfMetadata().getProducer(), ""),
                false));
        final DocumentInfoGroup changesGroup =
                new DocumentInfoGroup(DocumentInfoGroup.Type.CHANGES, context.getString(R.string.pspdf__document_info_changes),
                        R.drawable.pspdf__ic_info, changesGroupItems);

        final List<DocumentInfoItem> sizeGroupItems = new ArrayList<>();
        sizeGroupItems.add(new DocumentInfoItem(
                DocumentInfoItem.Type.NUMBER_OF_PAGES,
                context.getString(R.string.pspdf__document_info_number_pf_pages),
                Objects.toString(pdfDocument.getPageCount()),
                false));
        // The size is read from the document source through CoreFileUtils and turned into a
        // localized unit string by Formatter.formatFileSize.
        long fileSize = CoreFileUtils.getFileSize(pdfDocument.getDocumentSource());
        sizeGroupItems.add(new DocumentInfoItem(
                DocumentInfoItem.Type.FILE_SIZE,
                context.getString(R.string.pspdf__document_info_file_size),
                Objects.toString(Formatter.formatFileSize(context, fileSize), ""),
                false));
        final DocumentInfoGroup sizeGroup =
                new DocumentInfoGroup(DocumentInfoGroup.Type.SIZE, context.getString(R.string.pspdf__size), R.drawable.pspdf__ic_size,
                        sizeGroupItems);

        // The insertion order here is the order of groups in the list the view receives.
        final List<DocumentInfoGroup> items = new ArrayList<>();
        items.add(contentGroup);
        items.add(changesGroup);
        items.add(sizeGroup);

        return items;
    }

    @Override
    public void applyItemChanges(@NonNull DocumentInfoItem item) {
        PdfMetadata metadata = pdfDocument.getPdfMetadata();
        // Only the editable types have a case. Dates, creator, producer, page count and file size
        // match none, so their values are never written back.
        switch (item.getType()) {
            case TITLE:
                metadata.setTitle(item.getLabelValue(context));
                break;
            case AUTHOR:
                metadata.setAuthor(item.getLabelValue(context));
                break;
            case SUBJECT:
                metadata.setSubject(item.getLabelValue(context));
                break;
            case KEYWORDS:
                // Splits on a comma followed by one whitespace character, which reverses the join
                // in buildItems. "pdf, draft" gives [pdf, draft], while "pdf,draft" stays a single
                // keyword because no whitespace follows the comma.
                metadata.setKeywords(Arrays.asList(item.getLabelValue(context).split(",\\s")));
                break;
            case PAGE_BINDING:
                PageBindingDocumentInfoItem pageBindingItem = (PageBindingDocumentInfoItem) item;
                // An UNKNOWN binding is never written, so an unset choice keeps the document's
                // existing binding.
                if (pageBindingItem.getCurrentPageBinding() != PageBinding.UNKNOWN) {
                    pdfDocument.setPageBinding(pageBindingItem.getCurrentPageBinding());
                }
                break;
        }
    }

    @Override
    public boolean isDocumentReadOnly() {
        return pdfDocument.isReadOnly();
    }

    @Override
    public x_2<List<DocumentInfoGroup>> provideItems() {
        // Passes buildItems as a method reference together with the threading module's IO
        // scheduler. The presenter then chains UiSchedulers.mainThread() onto the result and
        // passes view::setItems as the consumer.
        return x_2.h(this::buildItems).p(Modules.getThreading().getIoScheduler(15));
    }

    @Override
    public void removeOnDocumentInfoViewSaveListener(@NonNull DocumentInfoSaveListener listener) {
        listeners.remove(listener);
    }

    /**
     * Error handler passed in saveChanges. It logs the throwable under the activity tag and shows
     * the same short toast used for a read-only save attempt.
     */
    private void showSaveError(Throwable throwable) throws Throwable {
        Log.w("PSPDFKit.PdfActivity", "Couldn't save document.", throwable);
        Toast.makeText(context, R.string.pspdf__document_could_not_be_saved, Toast.LENGTH_SHORT).show();
    }

    /**
     * The Boolean argument is not read. Every registered listener receives the document each time
     * this handler runs.
     */
    private void notifySaveSuccess(Boolean success) throws Throwable {
        if (!listeners.isEmpty()) {
            for (DocumentInfoSaveListener listener : listeners) {
                listener.onDocumentInfoChangesSaved(pdfDocument);
            }
        }
    }

    /**
     * The value returned by the save chain is not kept, so the lint check about ignored results is
     * suppressed.
     */
    @SuppressLint("CheckResult")
    @Override
    public void saveChanges() {
        // Read-only documents are never saved; instead a warning is logged and the failure toast
        // is shown.
        if (!isDocumentReadOnly()) {
            // saveIfModified is passed with the document's metadata scheduler.
            // UiSchedulers.mainThread() is supplied before the two handlers, because both show UI
            // or call UI listeners.
            x_2.h(pdfDocument::saveIfModified)
                    .p(pdfDocument.getMetadataScheduler(5))
                    .k(UiSchedulers.mainThread())
                    .m(this::notifySaveSuccess, this::showSaveError);
        } else {
            Log.w("PSPDFKit.PdfActivity", "Trying to save readonly document.");
            Toast.makeText(context, R.string.pspdf__document_could_not_be_saved, Toast.LENGTH_SHORT).show();
        }
    }
}
