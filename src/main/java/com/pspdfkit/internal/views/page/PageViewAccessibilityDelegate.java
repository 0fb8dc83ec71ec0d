/*
 * Accessibility support for one page view: it presents the page as part of the DocumentView,
 * offers next and previous page actions based on the document view's current page and page count,
 * and adds the page's text to populated events. performAccessibilityAction handles actions 4096
 * and 8192 within the same bounds used when they are added to the node info.
 */
package com.pspdfkit.internal.views.page;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;

import com.pspdfkit.internal.model.InternalPdfDocument;
import com.pspdfkit.internal.views.document.DocumentView;
import com.pspdfkit.utils.PdfLog;

import java.util.concurrent.locks.Lock;

public class PageViewAccessibilityDelegate extends q1.b_2 {
    private static final String LOG_TAG = "PSPDF.PVAccessibilityDel";
    private final DocumentView documentView;
    private final InternalPdfDocument document;
    private final int pageIndex;

    public PageViewAccessibilityDelegate(DocumentView documentView, InternalPdfDocument internalPdfDocument, int pageIndex) {
        this.documentView = documentView;
        this.document = internalPdfDocument;
        this.pageIndex = pageIndex;
    }

    /**
     * Page count and current page come live from the document view, not from the bound pageIndex,
     * so the actions follow whichever page is current.
     */
    private int getPageCount() {
        return this.documentView.getPageCount();
    }

    private int getPage() {
        return this.documentView.getPage();
    }

    @Override
    public void onInitializeAccessibilityEvent(View view, AccessibilityEvent accessibilityEvent) {
        super.onInitializeAccessibilityEvent(view, accessibilityEvent);
        accessibilityEvent.setClassName(PageView.class.getName());
    }

    @Override
    public void onInitializeAccessibilityNodeInfo(View view, r1.i info) {
        super.onInitializeAccessibilityNodeInfo(view, info);
        info.h(DocumentView.class.getName());
        info.k(getPageCount() > 1);
        // With 3 pages, pages 0 and 1 allow 4096 and page 2 does not.
        if (getPage() >= 0 && getPage() < getPageCount() - 1) {
            info.a(4096);
        }
        if (getPage() > 0 && getPage() < getPageCount()) {
            info.a(8192);
        }
    }

    @Override
    public void onPopulateAccessibilityEvent(View view, AccessibilityEvent accessibilityEvent) {
        super.onPopulateAccessibilityEvent(view, accessibilityEvent);
        PdfLog.d(LOG_TAG, "[POPULATE] %s", accessibilityEvent.toString());
        // Page text is only added when the document is not locked elsewhere.
        Lock documentLock = this.document.getDocumentLock();
        // tryLock returns at once, so the event is sent without page text instead of waiting for
        // the lock.
        if (documentLock.tryLock()) {
            try {
                String pageText = this.document.getPageText(this.pageIndex);
                if (!TextUtils.isEmpty(pageText)) {
                    accessibilityEvent.getText().add(pageText);
                }
            } finally {
                documentLock.unlock();
            }
        }
    }

    @Override
    public boolean performAccessibilityAction(View view, int i, Bundle bundle) {
        // Super gets the first chance. For 4096 on page 0 of 5, gotoNextPage runs; for 8192 on
        // page 0, false is returned.
        if (!super.performAccessibilityAction(view, i, bundle)) {
            if (i != 4096) {
                if (i != 8192 || getPage() <= 0 || getPage() >= getPageCount()) {
                    return false;
                }
                this.documentView.gotoPreviousPage(true);
                return true;
            } else if (getPage() < 0 || getPage() >= getPageCount() - 1) {
                return false;
            } else {
                this.documentView.gotoNextPage(true);
                return true;
            }
        } else {
            return true;
        }
    }
}
