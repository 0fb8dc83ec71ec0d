/*
 * Sends crash data and log messages to Firebase Crashlytics. initializeBugReporting sets the user
 * id from the service locator and adds a PdfLog logger. It then stores the app's package name and
 * the hashes of its signing certificates as custom keys. After that, reportException and
 * logToCrashlytics forward throwables and messages.
 */
package com.pspdfkit.viewer.reporting;

import android.app.Application;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;
import android.os.Build;
import android.util.Base64;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.pspdfkit.utils.PackageManagerExtensions;
import com.pspdfkit.utils.PdfLog;
import com.pspdfkit.viewer.ErrorReporter;

import java.security.MessageDigest;
import java.util.ArrayList;

import unnamed.CrashlyticsLogger;
import unnamed.NamedQualifier;
import unnamed.ServiceLocator;

public final class FirebaseErrorReporter implements ErrorReporter {
    public static final int $stable = 0;

    /**
     * Crashlytics receives only the message text and, when th is non-null, the throwable. The
     * values i and str are passed on, but logMessage does not write them.
     */
    public static void logToCrashlytics(int i, String str, String str2, Throwable th) {
        logMessage(i, str, str2, th);
    }

    /**
     * On API 28 and above, each APK signer is hashed with MessageDigest "SHA" and Base64-encoded
     * into the list. Below 28 the list stays empty, so the signatures key is written as "[]".
     */
    private final void setUpApkSignatureLogging(Application application) {
        try {
            ArrayList arrayList = new ArrayList();
            if (Build.VERSION.SDK_INT >= 28) {
                PackageManager packageManager = application.getPackageManager();
                String packageName = application.getPackageName();
                // 134217728 requests the signing certificates of the package.
                SigningInfo signingInfo = PackageManagerExtensions.getSupportPackageInfo(packageManager, packageName, 134217728).signingInfo;
                // Returning here skips both custom keys, package_name included, not just the
                // signatures.
                if (signingInfo == null) {
                    return;
                }
                Signature[] signatures = signingInfo.getApkContentsSigners();
                int length = signatures.length;
                for (int i = 0; i < length; i++) {
                    Signature signature = signatures[i];
                    MessageDigest messageDigest = MessageDigest.getInstance("SHA");
                    messageDigest.update(signature.toByteArray());
                    // Flag 2 is Base64.NO_WRAP, so each hash is a single line with no trailing
                    // newline.
                    String signatureHash = Base64.encodeToString(messageDigest.digest(), 2);
                    arrayList.add(signatureHash);
                }
            }
            // ArrayList.toString joins the entries as "[a, b]", so with two signers the key holds
            // both hashes in that form.
            FirebaseCrashlytics.getInstance().setCustomKey("signatures", arrayList.toString());
            FirebaseCrashlytics.getInstance().setCustomKey("package_name", application.getPackageName());
        } catch (Throwable throwable) {
            // Any failure, such as an unknown digest algorithm or a package lookup error, leaves
            // initializeBugReporting unchecked. By then the user id and the logger are already in
            // place.
            throw sneakyThrow(throwable);
        }
    }

    private final void setUpLogging() {
        PdfLog.addLogger(new CrashlyticsLogger());
    }

    private static final void logMessage(int i, String str, String message, Throwable th) {
        FirebaseCrashlytics.getInstance().log(message);
        // A null th records only the message as a breadcrumb.
        if (th != null) {
            FirebaseCrashlytics.getInstance().recordException(th);
        }
    }

    @Override // com.pspdfkit.viewer.ErrorReporter
    public void initializeBugReporting(Application application, boolean z) {
        // A String must already be registered in ServiceLocator under NamedQualifier
        // "UserIdentifier" before this runs.
        String str = (String) ServiceLocator.get(String.class, new NamedQualifier("UserIdentifier"), 4);
        FirebaseCrashlytics.getInstance().setUserId(str);
        // The logger is added before the signature step, so a failure there still leaves logging
        // active.
        setUpLogging();
        setUpApkSignatureLogging(application);
    }

    @Override // com.pspdfkit.viewer.ErrorReporter
    public void reportException(Throwable exception) {
        FirebaseCrashlytics.getInstance().recordException(exception);
    }

    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
