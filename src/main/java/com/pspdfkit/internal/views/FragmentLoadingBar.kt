package com.pspdfkit.internal.views

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.height
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.platform.AbstractComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.compose.ui.unit.dp
import com.pspdfkit.configuration.LoadingIndicatorStyle
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * Loading bar shown while a document loads, rendered with a Compose [LinearProgressIndicator].
 *
 * The current [LoadingProgress] is set via [setProgress]; this view shows or hides itself based on that
 * progress and on the configured [style].
 */
internal class FragmentLoadingBar
@JvmOverloads
constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : AbstractComposeView(context, attrs) {

    // StateFlow drops a value equal to the current one, so repeating Idle or an equal Determinate
    // value triggers no recomposition.
    private val progressFlow = MutableStateFlow<LoadingProgress>(LoadingProgress.Idle)

    /**
     * Visual style of the indicator, backed by Compose's observable [mutableStateOf] so that changes
     * trigger recomposition.
     */
    var style: LoadingIndicatorStyle by mutableStateOf(LoadingIndicatorStyle())

    init {
        // The composition is released on detach or when the view is released from a pool.
        setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnDetachedFromWindowOrReleasedFromPool)
        // Start hidden; visibility is toggled together with the indicator.
        visibility = View.GONE
    }

    @Composable
    override fun Content() {
        val progress by progressFlow.collectAsState()
        // Read once so the visibility check and the indicator use the same style.
        val style = style

        // Grace period: wait briefly before showing to avoid a flash. Each time the progress becomes Idle,
        // the bar is hidden again and the grace period starts over.
        var showBar by remember { mutableStateOf(false) }
        // Keyed on progress, so every new value restarts the effect. Moving between non-Idle
        // states leaves showBar true, so only a return from Idle brings back the 50 ms wait.
        LaunchedEffect(progress) {
            if (progress is LoadingProgress.Idle) {
                showBar = false
            } else {
                delay(50L)
                showBar = true
            }
        }
        val visible = style.enabled && progress !is LoadingProgress.Idle && showBar
        // Runs after each successful composition to keep the host view's visibility in step with
        // the bar, and writes only when the value differs.
        SideEffect {
            val targetVisibility = if (visible) View.VISIBLE else View.GONE
            if (visibility != targetVisibility) {
                visibility = targetVisibility
            }
        }
        if (!visible) return

        Box(contentAlignment = Alignment.Center) {
            when (val current = progress) {
                // Never reached, because visible is false while Idle; the branch keeps the when
                // exhaustive.
                LoadingProgress.Idle -> Unit
                LoadingProgress.Indeterminate -> {
                    LinearProgressIndicator(
                        modifier = Modifier.height(style.heightDp.dp),
                        color = Color(style.color),
                        trackColor = Color(style.trackColor),
                        strokeCap = StrokeCap.Butt,
                        gapSize = 0.dp,
                    )
                }
                is LoadingProgress.Determinate -> {
                    // The value is clamped to 0..1, so 1.3 draws a full bar and -0.2 an empty one.
                    LinearProgressIndicator(
                        progress = { current.value.coerceIn(0f, 1f) },
                        modifier = Modifier.height(style.heightDp.dp),
                        color = Color(style.color),
                        trackColor = Color(style.trackColor),
                        strokeCap = StrokeCap.Butt,
                        gapSize = 0.dp,
                        drawStopIndicator = {},
                    )
                }
            }
        }
    }

    /**
     * Sets the current document-loading progress. Visibility follows the progress (Idle hides it).
     */
    fun setProgress(progress: LoadingProgress) {
        progressFlow.value = progress
    }
}
