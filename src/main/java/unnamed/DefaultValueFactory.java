/*
 * Produces a value on each call, picked by the kind byte set at construction. Most kinds delegate
 * to a static factory on a toolbar, theme, rendering, outline, page-view or menu class. The rest
 * build values inline: a color theme, a random UUID, a cancelled scoped context, the kotlin.Unit
 * serial descriptor, a placeholder, a path-measure wrapper, null, or the shared dispatcher.
 */
package unnamed;

import android.graphics.PathMeasure;

import com.pspdfkit.compose.theme.NutrientThemeKt;
import com.pspdfkit.compose.toolbar.composables.MainToolbarComposeViewKt;
import com.pspdfkit.compose.toolbar.composables.NutrientContextualToolbarKt;
import com.pspdfkit.compose.toolbar.composables.NutrientFloatingContextualToolbarKt;
import com.pspdfkit.compose.toolbar.composables.NutrientToolbarScaffoldKt;
import com.pspdfkit.internal.rendering.options.PageRenderingHelper;
import com.pspdfkit.internal.ui.PdfActivityUserInterfaceCoordinator;
import com.pspdfkit.internal.ui.menu.PdfActivityMenuConfiguration;
import com.pspdfkit.internal.views.outline.OutlineListView;
import com.pspdfkit.internal.views.page.pageview.ui.PageViewScheme;
import com.pspdfkit.viewer.ui.activity.MainToolbarState;

import java.util.UUID;

public final class DefaultValueFactory implements ComposeFunction1 {
    /**
     * Selects the case in invoke; any value without its own case, including negative bytes,
     * returns SharedDispatcher.INSTANCE.
     */
    public final byte kind;

    public DefaultValueFactory(byte b) {
        this.kind = b;
    }

    /**
     * Fixes the kind at 18, so this factory yields the kotlin.Unit serial descriptor.
     */
    public DefaultValueFactory(DescriptorOwner owner) {
        this.kind = 18;
    }

    @Override // unnamed.ComposeFunction1
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return MainToolbarComposeViewKt.b();
            case 1:
                return MainToolbarState.g();
            case 2:
                return MainToolbarState.c();
            case 3:
                return MainToolbarState.i();
            case 4:
                return MainToolbarState.a();
            case 5:
                return MainToolbarState.b();
            case 6:
                return MainToolbarState.e();
            case 7:
                return MainToolbarState.f();
            case 8:
                return MainToolbarState.j();
            case 9:
                // The theme combines a color scheme from ColorSchemeBuilder.of with the listed
                // arguments, new palette and icon scheme objects, and Shapes.DEFAULT.
                return new NutrientColorTheme(ColorSchemeBuilder.of(0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L,
                        0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L,
                        0L, 0L, 0L, -1, 65535), new ColorPalette(), new IconScheme(), Shapes.DEFAULT);
            case 10:
                // A different random UUID on each call.
                return UUID.randomUUID();
            case 11:
                // ContextBuilder.cancel is applied with a null cause before the context is
                // returned.
                ScopedContext scopedContext = ContextBuilder.buildContext(DefaultContext.DEFAULT);
                ContextBuilder.cancel(scopedContext, null);
                return scopedContext;
            case 12:
                return NutrientContextualToolbarKt.k();
            case 13:
                return NutrientFloatingContextualToolbarKt.b();
            case 14:
                return NutrientThemeKt.a();
            case 15:
                return NutrientThemeKt.e();
            case 16:
                return NutrientThemeKt.c();
            case 17:
                return NutrientToolbarScaffoldKt.f();
            case 18:
                SerialKind serialKind = SerialKind.OBJECT;
                SerialDescriptor[] serialDescriptorArr = new SerialDescriptor[0];
                // The two checks guard against a blank name and the CLASS kind; on either, the
                // error is logged and null is returned instead of a descriptor.
                if (SerialDescriptors.isBlank("kotlin.Unit")) {
                    AnnotationErrorLogger.logError("Blank serial names are prohibited");
                    return null;
                } else if (!(serialKind == SerialKind.CLASS)) {
                    // The descriptor gets empty element annotations, the builder's element count
                    // and an empty type-parameter list from the zero-length array.
                    SerialDescriptorBuilder serialDescriptorBuilder = new SerialDescriptorBuilder("kotlin.Unit");
                    serialDescriptorBuilder.elementAnnotations = EmptyList.INSTANCE;
                    return new ObjectSerialDescriptor("kotlin.Unit", serialKind, serialDescriptorBuilder.elements.size(), ArrayToListKt.asList(serialDescriptorArr), serialDescriptorBuilder);
                } else {
                    AnnotationErrorLogger.logError("For StructureKind.CLASS please use 'buildClassSerialDescriptor' instead");
                    return null;
                }
            case 19:
                return OutlineListView.d();
            case 20:
                return new Placeholder();
            case 21:
                return PageRenderingHelper.c();
            case 22:
                return PageRenderingHelper.d();
            case 23:
                return PageRenderingHelper.a();
            case 24:
                return PageViewScheme.a();
            case 25:
                return new PathMeasureWrapper(new PathMeasure());
            case 26:
                return PdfActivityMenuConfiguration.a();
            case 27:
                return PdfActivityUserInterfaceCoordinator.C();
            case 28:
                // Kind 28 yields null as its value.
                return null;
            default:
                // reading DispatcherHolder makes sure its statics are initialized first
                CoroutineDispatcher dispatcher = DispatcherHolder.DEFAULT_MODE;
                return SharedDispatcher.INSTANCE;
        }
    }
}
