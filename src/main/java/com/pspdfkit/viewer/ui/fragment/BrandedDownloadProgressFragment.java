/*
 * Replaces the stock download progress dialog with an AlertDialog inflated from
 * dialog_downloading. It shows a message with the file name, a percent label, a size label and a
 * progress bar. createDialog caches those four views in fields that configureDialog and
 * updateProgress later read. If either runs before createDialog, the yq2.p checks are reached and
 * the method ends in a throw. setFileName has to be called before createDialog for the name to
 * reach the message. The bar works in KiB, while the size text uses powers of 1000.
 */
package com.pspdfkit.viewer.ui.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pspdfkit.document.download.DownloadProgressFragment;
import com.pspdfkit.document.download.Progress;
import com.pspdfkit.viewer.filesystem.R;

import java.util.Arrays;
import java.util.Locale;

import unnamed.yq2;

public final class BrandedDownloadProgressFragment extends DownloadProgressFragment {
   private TextView downloadDescription;
   private TextView downloadPercent;
   private TextView downloadSize;
   private String fileName;
   private ProgressBar progressBar;

   // Formats received/total bytes with a decimal unit prefix chosen from the total size.
   @SuppressLint("DefaultLocale")
   private final String formatProgressSize(Progress $this$formatProgressSize) {
      long totalBytes = $this$formatProgressSize.totalBytes;
      long unit = 1000L;
      int exponent;
      char prefix;
      // Totals under 1000 keep exponent 0, so both numbers are shown unscaled. This also keeps
      // Math.log away from zero or negative totals.
      if (totalBytes < unit) {
         exponent = 0;
         prefix = 'B';
      } else {
         // This is the floor of log base 1000 of the total. For example, 2,500,000 bytes gives
         // about 2.13, so exponent 2 and charAt(1) selects M.
         exponent = (int)(Math.log((double)totalBytes) / Math.log((double)unit));
         prefix = "KMGTPE".charAt(exponent - 1);
      }

      // Both values are divided by 1000^exponent, so 1,200,000 of 2,500,000 bytes prints 1.2/2.5
      // MB. No locale is passed, so the decimal separator follows the device default.
      return String.format("%.1f/%.1f %sB", Arrays.copyOf(new Object[]{(double)$this$formatProgressSize.bytesReceived / Math.pow((double)unit, (double)exponent), (double)$this$formatProgressSize.totalBytes / Math.pow((double)unit, (double)exponent), prefix}, 3));
   }

   @Override
   public void configureDialog(Progress progressUpdate, boolean isIndeterminate) {
      progressUpdate.getClass();
      ProgressBar bar;
      // In indeterminate mode the previous max is left untouched.
      if (isIndeterminate) {
         bar = this.progressBar;
         if (bar == null) {
            yq2.p("progressBar");
            throw null;
         }

         bar.setIndeterminate(true);
      } else {
         bar = this.progressBar;
         if (bar == null) {
            yq2.p("progressBar");
            throw null;
         }

         bar.setIndeterminate(false);
         bar = this.progressBar;
         if (bar == null) {
            yq2.p("progressBar");
            throw null;
         }

         // The max is total KiB truncated to int, the same unit updateProgress uses. For example,
         // 5,242,880 bytes gives max 5120.
         bar.setMax((int)(progressUpdate.totalBytes / 1024L));
      }
   }

   @Override
   public Dialog createDialog() {
      View view = LayoutInflater.from(this.getActivity()).inflate(R.layout.dialog_downloading, null);
      View child = view.findViewById(R.id.downloadDescription);
      child.getClass();
      this.downloadDescription = (TextView)child;
      child = view.findViewById(R.id.downloadPercent);
      child.getClass();
      this.downloadPercent = (TextView)child;
      child = view.findViewById(R.id.downloadSize);
      child.getClass();
      this.downloadSize = (TextView)child;
      View progressView = view.findViewById(R.id.progressBar);
      progressView.getClass();
      this.progressBar = (ProgressBar)progressView;
      TextView description = this.downloadDescription;
      if (description == null) {
         yq2.p("downloadDescription");
         throw null;
      }

      // fileName is whatever setFileName stored, and it may be null if it was never set.
      description.setText(this.getString(com.pspdfkit.viewer.shared.R.string.dialog_message_download, new Object[]{this.fileName}));
      AlertDialog dialog = (new AlertDialog.Builder(this.getActivity())).setView(view).create();
      dialog.getClass();
      return dialog;
   }

   @Override
   public ProgressDialog getDialog() {
      // Always null, because createDialog builds an AlertDialog, not a ProgressDialog.
      return null;
   }

   public final String getFileName() {
      return this.fileName;
   }

   @Override
   public void onDestroyView() {
      // Only for a retained instance: clearing the dismiss message before super.onDestroyView
      // keeps the dialog from being dismissed while the view is torn down.
      if (this.getRetainInstance()) {
         Dialog downloadDialog = this.getDownloadDialog();
         if (downloadDialog != null) {
            downloadDialog.setDismissMessage(null);
         }
      }

      super.onDestroyView();
   }

   public final void setFileName(String fileName) {
      this.fileName = fileName;
   }

   @Override
   public void updateProgress(Progress progressUpdate) {
      progressUpdate.getClass();
      ProgressBar bar = this.progressBar;
      if (bar == null) {
         yq2.p("progressBar");
         throw null;
      }

      // Bytes divided by 1024 and truncated, matching the KiB max from configureDialog.
      bar.setProgress((int)(progressUpdate.bytesReceived / 1024L));
      // Computed in double from raw bytes, so 1,200,000 of 2,500,000 gives 48.0. A zero total
      // yields NaN or Infinity instead of an exception.
      double percent = (double)progressUpdate.bytesReceived / (double)progressUpdate.totalBytes * 100.0;
      TextView label = this.downloadPercent;
      if (label == null) {
         yq2.p("downloadPercent");
         throw null;
      }

      // Locale.US fixes this format regardless of device settings. %.0f rounds, so 47.6 shows as
      // 48%.
      label.setText(String.format(Locale.US, "%.0f%%", Arrays.copyOf(new Object[]{percent}, 1)));
      label = this.downloadSize;
      if (label == null) {
         yq2.p("downloadSize");
         throw null;
      }

      label.setText(this.formatProgressSize(progressUpdate));
   }
}
