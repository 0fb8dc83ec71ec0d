/*
 * Reads and writes a PDF's information dictionary, either by raw key through get and set with
 * PdfValue entries, or through typed accessors for title, author, subject, keywords, creator,
 * producer and the two dates. getMetadata returns the entries as a map from key to value.
 */
package com.pspdfkit.document.metadata;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pspdfkit.document.PdfValue;

import java.util.Date;
import java.util.List;
import java.util.Map;

/** The information dictionary of a PDF: title, author, dates and the other entries. */
public interface DocumentPdfMetadata {
    void set(@NonNull String key, @Nullable PdfValue value);

    @Nullable PdfValue get(@NonNull String key);

    @Nullable String getTitle();

    void setTitle(@Nullable String title);

    @Nullable String getAuthor();

    void setAuthor(@Nullable String author);

    @Nullable String getSubject();

    void setSubject(@Nullable String subject);

    @Nullable List<String> getKeywords();

    void setKeywords(@Nullable List<String> keywords);

    @Nullable String getCreator();

    void setCreator(@Nullable String creator);

    @Nullable String getProducer();

    void setProducer(@Nullable String producer);

    @Nullable Date getCreationDate();

    void setCreationDate(@Nullable Date date);

    @Nullable Date getModificationDate();

    void setModificationDate(@Nullable Date date);

    /**
     * Non-null by its annotation, even when the dictionary holds no entries.
     */
    @NonNull Map<String, PdfValue> getMetadata();
}
