/*
 * Robolectric checks of the application that the runner starts. The application must be App, and
 * each bean definition in its global Koin container must resolve to an instance of its own primary
 * type. RxJava's global error handler must sort errors three ways: ignore them, report them
 * through the container's ErrorReporter, or hand them to the thread's uncaught exception handler.
 * The second test swaps in a recording ErrorReporter and a recording thread handler, and it
 * restores the thread's handler in a finally block.
 */
package com.pspdfkit.viewer

import android.app.Application
import com.pspdfkit.viewer.filesystem.model.IllegalResourceIdentifierException
import io.reactivex.rxjava3.exceptions.UndeliverableException
import io.reactivex.rxjava3.plugins.RxJavaPlugins
import java.io.IOException
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.annotation.KoinInternalApi
import org.koin.core.context.GlobalContext
import org.koin.core.context.loadKoinModules
import org.koin.dsl.module
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The application as the manifest names it: its container and its RxJava error handler. */
@RunWith(RobolectricTestRunner::class)
class AppTest {
    @OptIn(KoinInternalApi::class)
    @Test
    fun everyBindingOfTheAppsContainerResolves() {
        assertTrue(RuntimeEnvironment.getApplication() is App)
        val koin = GlobalContext.get()
        // One bean definition can sit in the registry under several keys, one per bound type, so
        // distinct() lets each definition be resolved once.
        val definitions = koin.instanceRegistry.instances.values.map { it.beanDefinition }.distinct()
        // A lower bound, so that a registry left empty or barely filled cannot pass by looping
        // over nothing.
        assertTrue(definitions.size > 50)
        for (definition in definitions) {
            // Resolving by primary type and qualifier builds the instance with all its
            // dependencies, so a missing binding throws here and fails the test.
            val instance: Any? = koin.get(definition.primaryType, definition.qualifier)
            assertTrue("${definition.primaryType} from $instance", definition.primaryType.isInstance(instance))
        }
    }

    @Test
    fun undeliverableErrorsAreIgnoredReportedOrRethrownAsTheRulesSay() {
        val reported = mutableListOf<Throwable>()
        loadKoinModules(module {
            single<ErrorReporter> {
                object : ErrorReporter {
                    override fun initializeBugReporting(application: Application, enabled: Boolean) {}
                    override fun reportException(throwable: Throwable) { reported.add(throwable) }
                }
            }
        })
        val uncaught = mutableListOf<Throwable>()
        val thread = Thread.currentThread()
        val handler = thread.uncaughtExceptionHandler
        thread.uncaughtExceptionHandler = Thread.UncaughtExceptionHandler { _, e -> uncaught.add(e) }
        try {
            // An IOException is ignored: it reaches neither list.
            RxJavaPlugins.onError(IOException("offline"))
            val badId = IllegalResourceIdentifierException("not here")
            // The handler unwraps the UndeliverableException, so the bare badId is what gets
            // reported.
            RxJavaPlugins.onError(UndeliverableException(badId))
            val bug = IllegalStateException("bug")
            RxJavaPlugins.onError(bug)
            assertEquals(listOf<Throwable>(badId), reported)
            assertEquals(listOf<Throwable>(bug), uncaught)
        } finally {
            // Puts back the runner's own handler so that later tests on this thread are
            // unaffected.
            thread.uncaughtExceptionHandler = handler
        }
    }
}
