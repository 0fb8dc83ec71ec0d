package com.pspdfkit.viewer

import android.app.Application
import com.pspdfkit.barcodescanner.di.scannerRepoModule
import com.pspdfkit.barcodescanner.di.scannerViewModelModule
import com.pspdfkit.viewer.di.ModulesKt
import com.pspdfkit.viewer.filesystem.provider.storagevolume.MediaMountedReceiver
import com.pspdfkit.viewer.filesystem.provider.storagevolume.StorageVolumeManager
import com.pspdfkit.viewer.modules.DocumentStore
import com.pspdfkit.viewer.modules.FileDocumentViewer
import io.reactivex.rxjava3.plugins.RxJavaPlugins
import org.koin.android.ext.android.get
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin

/**
 * The application: in the main process it starts Koin with the app's and the scanner's modules,
 * installs the RxJava error handler and starts error reporting.
 */
class App : Application() {
    override fun onCreate() {
        super.onCreate()
        if (!AppKt.isMainProcess(this)) return
        startKoin {
            androidContext(this@App)
            modules(
                ModulesKt.getAppModule(),
                ModulesKt.getDirsModule(),
                ModulesKt.getFilesystemModule(),
                scannerViewModelModule,
                scannerRepoModule,
            )
        }
        RxJavaPlugins.setErrorHandler { error ->
            val e = AppKt.unwrapUndeliverable(error)
            when (AppKt.classifyRxJavaError(e)) {
                RxJavaErrorAction.IGNORE -> Unit
                RxJavaErrorAction.REPORT -> get<ErrorReporter>().reportException(e)
                RxJavaErrorAction.FATAL -> Thread.currentThread().let { it.uncaughtExceptionHandler?.uncaughtException(it, e) }
            }
        }
        get<ErrorReporter>().initializeBugReporting(this, BuildConfig.DEBUG)
        // Storage volumes that are mounted or removed while the app runs come and go as connections.
        MediaMountedReceiver.registerForMountEvents(this)
        // Those mounted before the start, which no broadcast announces, are added now.
        get<StorageVolumeManager>().mountCurrentVolumes()
        // Each document that the app opens from a file goes to the recent documents.
        get<FileDocumentViewer>().observeViewedDocuments()
            .flatMapCompletable { file -> get<DocumentStore>().markDocumentViewed(file).onErrorComplete() }
            .subscribe()
    }

    /** Called where the process is emulated (as under Robolectric), which starts the app again in the same process. */
    override fun onTerminate() {
        stopKoin()
        super.onTerminate()
    }
}
