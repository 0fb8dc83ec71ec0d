package com.pspdfkit.viewer

import android.app.Application
import io.reactivex.rxjava3.exceptions.UndeliverableException
import io.reactivex.rxjava3.plugins.RxJavaPlugins
import java.io.IOException
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import com.pspdfkit.viewer.di.ModulesKt
import org.koin.core.annotation.KoinInternalApi
import org.koin.core.context.GlobalContext
import org.koin.core.context.loadKoinModules
import org.koin.dsl.module
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The application as the manifest starts it: its Koin bindings and its RxJava error handler. */
@RunWith(RobolectricTestRunner::class)
class AppTest {
    private val app: Application = RuntimeEnvironment.getApplication()

    @OptIn(KoinInternalApi::class)
    @Test
    fun everyBindingOfTheAppsModulesResolves() {
        assertTrue(app is App)
        val koin = GlobalContext.get()
        val definitions = listOf(ModulesKt.getAppModule(), ModulesKt.getDirsModule(), ModulesKt.getFilesystemModule())
            .flatMap { it.mappings.values }.map { it.beanDefinition }.distinct()
        assertTrue(definitions.size > 40)
        definitions.forEach { koin.get<Any>(it.primaryType, it.qualifier) }
    }

    @Test
    fun undeliverableRxErrorsAreIgnoredReportedOrRethrown() {
        val reported = mutableListOf<Throwable>()
        loadKoinModules(module {
            single<ErrorReporter> {
                object : ErrorReporter {
                    override fun initializeBugReporting(application: Application, enabled: Boolean) = Unit
                    override fun reportException(throwable: Throwable) { reported += throwable }
                }
            }
        })
        val uncaught = mutableListOf<Throwable>()
        val thread = Thread.currentThread()
        val previous = thread.uncaughtExceptionHandler
        thread.uncaughtExceptionHandler = Thread.UncaughtExceptionHandler { _, e -> uncaught += e }
        try {
            // RxJava hands an error that nothing received to the handler, wrapped as undeliverable.
            RxJavaPlugins.onError(IOException("connection dropped"))
            assertEquals(emptyList<Throwable>(), reported + uncaught)

            val unexpected = UnsupportedOperationException("unexpected")
            RxJavaPlugins.onError(unexpected)
            assertSame(unexpected, reported.single())

            val bug = IllegalStateException("a bug")
            RxJavaPlugins.onError(UndeliverableException(bug))
            assertSame(bug, uncaught.single())
            assertEquals(1, reported.size)
        } finally {
            thread.uncaughtExceptionHandler = previous
        }
    }
}
