/*
 * Displays Markdown inside Compose by hosting a classic TextView through AndroidView. The
 * composable remembers one Markwon renderer built by createMarkdownRender and creates the TextView
 * once via createTextView from its styling parameters. On each update it passes the current text
 * through Markwon into that view. Styling is resolved only when the view is created, so later
 * changes to color, size, alignment or font reach the view only if it is created again, while text
 * changes apply on every update.
 */
package io.nutrient.internal.ui.markdown

import android.content.Context
import android.util.TypedValue
import android.view.View
import android.widget.TextView
import androidx.annotation.FontRes
import androidx.annotation.IdRes
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.LocalTextStyle
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.PreviewLightDark
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.core.content.res.ResourcesCompat
import io.noties.markwon.Markwon
import io.noties.markwon.core.CorePlugin
import io.noties.markwon.ext.tables.TablePlugin
import io.noties.markwon.ext.tables.TableTheme
import unnamed.f53
import unnamed.wh2

/**
 * Renders Markdown text in a [TextView] using the Markwon library.
 *
 * @param text The Markdown-formatted string to render.
 * @param modifier Compose [Modifier] applied to the [AndroidView].
 * @param color Color for the inherited text style.
 * @param fontSize Font size for the inherited text style.
 * @param textAlign Text alignment for the inherited text style.
 * @param isSelectable When `true` the resulting [TextView] allows text selection.
 * @param maxLines Maximum number of lines the [TextView] can expand to.
 * @param fontResId Optional font resource to apply to the [TextView].
 * @param textStyle Base text style for the [TextView].
 * @param textViewId Optional id for the view.
 */
@Composable
internal fun MarkdownTextView(
    text: String,
    modifier: Modifier = Modifier,
    color: Color = Color.Unspecified,
    fontSize: TextUnit = TextUnit.Unspecified,
    textAlign: TextAlign = TextAlign.Start,
    isSelectable: Boolean = false,
    maxLines: Int = Int.MAX_VALUE,
    @FontRes fontResId: Int? = null,
    textStyle: TextStyle = LocalTextStyle.current,
    @IdRes textViewId: Int? = null
) {
    // Read here in composable scope because the factory lambda is not composable and cannot read
    // composition locals itself.
    val contentColor = LocalContentColor.current
    val context = LocalContext.current
    // With no keys, the renderer is built once when this composable enters composition and is then
    // reused across recompositions.
    val markDown = remember { createMarkdownRender(context) }

    // AndroidView calls factory only once to create the view, while update runs after creation and
    // again on later recompositions, so only the text follows later changes.
    AndroidView(
        factory = { context ->
            createTextView(
                context = context,
                color = color,
                contentColor = contentColor,
                fontSize = fontSize,
                textAlign = textAlign,
                isSelectable = isSelectable,
                maxLines = maxLines,
                fontResId = fontResId,
                textStyle = textStyle,
                textViewId = textViewId
            )
        },
        modifier = modifier,
        update = { view ->
            markDown.setMarkdown(view, text)
        }
    )
}

/**
 * Renders one document with headings, emphasis, links, nested lists, a code block, a table and a
 * blockquote, in both light and dark themes.
 */
@Composable
@PreviewLightDark
fun MarkdownTextComposablePreview() {
    MarkdownTextView(
        """
            # Demo

            Emphasis, aka italics, with *asterisks* or _underscores_. Strong emphasis, aka bold, with **asterisks** or __underscores__. Combined emphasis with **asterisks and _underscores_**. [Links with two blocks, text in square-brackets, destination is in parentheses.](https://www.example.com). Inline `code` has `back-ticks around` it.
            
            1. First ordered list item
            2. Another item
                * Unordered sub-list.
            3. And another item.
                You can have properly indented paragraphs within list items. Notice the blank line above, and the leading spaces (at least one, but we'll use three here to also align the raw Markdown).
            
            * Unordered list can use asterisks
            - Or minuses
            + Or pluses
            ---
            
            ```javascript
            var s = "code blocks use monospace font";
            alert(s);
            ```
            
            Markdown | Table | Extension
            --- | --- | ---
            *renders* | `beautiful images` | ![random image](https://picsum.photos/seed/picsum/400/400 "Text 1")
            1 | 2 | 3
            
            > Blockquotes are very handy in email to emulate reply text.
            > This line is part of the same quote.
        """.trimIndent()
    )
}

/**
 * Puts one Markdown construct in each row so that each construct can be checked on its own.
 */
@Composable
private fun SampleMarkdown() {
    LazyColumn(
        modifier = Modifier
            .padding(8.dp)
            .fillMaxSize()
    ) {
        item { MarkdownTextView(text = "# Heading 1") }
        item { MarkdownTextView(text = "## Heading 2") }
        item { MarkdownTextView(text = "### Heading 3") }
        item { MarkdownTextView(text = "#### Heading 4") }
        item { MarkdownTextView(text = "##### Heading 5") }
        item { MarkdownTextView(text = "###### Heading 6") }
        item { MarkdownTextView(text = "*Italic text*") }
        item { MarkdownTextView(text = "**Bold text**") }
        item { MarkdownTextView(text = "~~Strikethrough text~~") }
        item { MarkdownTextView(text = "Inline `code`") }
        item { MarkdownTextView(text = "[Link](https://www.example.com)") }
        item { MarkdownTextView(text = "1. First item\n2. Second item") }
        item { MarkdownTextView(text = "* First item\n* Second item") }
        item { MarkdownTextView(text = "> Blockquote") }
    }
}

