package com.pspdfkit.viewer.utils

import android.app.Application
import android.os.Environment
import com.e.a.a_2
import com.pspdfkit.framework.jni.PSPDFKitNative
import net.hockeyapp.android.b_2
import net.hockeyapp.android.c.d_2
import net.hockeyapp.android.c_2
import java.io.File

/** Initializes Hockeyapp based bug reporting. */
object PSPDFKitReporting {

  private const val HOCKEYAPP_APP_ID = "YOUR_HOCKEYAPP_APP_ID"

  fun initializeBugReporting(application: Application) {
    // Dump the heap into a local file on uncaught exceptions.
    val hprofLocation =
        File(application.cacheDir, "oom.hprof").absolutePath
    // This replaces any default handler set earlier. The dump file goes to the app's private
    // cache directory.
    Thread.setDefaultUncaughtExceptionHandler(
        HeapDumpingUncaughtExceptionHandler(hprofLocation))

    a_2.a(application)

    // Set HockeyApp app token and collect additional hockeyapp data.
    b_2.a(application, HOCKEYAPP_APP_ID, object : c_2() {
      override fun getDescription(): String {
        return "PSPDFKit version: 2.9.1"
      }

      override fun shouldAutoUploadCrashes(): Boolean {
        // Upload crashes without asking.
        return true
      }
    })

    // Register the application with HockeyApp.
    d_2.a(application, application, HOCKEYAPP_APP_ID)
  }

  fun initializeNativeBugReporting(application: Application) {
    // mkdirs also creates missing parent folders. The same folder is given to native code for
    // crash dumps and is then passed to handleDumpFiles.
    val dmpDir = File(application.cacheDir, "minidump_${net.hockeyapp.android.a_2.e}")
    if (!dmpDir.exists()) {
      dmpDir.mkdirs()
    }
    PSPDFKitNative.setNativeCrashPath(dmpDir.absolutePath)
    handleDumpFiles(application, HOCKEYAPP_APP_ID, dmpDir)
  }
}
