/*
 * Builds the document info screen's data as three groups in a fixed order: content, changes and
 * size. Each group has a localized title, a drawable icon and items filled from the document's PDF
 * metadata, page binding, page count and file size. Missing text and date values become empty
 * strings, so no label value is null. Those empty values are what shouldHideGroup in
 * DocumentInfoHelperKt tests when it decides whether a group has anything to show.
 */
package com.pspdfkit.internal.documentinfo;

import android.content.Context;
import android.os.LocaleList;
import android.text.format.Formatter;

import com.pspdfkit.R;
import com.pspdfkit.internal.model.InternalPdfDocument;
import com.pspdfkit.internal.ui.documentinfo.DocumentInfoGroup;
import com.pspdfkit.internal.ui.documentinfo.DocumentInfoItem;
import com.pspdfkit.internal.ui.documentinfo.PageBindingDocumentInfoItem;
import com.pspdfkit.internal.utilities.CoreFileUtils;

import java.text.DateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import androidx.core.os.LocaleListCompat;

import java.util.ArrayList;
import java.util.Collections;

import kotlin.collections.CollectionsKt;
import kotlin.collections.IntIterator;

public final class DocumentInfoItemsKt {
    /**
     * The date in the long style and the time in the short style.
     */
    private static final DateFormat getDateFormat(Locale locale) {
        return DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.SHORT, locale);
    }

    /**
     * Formats with the first locale of the current configuration. A null date, a missing locale or
     * a null from any step yields an empty string instead of a failure.
     */
    private static final String getDateString(Context context, Date date) {
        if (date != null) {
            LocaleList locales = context.getResources().getConfiguration().getLocales();
            // get(0) on an empty locale list gives null, which falls through to the empty-string
            // result.
            Locale locale = LocaleListCompat.wrap(locales).get(0);
            if (locale != null) {
                DateFormat dateFormat = getDateFormat(locale);
                if (dateFormat != null) {
                    String format = dateFormat.format(date);
                    if (format != null) {
                        return format;
                    }
                }
            }
        }
        return "";
    }

    public static final List<DocumentInfoGroup> provideItems(Context context, InternalPdfDocument internalPdfDocument) {
        DocumentInfoGroup.Type contentType = DocumentInfoGroup.Type.CONTENT;
        String contentTitle = context.getString(R.string.pspdf__document_info_content);
        int contentIcon = R.drawable.pspdf__ic_outline;
        List<DocumentInfoItem> contentItems = new ArrayList<>();
        // Objects.toString with an empty default turns a missing title into an empty value;
        // author, subject, creator and producer below use the same pattern.
        contentItems.add(new DocumentInfoItem(DocumentInfoItem.Type.TITLE, context.getString(R.string.pspdf__document_info_title), Objects.toString(internalPdfDocument.getPdfMetadata().getTitle(), ""), true));
        contentItems.add(new DocumentInfoItem(DocumentInfoItem.Type.AUTHOR, context.getString(R.string.pspdf__document_info_author), Objects.toString(internalPdfDocument.getPdfMetadata().getAuthor(), ""), true));
        contentItems.add(new DocumentInfoItem(DocumentInfoItem.Type.SUBJECT, context.getString(R.string.pspdf__document_info_subject), Objects.toString(internalPdfDocument.getPdfMetadata().getSubject(), ""), true));
        // The page binding item builds its own label from the context and the binding value.
        contentItems.add(new PageBindingDocumentInfoItem(context, internalPdfDocument.getPageBinding()));
        StringBuilder sb = new StringBuilder();
        List keywords = internalPdfDocument.getPdfMetadata().getKeywords();
        // A null keyword list is treated as empty, which produces an empty keywords value.
        if (keywords == null) {
            keywords = Collections.emptyList();
        }
        // Keywords are joined with a comma and a space between entries but none after the last:
        // ["pdf", "draft"] gives "pdf, draft", and a single keyword gives just that word.
        IntIterator it = CollectionsKt.getIndices(keywords).iterator();
        while (it.hasNext()) {
            int index = it.nextInt();
            sb.append((String) keywords.get(index));
            if (index < keywords.size() - 1) {
                sb.append(", ");
            }
        }
        String keywordsValue = sb.toString();
        contentItems.add(new DocumentInfoItem(DocumentInfoItem.Type.KEYWORDS, context.getString(R.string.pspdf__document_info_keywords), keywordsValue, true));
        DocumentInfoGroup contentGroup = new DocumentInfoGroup(contentType, contentTitle, contentIcon, contentItems);
        DocumentInfoGroup.Type changesType = DocumentInfoGroup.Type.CHANGES;
        String changesTitle = context.getString(R.string.pspdf__document_info_changes);
        int changesIcon = R.drawable.pspdf__ic_info;
        List<DocumentInfoItem> changesItems = new ArrayList<>();
        // Both dates go through getDateString, so a missing creation or modification date shows as
        // an empty value.
        changesItems.add(new DocumentInfoItem(DocumentInfoItem.Type.CREATION_DATE, context.getString(R.string.pspdf__document_info_creation_date), getDateString(context, internalPdfDocument.getPdfMetadata().getCreationDate()), false));
        changesItems.add(new DocumentInfoItem(DocumentInfoItem.Type.MODIFICATION_DATE, context.getString(R.string.pspdf__document_info_mod_date), getDateString(context, internalPdfDocument.getPdfMetadata().getModificationDate()), false));
        changesItems.add(new DocumentInfoItem(DocumentInfoItem.Type.CREATOR, context.getString(R.string.pspdf__document_info_content_creator), Objects.toString(internalPdfDocument.getPdfMetadata().getCreator(), ""), false));
        changesItems.add(new DocumentInfoItem(DocumentInfoItem.Type.PRODUCER, context.getString(R.string.pspdf__document_info_producer), Objects.toString(internalPdfDocument.getPdfMetadata().getProducer(), ""), false));
        DocumentInfoGroup changesGroup = new DocumentInfoGroup(changesType, changesTitle, changesIcon, changesItems);
        DocumentInfoGroup.Type sizeType = DocumentInfoGroup.Type.SIZE;
        String sizeTitle = context.getString(R.string.pspdf__size);
        int sizeIcon = R.drawable.pspdf__ic_size;
        List<DocumentInfoItem> sizeItems = new ArrayList<>();
        // The page count is boxed, so the empty-string default never applies here.
        sizeItems.add(new DocumentInfoItem(DocumentInfoItem.Type.NUMBER_OF_PAGES, context.getString(R.string.pspdf__document_info_number_pf_pages), Objects.toString(Integer.valueOf(internalPdfDocument.getPageCount()), ""), false));
        // The size comes from the document source, and formatFileSize renders it as a short
        // localized string with a unit such as kB or MB.
        long fileSize = CoreFileUtils.getFileSize(internalPdfDocument.getDocumentSource());
        sizeItems.add(new DocumentInfoItem(DocumentInfoItem.Type.FILE_SIZE, context.getString(R.string.pspdf__document_info_file_size), Objects.toString(Formatter.formatFileSize(context, fileSize), ""), false));
        DocumentInfoGroup sizeGroup = new DocumentInfoGroup(sizeType, sizeTitle, sizeIcon, sizeItems);
        // The list order here is the order the groups appear in.
        List<DocumentInfoGroup> groups = new ArrayList<>();
        groups.add(contentGroup);
        groups.add(changesGroup);
        groups.add(sizeGroup);
        return groups;
    }
}