/**
 * Shows the per-construct sample list in both light and dark themes.
 */
@Composable
@PreviewLightDark
fun SampleMarkdownPreview() {
    SampleMarkdown()
}

/**
 * Builds the renderer by registering plugins in sequence on one builder, then adds a table plugin
 * whose dp sizes are converted to pixels with the screen density.
 */
internal fun createMarkdownRender(context: Context): Markwon {
    val markwonBuilder = Markwon
        .builder(context)
        .usePlugin(f53(1))
        .usePlugin(f53(0))
        .usePlugin(CorePlugin.create())
        .usePlugin(wh2())
        .usePlugin(f53(2))


    val displayMetrics = context.resources.displayMetrics
    val density = displayMetrics.density

    // Each dp value is multiplied by density and gets 0.5 added before toInt truncates it, which
    // rounds to the nearest pixel. At density 2.75 the padding is 4*2.75+0.5 = 11.5, giving 11 px,
    // and the border is 1*2.75+0.5 = 3.25, giving 3 px.
    val tableTheme = TableTheme.builder()
        .tableCellPadding((4 * density + 0.5f).toInt())
        .tableBorderWidth((1 * density + 0.5f).toInt())
        .build()

    markwonBuilder.usePlugin(
        TablePlugin.create(tableTheme)
    )

    markwonBuilder.usePlugin(f53(1))
    // Every plugin must be registered before this call, because the returned Markwon is built from
    // the builder's state at this point.
    return markwonBuilder.build()
}


/**
 * Builds the view that MarkdownTextView hosts. The color is resolved by priority, and the font
 * size is read from the base style merged with the explicit parameters.
 */
private fun createTextView(
    context: Context,
    color: Color = Color.Unspecified,
    contentColor: Color,
    fontSize: TextUnit = TextUnit.Unspecified,
    textAlign: TextAlign = TextAlign.Start,
    isSelectable: Boolean = false,
    maxLines: Int = Int.MAX_VALUE,
    @FontRes fontResId: Int? = null,
    textStyle: TextStyle,
    @IdRes textViewId: Int? = null
): TextView {

    // Find the color that needs to be set to the TextView
    // 1. the given color, if specified
    // 2. Next priority is the color from the text style
    // 3. Otherwise the content color
    var textColor = color

    // For example, when both color and the style's color are Unspecified, the content color of the
    // surrounding Compose scope is used.
    if (textColor == Color.Unspecified) {
        textColor = textStyle.color

        if (textColor == Color.Unspecified) {
            textColor = contentColor
        }
    }

    // merge keeps the style's own fontSize when the fontSize argument is Unspecified. A style of
    // 16.sp with no explicit size therefore yields 16 sp, while an explicit 20.sp overrides it. Of
    // this merged style, only fontSize is read below.
    val textViewTextStyle = textStyle.merge(
        TextStyle(
            color = textColor,
            fontSize = fontSize,
            textAlign = textAlign
        )
    )

    val textView = TextView(context).apply {
        this.setTextColor(textColor.toArgb())
        this.maxLines = maxLines
        // An sp size is passed to the view as scaled pixels, an em size scales the view's default
        // size, and an unspecified size keeps the default.
        val mergedFontSize = textViewTextStyle.fontSize
        if (mergedFontSize.isSp) {
            this.setTextSize(TypedValue.COMPLEX_UNIT_SP, mergedFontSize.value)
        } else if (mergedFontSize.isEm) {
            // The view's textSize is already in pixels, so 1.5 em on a 42 px default gives 63 px.
            this.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.textSize * mergedFontSize.value)
        }
        this.setTextIsSelectable(isSelectable)
        if (fontResId != null) this.typeface = ResourcesCompat.getFont(context, fontResId)

        if (textViewId != null) {
            this.id = textViewId
        }

        // Compose's Left and Right are mapped to the direction-relative text start and end, and
        // every other value, such as Justify or Unspecified, falls back to text start.
        val direction = when (textAlign) {
            TextAlign.Left, TextAlign.Start -> {
                View.TEXT_ALIGNMENT_TEXT_START
            }

            TextAlign.Right, TextAlign.End -> {
                View.TEXT_ALIGNMENT_TEXT_END
            }

            TextAlign.Center -> {
                View.TEXT_ALIGNMENT_CENTER
            }

            else -> {
                View.TEXT_ALIGNMENT_TEXT_START
            }
        }
        this.textAlignment = direction
        if (fontResId != null) this.typeface = ResourcesCompat.getFont(context, fontResId)
    }

    // Markdown content is not set here; the AndroidView update callback fills the view after
    // creation.
    return textView
}
