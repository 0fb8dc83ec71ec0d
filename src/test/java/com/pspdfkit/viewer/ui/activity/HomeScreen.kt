package com.pspdfkit.viewer.ui.activity

import android.app.Activity
import android.content.ContentProvider
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.compose.runtime.snapshots.Snapshot
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import androidx.preference.PreferenceManager
import java.time.Duration
import org.junit.rules.ExternalResource
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/**
 * The home screen as a test drives it: the app started as Android starts it (the manifest's
 * application class, its content providers, then its launcher activity from the launcher intent),
 * the main looper and the app's background work run until a condition holds, the texts on screen
 * (views and Compose) read, and what shows a text tapped.
 */
class HomeScreen : ExternalResource() {
    val context = RuntimeEnvironment.getApplication()
    private val controllers = mutableListOf<ActivityController<out Activity>>()
    val activity: MainActivity get() = controllers.first().get() as MainActivity

    fun launch(agreedToPolicy: Boolean = true): MainActivity {
        if (agreedToPolicy) PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("USER_AGREED_TO_POLICY", true).commit()
        start(context.packageManager.getLaunchIntentForPackage(context.packageName)!!)
        return activity
    }

    /** Starts the app with [intent] (once it runs, the screen that a screen of it asks for), in the activity that its component names or whose filter takes it. */
    fun start(intent: Intent): Activity {
        if (controllers.isEmpty()) {
            // Android knows the app's user id as its package's; Robolectric here does not.
            shadowOf(context.packageManager).setPackagesForUid(android.os.Process.myUid(), context.packageName)
            // Robolectric here leaves the manifest's content providers out (WorkManager starts through one).
            for (provider in context.packageManager.getPackageInfo(context.packageName, PackageManager.GET_PROVIDERS).providers.orEmpty()) {
                Robolectric.buildContentProvider(Class.forName(provider.name).asSubclass(ContentProvider::class.java)).create(provider)
            }
        }
        val name = intent.component?.className ?: context.packageManager.queryIntentActivities(intent, 0).single().activityInfo.name
        controllers += Robolectric.buildActivity(Class.forName(name).asSubclass(Activity::class.java), intent.setClassName(context, name)).setup()
        idle()
        return controllers.last().get()
    }

    // Closing the screen stops its frames; the frames still pending run here, so none is left for the next test.
    override fun after() {
        controllers.asReversed().forEach { if (!it.get().isDestroyed) it.pause().stop().destroy() }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
    }

    /** Turns the device: the activity is destroyed and made again from its saved state. */
    fun rotate() {
        controllers.first().recreate()
        idle()
    }

    fun idle() {
        Snapshot.sendApplyNotifications()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        // Compose lays its changes out as it draws, which no window here does: as Compose's test rule, lay them out.
        roots().flatMap { views(it) }.filterIsInstance<ViewRootForTest>().forEach { it.measureAndLayoutForTest() }
        Thread.sleep(10)
    }

    fun waitFor(what: String, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 30_000
        while (!condition()) {
            if (System.currentTimeMillis() > end) throw AssertionError("timed out waiting for $what; the screen shows ${texts()}")
            idle()
        }
    }

    fun waitForText(text: String) = waitFor("\"$text\"") { text in texts() }

    /** The texts that the windows on screen show. */
    fun texts(): List<String> = roots().flatMap { root -> mutableListOf<String>().also { texts(root, it) } }

    /** The texts that the view of the activity with the id [viewId] shows. */
    fun textsIn(viewId: Int): List<String> = mutableListOf<String>().also { texts(activity.findViewById<View>(viewId)!!, it) }

    /** Taps the view or Compose element that shows [label] as its text or description, once one does. */
    fun tap(label: String) {
        waitFor("\"$label\" to tap") { roots().any { tap(it, label) } }
        idle()
    }

    /** Types [text] into the text field on screen. */
    fun type(text: String) {
        val field = composeNodes().firstOrNull { SemanticsActions.SetText in it.config }
            ?: throw AssertionError("no text field on screen")
        field.config[SemanticsActions.SetText].action!!.invoke(AnnotatedString(text))
        idle()
    }

    /** The root views of the windows shown: the activity's, then its dialogs' and pop-ups'. */
    @Suppress("UNCHECKED_CAST")
    private fun roots(): List<View> {
        val windows = Class.forName("android.view.WindowManagerGlobal").getMethod("getInstance").invoke(null)
        val views = windows.javaClass.getDeclaredField("mViews").apply { isAccessible = true }.get(windows) as List<View>
        return views.filter { it.isAttachedToWindow && it.visibility == View.VISIBLE }
    }

    private fun composeNodes(): List<SemanticsNode> = roots().flatMap { views(it) }.filterIsInstance<ViewRootForTest>()
        .flatMap { nodes(it.semanticsOwner.rootSemanticsNode) }

    private fun views(view: View): List<View> =
        if (view.visibility != View.VISIBLE) emptyList()
        else listOf(view) + ((view as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { views(group.getChildAt(it)) } } ?: emptyList())

    private fun nodes(node: SemanticsNode): List<SemanticsNode> = listOf(node) + node.children.flatMap { nodes(it) }

    private fun labels(node: SemanticsNode): List<String> =
        (node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } +
            node.config.getOrNull(SemanticsProperties.ContentDescription).orEmpty() +
            listOfNotNull(node.config.getOrNull(SemanticsProperties.EditableText)?.text))

    private fun texts(root: View, out: MutableList<String>) {
        for (view in views(root)) {
            if (view is TextView && view.text.isNotEmpty()) out += view.text.toString()
            if (view is ViewRootForTest) nodes(view.semanticsOwner.unmergedRootSemanticsNode).forEach { out += labels(it) }
        }
    }

    private fun tap(root: View, label: String): Boolean {
        for (view in views(root)) {
            if (view is TextView && view.text.toString() == label) {
                var target: View? = view
                while (target != null && !target.isClickable) target = target.parent as? View
                (target ?: view).performClick()
                return true
            }
            if (view is ViewRootForTest) {
                // The first element that shows the label, or holds one that does, and takes clicks.
                val node = nodes(view.semanticsOwner.unmergedRootSemanticsNode).filter { label in labels(it) }
                    .firstNotNullOfOrNull { generateSequence(it) { node -> node.parent }.firstOrNull { SemanticsActions.OnClick in it.config } } ?: continue
                node.config[SemanticsActions.OnClick].action!!.invoke()
                return true
            }
        }
        return false
    }
}
