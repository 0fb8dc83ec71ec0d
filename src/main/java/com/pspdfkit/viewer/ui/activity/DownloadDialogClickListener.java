/*
 * Sends one dialog button click, with the stored callback, to OpenDocumentActivity$downloadFile$4.
 * Flag 0 calls onPositiveButtonClick, and any other flag calls onNegativeButtonClick, so one class
 * serves both buttons.
 */
package com.pspdfkit.viewer.ui.activity;

import android.content.DialogInterface;

import unnamed.a92;

public final class DownloadDialogClickListener implements DialogInterface.OnClickListener {
   public final byte $$delegatingFlag;
   public final a92 callback;

   public DownloadDialogClickListener(a92 callback, byte flag) {
      this.$$delegatingFlag = flag;
      this.callback = callback;
   }

   @Override
   public final void onClick(DialogInterface dialog, int which) {
      switch (this.$$delegatingFlag) {
         case 0:
            OpenDocumentActivity$downloadFile$4.onPositiveButtonClick(this.callback, dialog, which);
            break;
         // Every non-zero flag lands here, not only 1.
         default:
            OpenDocumentActivity$downloadFile$4.onNegativeButtonClick(this.callback, dialog, which);
      }
   }
}
