/*
 * Routes a two-argument call to one fixed handler picked by a byte kind set at construction. The
 * handlers cover document listener callbacks, document state savers, packers that save list, grid
 * and map state, a toolbar coordinator saver, a themed value built inside a composer group, and
 * module factory functions. Each case casts both arguments to the types it expects, so a
 * mismatched pair throws ClassCastException when invoke runs.
 */
package unnamed;

import com.pspdfkit.annotations.Annotation;
import com.pspdfkit.compose.toolbar.adapter.ToolbarCoordinator;
import com.pspdfkit.compose.toolbar.composables.ToolbarCoordinatorSaverKt;
import com.pspdfkit.document.DocumentSaveOptions;
import com.pspdfkit.document.PdfDocument;
import com.pspdfkit.forms.FormElement;
import com.pspdfkit.jetpack.compose.interactors.DefaultListeners;
import com.pspdfkit.jetpack.compose.interactors.DocumentSaversKt;
import com.pspdfkit.jetpack.compose.interactors.DocumentStateWithDataProvider;
import com.pspdfkit.jetpack.compose.interactors.DocumentStateWithUri;
import com.pspdfkit.jetpack.compose.interactors.ImageDocumentStateWithDataProvider;
import com.pspdfkit.jetpack.compose.interactors.ImageDocumentStateWithUri;
import com.pspdfkit.jetpack.compose.interactors.InstantDocumentState;
import com.pspdfkit.viewer.di.ModulesKt;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

public final class ComposeFunctionDispatcher implements BinaryFunction {
    /**
     * Fixed per instance. Values 0 to 28 have explicit cases, and any other value, negatives
     * included, falls through to ModulesKt.v.
     */
    public final byte kind;

	/**
	 * The source argument is not stored; this constructor only selects kind 21, the toolbar
	 * coordinator saver.
	 */
	public ComposeFunctionDispatcher(ProviderSource source) {
		this.kind = 21;
	}

	public ComposeFunctionDispatcher(byte kind) {
		this.kind = kind;
	}

	@Override
	public final Object invoke(Object first, Object second) {
		byte kind = this.kind;
		switch(kind) {
            case 0:
                return DefaultListeners.A((PdfDocument)first, (Integer)second);
            case 1:
                return DefaultListeners.e((Annotation) first, (Boolean) second);
            case 2:
                return DefaultListeners.s((List) first, (Boolean) second);
            case 3:
                return DefaultListeners.D((Annotation) first, (Boolean) second);
            case 4:
                return DefaultListeners.t((FormElement) first, (String) second);
            case 5:
                return DefaultListeners.i((FormElement) first, (Boolean) second);
            case 6:
                return DefaultListeners.q((PdfDocument) first, (Integer) second);
            case 7:
                return DefaultListeners.n((PdfDocument) first, (DocumentSaveOptions) second);
            case 8:
                return DefaultListeners.w((PdfDocument) first, (Throwable) second);
            case 9:
                return DocumentSaversKt.j((StateSaverScope) first, (DocumentStateWithDataProvider) second);
            case 10:
                return DocumentSaversKt.b((StateSaverScope) first, (ImageDocumentStateWithDataProvider) second);
            case 11:
                return DocumentSaversKt.g((StateSaverScope) first, (ImageDocumentStateWithUri) second);
            case 12:
                return DocumentSaversKt.i((StateSaverScope) first, (InstantDocumentState) second);
            case 13:
                return DocumentSaversKt.c((StateSaverScope) first, (DocumentStateWithUri) second);
            case 14: {
                // Both arguments are still cast, so wrong types throw, but the result is always
                // NoResult.INSTANCE.
                ChangeOld previous = (ChangeOld) first;
                ChangeOld current = (ChangeOld) second;
                return NoResult.INSTANCE;
            }
            case 15:
                return ConfigurationComparison.areEqual(first, second);
            case 16: {
                StateSaverScope scope = (StateSaverScope) first;
                // Returns the holder's stored value unchanged; the scope is only cast.
                ProviderHolder holder = (ProviderHolder) second;
                return holder.value;
            }
            case 17: {
                // The Integer argument is only null-checked through getClass. A new LongValue of 1
                // is returned whatever the inputs.
                SaverState state = (SaverState) first;
                ((Integer) second).getClass();
                return new LongValue(1L);
            }
            case 18: {
                StateSaverScope scope = (StateSaverScope) first;
                // Saves the grid position as a two-element list, index first and scroll offset
                // second. For example, index 5 and offset 120 give [5, 120], and a restorer must
                // read them in that order.
                Integer[] values = new Integer[2];
                GridState grid = (GridState) second;
                values[0] = grid.position.index.getIntValue();
                values[1] = grid.position.scrollOffset.getIntValue();
                return ArrayUtils.listOf(values);
            }
            case 19: {
                StateSaverScope scope = (StateSaverScope) first;
                // Uses the same layout as the grid case: [index, scrollOffset].
                Integer[] values = new Integer[2];
                ListScrollState list = (ListScrollState) second;
                values[0] = list.position.index.getIntValue();
                values[1] = list.position.scrollOffset.getIntValue();
                return ArrayUtils.listOf(values);
            }
            case 20: {
                StateSaverScope scope = (StateSaverScope) first;
                MapSource source = (MapSource) second;
                Map map = source.toMap();
                // An empty map is saved as null rather than as an empty map.
                return map.isEmpty() ? null : map;
            }
            case 21: {
                StateSaverScope scope = (StateSaverScope) first;
                // Flattens the saver's map into one list of alternating keys and values.
                ArrayList list = new ArrayList();
                Set entries = ToolbarCoordinatorSaverKt.a(scope, (ToolbarCoordinator)second).entrySet();

                Map.Entry entry;
                // The loop body adds the key and the update clause then adds the value. A map
                // {a=1, b=2} therefore yields [a, 1, b, 2], following the entry set's iteration
                // order.
                for(Iterator iterator = entries.iterator(); iterator.hasNext(); list.add(entry.getValue())) {
                    entry = (Map.Entry)iterator.next();
                    list.add(entry.getKey());
                }

                return list;
            }
            case 22: {
                UiComposerImpl composer = (UiComposerImpl)first;
                ((Integer)second).getClass();

                // The same group is closed by endGroup(false) after the theme colors are read from
                // the current composer, so begin and end stay paired.
                composer.beginGroup(-511854661);
                WeakHashMap cache = WeakCache.entries;
                ThemeColors colors = ComposeTheme.current(composer).colors;
                // Wraps the current theme colors together with the fixed value 48.
                ThemeState state = new ThemeState(colors, 48);
                composer.endGroup(false);
                return state;
            }
            case 23:
                return ModulesKt.r((ModuleScope)first, (ModuleArgs)second);
            case 24:
                return ModulesKt.i((ModuleScope)first, (ModuleArgs)second);
            case 25:
                return ModulesKt.g((ModuleScope)first, (ModuleArgs)second);
            case 26:
                return ModulesKt.n(((ModuleScope)first), (ModuleArgs)second);
            case 27:
                return ModulesKt.j((ModuleScope)first, (ModuleArgs)second);
            case 28:
                return ModulesKt.I((ModuleScope)first, (ModuleArgs)second);
            // Kinds 29 and above, and negative kinds, all reach this call.
            default:
                return ModulesKt.v((ModuleScope)first, (ModuleArgs)second);
            }
	}
}
