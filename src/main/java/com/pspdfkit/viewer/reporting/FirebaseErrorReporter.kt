/*
 * Connects the app's error reporting to Firebase Crashlytics. initializeBugReporting must run
 * first: only when Firebase starts does it tag reports with a user identifier, forward PdfLog
 * output and record the APK signer digests, and until then reportException does nothing.
 */
package com.pspdfkit.viewer.reporting

import android.app.Application
import android.content.pm.PackageManager
import android.os.Build
import android.util.Base64
import com.google.firebase.FirebaseApp
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.pspdfkit.utils.PackageManagerExtensions
import com.pspdfkit.utils.PdfLog
import com.pspdfkit.viewer.ErrorReporter
import org.koin.core.qualifier.StringQualifier
import org.koin.java.KoinJavaComponent
import java.security.MessageDigest

/**
 * Error reporter mapping to Firebase's callbacks.
 */
internal class FirebaseErrorReporter : ErrorReporter {

    /** Firebase starts only from the app's Firebase configuration; without one nothing is reported. */
    private var firebaseConfigured = false

    override fun initializeBugReporting(application: Application, enabled: Boolean) {
        // initializeApp returns null when no Firebase options are found, and the flag then keeps
        // reportException from reaching Crashlytics.
        firebaseConfigured = FirebaseApp.initializeApp(application) != null
        if (!firebaseConfigured) return
        // Resolved from Koin by the "UserIdentifier" qualifier, so that definition must be
        // registered before this runs.
        val userIdentifier = KoinJavaComponent.get<String>(String::class.java, StringQualifier("UserIdentifier"))
        FirebaseCrashlytics.getInstance().setUserId(userIdentifier)
        setUpLogging()
        setUpApkSignatureLogging(application)
    }

    override fun reportException(ex: Throwable) {
        if (firebaseConfigured) FirebaseCrashlytics.getInstance().recordException(ex)
    }

    private fun setUpApkSignatureLogging(application: Application) {
        val signatures = mutableListOf<String>()
        // Below Android P the list stays empty, so the signatures key is written as "[]".
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val packageManager = application.packageManager
            // If the package info has no signing info, the method returns early and neither custom
            // key is set.
            val apkSignatures = (PackageManagerExtensions
                    .getSupportPackageInfo(packageManager, application.packageName, PackageManager.GET_SIGNING_CERTIFICATES)
                    .signingInfo ?: return)
                    .apkContentsSigners

            apkSignatures.forEach {
                // A fresh digest is made for each certificate, so each Base64 string stands for
                // one signer.
                val md = MessageDigest.getInstance("SHA")
                md.update(it.toByteArray())
                signatures.add(Base64.encodeToString(md.digest(), Base64.NO_WRAP))
            }
        }

        FirebaseCrashlytics.getInstance().setCustomKey("signatures", signatures.toString())
        FirebaseCrashlytics.getInstance().setCustomKey("package_name", application.packageName)
    }

    private fun setUpLogging() {
        // Level and tag are dropped: the message goes to the Crashlytics log, and any attached
        // throwable is recorded as a non-fatal exception.
        PdfLog.addLogger { _: Int, _: String, message: String, exception: Throwable? ->
            FirebaseCrashlytics.getInstance().log(message)
            exception?.let { FirebaseCrashlytics.getInstance().recordException(it) }
        }
    }

}
