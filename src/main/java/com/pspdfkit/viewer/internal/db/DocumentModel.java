/*
 * Plain row object with a uid, the document File and a lastOpened value; DocumentModel_Adapter
 * writes columns from its getters and fills a loaded row through its setters.
 */
package com.pspdfkit.viewer.internal.db;

import a.d.b.g;

import com.raizlabs.android.dbflow.structure.BaseModel;

import d.a.a.f;

import java.io.File;

public final class DocumentModel extends BaseModel
{
    private String uid;

    private File documentFile;

    /**
     * No constructor sets it, so it stays null until setLastOpened is called or a row is loaded.
     */
    private f lastOpened;

    public DocumentModel(String uid, File documentFile) {
        this.uid = uid;
        this.documentFile = documentFile;
    }

    public final String getUid() {
        return uid;
    }

    public final void setUid(String uid) {
        this.uid = uid;
    }

    public final File getDocumentFile() {
        return this.documentFile;
    }

    public final void setDocumentFile(File documentFile) {
        this.documentFile = documentFile;
    }

    public final f getLastOpened() {
        return this.lastOpened;
    }

    public final void setLastOpened(f lastOpened) {
        this.lastOpened = lastOpened;
    }

    // Replaces the arguments flagged in mask with null defaults.
    public DocumentModel(String uid, File documentFile, int mask, g marker) {
        this((mask & 1) != 0 ? null : uid, (mask & 2) != 0 ? null : documentFile);
    }

    public DocumentModel() {
        // Mask 3 sets both bits, so uid and documentFile both start null.
        this((String)null, (File)null, 3, (g)null);
    }

}
