/*
 * Holds the settings that a document's save methods take, and every field can be changed after
 * construction. The constructor fills gaps: a null permission set becomes every permission, a null
 * version becomes PDF 1.7, and redaction starts off. The permission set is copied when it is
 * stored and when it is returned, so no caller shares the stored set.
 */
package com.pspdfkit.document;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.EnumSet;
import java.util.Objects;

/**
 * How a document is saved: the password and permissions that it is encrypted with, its PDF
 * version, and whether changes are appended to the file (incremental save) or it is written anew.
 */
public class DocumentSaveOptions {
    @Nullable private String password;
    @NonNull private EnumSet<DocumentPermissions> permissions;
    @NonNull private PdfVersion pdfVersion;
    private boolean incremental;
    /**
     * No constructor argument sets this, so it is false until setApplyRedactions is called.
     */
    private boolean applyRedactions;

    public DocumentSaveOptions(@Nullable String password, @Nullable EnumSet<DocumentPermissions> permissions,
                               boolean incremental, @Nullable PdfVersion pdfVersion) {
        this.password = password;
        // EnumSet.copyOf also copies an empty set, so null means every permission while an empty
        // set means none.
        this.permissions = permissions != null ? EnumSet.copyOf(permissions) : EnumSet.allOf(DocumentPermissions.class);
        this.incremental = incremental;
        this.pdfVersion = pdfVersion != null ? pdfVersion : PdfVersion.PDF_1_7;
    }

    @Nullable
    public String getPassword() {
        return password;
    }

    public void setPassword(@Nullable String password) {
        this.password = password;
    }

    @NonNull
    public EnumSet<DocumentPermissions> getPermissions() {
        // A copy is returned, so changing it leaves these options unchanged.
        return EnumSet.copyOf(permissions);
    }

    public void setPermissions(@NonNull EnumSet<DocumentPermissions> permissions) {
        // A null set throws a NullPointerException from EnumSet.copyOf.
        this.permissions = EnumSet.copyOf(permissions);
    }

    @NonNull
    public PdfVersion getPdfVersion() {
        return pdfVersion;
    }

    public void setPdfVersion(@NonNull PdfVersion pdfVersion) {
        this.pdfVersion = Objects.requireNonNull(pdfVersion, "pdfVersion");
    }

    public boolean isIncremental() {
        return incremental;
    }

    public void setIncremental(boolean incremental) {
        this.incremental = incremental;
    }

    public boolean shouldApplyRedactions() {
        return applyRedactions;
    }

    public void setApplyRedactions(boolean applyRedactions) {
        this.applyRedactions = applyRedactions;
    }
}
