/*
 * Shows a dialog for resolving a conflict between a local file and its remote copy, driven by file
 * details in the intent extras. On resume, extras that already contain "selectedResolution" make
 * the activity finish; if the value is "newFile", a ConflictAction is also started in the
 * background on the io scheduler. Otherwise the activity cancels the upload notification named by
 * "notificationTag" and builds a view that compares the local file's last-modified time and size
 * with the server's. Each of the three choice buttons gets a ConflictClickListener, and the
 * conflictDialogShown flag stops the dialog from being shown again.
 */
package com.pspdfkit.viewer.filesystem.provider.remote;

import android.os.BaseBundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.n_2;

import com.pspdfkit.instant.ui.DialogListener;
import com.pspdfkit.viewer.R;

import java.io.File;

import base.ActivityTheme;
import base.BaseActivity;

import conflict.ConflictAction;
import conflict.ConflictClickListener;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;

import notifications.NotificationHelper;

import di.InjectionInitializer;

import schedulers.AppSchedulers;

import tasks.BackgroundTask;

import util.Utils;

public final class RemoteConflictActivity extends BaseActivity {

    /**
     * Created on first access; SYNCHRONIZED mode runs the initializer at most once, even when
     * several threads touch it.
     */
    public final Lazy<?> viewModel =
            LazyKt.lazy(LazyThreadSafetyMode.SYNCHRONIZED, new InjectionInitializer(this, null, 3));

    /**
     * Only set to true after the dialog has been shown, so a later resume of the same instance
     * skips it.
     */
    private boolean conflictDialogShown = false;

    @Override
    public final ActivityTheme getActivityTheme() {
        return ActivityTheme.TRANSPARENT;
    }

    /**
     * Runs on every resume, but the dialog is built only once per activity instance.
     */
    @Override
    public final void onResume() {
        super.onResume();

        // Without extras nothing is shown, and the activity stays open.
        if (getIntent().getExtras() == null) {
            return;
        }
        final BaseBundle extras = getIntent().getExtras();

        // finish() only schedules the activity's end, so the background task below still starts.
        if (extras.containsKey("selectedResolution")) {
            finish();
            if ("newFile".equals(extras.getString("selectedResolution"))) {
                new BackgroundTask(3, new ConflictAction(this, 0))
                        .runOn(AppSchedulers.io)
                        .start();
            }
            return;
        }

        final NotificationHelper notificationManager = new NotificationHelper(this);
        final String notificationTag = extras.getString("notificationTag");
        // Cancelling needs both the tag and the id to match the ones used when the notification
        // was posted.
        notificationManager.manager.cancel(notificationTag, R.id.upload_notification);

        // getLong yields 0 for a missing key, so an absent date or size shows as zero.
        final long serverModifiedDate =
                extras.getLong("serverModifiedDate");
        final long serverSize = extras.getLong("serverSize");
        // "sourcePath" must be present; new File throws NullPointerException for a null path.
        final File localFile =
                new File(extras.getString("sourcePath"));

        final View dialogView =
                LayoutInflater.from(this).inflate(R.layout.dialog_conflict_resolution, null, false);

        final TextView messageTextView =
                dialogView.findViewById(R.id.message);
        messageTextView.setText(
                getString(
                        R.string.conflict_message,
                        extras.getString("name")));

        // Overwrite with our version button.
        dialogView
                .findViewById(R.id.useOurVersion)
                .setOnClickListener(
                        new ConflictClickListener(this, 0));

        // Update the text for local version.
        ((TextView) dialogView.findViewById(R.id.ourLastModified))
                .setText(
                        getString(
                                R.string.last_modified,
                                DateUtils.getRelativeTimeSpanString(localFile.lastModified())));

        ((TextView) dialogView.findViewById(R.id.ourSize)).setText(Utils.formatFileSize(localFile.length()));

        // Overwrite with the remote version button.
        dialogView
                .findViewById(R.id.useRemoteVersion)
                .setOnClickListener(
                        new ConflictClickListener(this, 1));

        // Update the text for remote version.
        ((TextView) dialogView.findViewById(R.id.remoteLastModified))
                .setText(
                        getString(
                                R.string.last_modified,
                                DateUtils.getRelativeTimeSpanString(serverModifiedDate)));

        ((TextView) dialogView.findViewById(R.id.remoteSize)).setText(Utils.formatFileSize(serverSize));

        // Save as new file button.
        dialogView
                .findViewById(R.id.saveAsNew)
                .setOnClickListener(
                        new ConflictClickListener(this, 2));

        // The view above is inflated and wired on every resume; this check only stops a second
        // dialog from being built.
        if (conflictDialogShown) {
            return;
        }
        final n_2 builder = new n_2(this);
        builder.i(dialogView);
        builder.h(R.string.conflict_title);
        builder.a.o =
                new DialogListener(4, this);
        builder.a.m = false;
        builder.j();
        conflictDialogShown = true;
    }

    public static final int $stable = 0;
}
