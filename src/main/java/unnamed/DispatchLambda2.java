/*
 * Runs one of thirty behaviors selected by kind on a single argument. These include setting a
 * semantics flag, reading night mode from Resources, reading rows from statements and cursors, and
 * computing cursor deltas from a text position. Others restore a PagerState from a saved list,
 * interpolate Dp sizes or delegate to helpers in other classes, while ten kinds only return Unit.
 * One try surrounds everything, and its catch rethrows the original throwable, so checked
 * exceptions escape unwrapped.
 */
package unnamed;

import android.content.res.Resources;

import com.pspdfkit.internal.views.page.handler.UnderlineAnnotationModeHandler;
import com.pspdfkit.ui.toolbar.UndoProvider;
import com.pspdfkit.ui.toolbar.UndoRedoToolbarHelper;
import com.pspdfkit.viewer.ui.widget.TextEntryDialog;

import java.util.ArrayList;
import java.util.List;

/* Dispatch lambda class — byte-discriminated function1. */
public final class DispatchLambda2 implements Function1 {

    public final byte kind;

    public DispatchLambda2(byte b) {
        this.kind = b;
    }

    @Override
    public final Object invoke(Object paramObj) {

        try {
            UnitValue unit = UnitValue.INSTANCE;
            switch (kind) {
                case 0 -> {

                    // Kind 0 sets flagKey to true on the receiver; getClass throws
                    // NullPointerException if the key is null.
                    Bitmap2 localBitmapBuilder = (Bitmap2) paramObj;

                    PropertyRef[] binders = SemanticsBinder.bindings;
                    SemanticsKey localPorterDuffMode = SemanticsProperties.flagKey;
                    PropertyRef binder = SemanticsBinder.bindings[5];
                    localPorterDuffMode.getClass();

                    localBitmapBuilder.set(localPorterDuffMode, Boolean.TRUE);
                    return unit;
                }

                // Kinds 1, 2, 5, 6, 9 and 17 to 21 return Unit without using their argument beyond
                // the casts some of them make.
                case 1 -> {
                    return unit;
                }

                case 2 -> {
                    return unit;
                }

                // Kind 3 returns true when uiMode's night bits (mask 0x30) equal 0x20. For
                // example, uiMode 0x21 gives true and 0x11 gives false.
                case 3 -> {
                    Resources localResources = (Resources)paramObj;
                    localResources.getClass();
                    int j = localResources.getConfiguration().uiMode;
                    return (j & 0x30) == 32;
                }
                // Kind 4 collects distinct work_spec_id values into a new list, which is empty
                // when no rows exist. The finally block closes the statement even when a step or
                // read throws.
                case 4 -> {
                    Database ____l_db = (Database)paramObj;
                    ____l_db.getClass();
                    var __local_db_query_tmp_1 = ____l_db.prepare(
                            "SELECT DISTINCT work_spec_id FROM SystemIdInfo"
                    );
                    try {
                        var __local_db_query_tmp_3 = new ArrayList();
                        while (__local_db_query_tmp_1.step()) {
                            __local_db_query_tmp_3.add(
                                    __local_db_query_tmp_1
                                            .getText(0)
                            );
                        }
                        return __local_db_query_tmp_3;
                    } finally {
                        __local_db_query_tmp_1.close();
                    }
                }
                case 5 -> {
                    return unit;
                }
                case 6 -> {
                    // Unboxing makes a null argument throw NullPointerException here and in kind
                    // 8.
                    float localFloat = (Float)paramObj;
                    return unit;
                }

                case 7 -> {
                    String str = (String)paramObj;
                    return TextEntryDialog.c(str);
                }
                case 8 -> {
                    int i = (Integer) paramObj;
                    return NoResult.INSTANCE;
                }
                case 9 -> {
                    Bitmap2 localBitmapBuilder = (Bitmap2)paramObj;
                    return unit;
                }
                // Kind 10 measures a step back from the cursor k, taken from the low 32 bits of
                // selection. m is the iterator's preceding break searched from k - 1, or the
                // previous code point's start when there is no iterator or no break. The result is
                // CursorDelta(k - m, 0): "ab" with k 2 and no iterator gives 1, and a surrogate
                // pair before the cursor gives 2. At k 0, null is returned.
                case 10 -> {

                    var localTextPositionHolder = (TextPositionHolder)paramObj;

                    String localCharSequence = localTextPositionHolder.annotatedText.content;

                    long l = localTextPositionHolder.selection;

                    int j = TextRangeDefaults.emptyValue;

                    int k = (int) (l & 0xFFFFFFFFL);

                    int m;
                    if (k > 0) {
                        BreakIterator localBreakIterator = ArrayUtils.breakIteratorOrNull();
                        if (localBreakIterator == null) {
                            if (k > 0) {
                                m = Character.offsetByCodePoints(localCharSequence, k, -1);
                            } else {
                                m = -1;
                            }
                        } else {
                            m = localBreakIterator.precedingBreak(k - 1, localCharSequence);
                            if (m < 0) {
                                if (k > 0) {
                                    m = Character.offsetByCodePoints(localCharSequence, k, -1);
                                } else {
                                    m = -1;
                                }
                            }
                        }
                    }
                    else
                    {
                        m = -1;
                    }

                    if (m != -1)
                    {
                        int n = (int) (localTextPositionHolder.selection & 0xFFFFFFFFL);

                        m = n - m;

                        return new CursorDelta(m, 0);
                    }
                    return null;
                }
                // Kind 11 is the forward counterpart: the following break minus the cursor goes in
                // the second field, and -1 gives null.
                case 11 -> {
                    TextPositionHolder localTextPositionHolder = (TextPositionHolder)paramObj;
                    String localCharSequence = localTextPositionHolder.annotatedText.content;
                    long l = localTextPositionHolder.selection;
                    int j = TextRangeDefaults.emptyValue;
                    j = ArrayUtils.findFollowingBreak((int) (l & 0xFFFFFFFFL), localCharSequence);
                    if (j != -1)
                    {
                        int k = (int) (localTextPositionHolder.selection & 0xFFFFFFFFL);

                        j -= k;

                        return new CursorDelta(0, j);
                    }
                    return null;
                }
                // Kinds 12 to 15 use word and line boundaries the same way. Backward kinds put
                // cursor minus offset in the first field and forward kinds put offset minus cursor
                // in the second, so cursor 10 with previous word start 4 gives CursorDelta(6, 0).
                // A null offset gives null.
                case 12 -> {
                    TextPositionHolder localTextPositionHolder = (TextPositionHolder)paramObj;
                    Number localNumber = localTextPositionHolder.previousWordOffset();
                    if (localNumber != null)
                    {
                        int j = localNumber.intValue();

                        long l = localTextPositionHolder.selection;

                        int k = TextRangeDefaults.emptyValue;

                        k = (int) (l & 0xFFFFFFFFL);

                        j = k - j;

                        return new CursorDelta(j, 0);
                    }
                    return null;
                }
                case 13 -> {
                    TextPositionHolder localTextPositionHolder = (TextPositionHolder)paramObj;
                    Number localNumber = localTextPositionHolder.nextWordOffset();
                    if (localNumber != null)
                    {
                        int j = localNumber.intValue();
                        long l = localTextPositionHolder.selection;
                        int k = TextRangeDefaults.emptyValue;
                        k = (int) (l & 0xFFFFFFFFL);

                        j -= k;
                        return new CursorDelta(0, j);
                    }
                    return null;
                }
                case 14 -> {
                    TextPositionHolder localTextPositionHolder = (TextPositionHolder)paramObj;
                    Number localNumber = localTextPositionHolder.lineStartOffset();
                    if (localNumber != null)
                    {
                        int j = localNumber.intValue();

                        long l = localTextPositionHolder.selection;

                        int k = TextRangeDefaults.emptyValue;

                        k = (int) (l & 0xFFFFFFFFL);

                        j = k - j;

                        return new CursorDelta(j, 0);
                    }
                    return null;
                }
                case 15 -> {
                    TextPositionHolder localTextPositionHolder = (TextPositionHolder)paramObj;

                    Number localNumber = localTextPositionHolder.lineEndOffset();
                    if (localNumber != null)
                    {
                        int j = localNumber.intValue();
                        long l = localTextPositionHolder.selection;
                        int k = TextRangeDefaults.emptyValue;
                        k = (int) (l & 0xFFFFFFFFL);
                        j -= k;

                        return new CursorDelta(0, j);
                    }
                    return null;
                }
                // Kind 16 rebuilds a PagerState from a two-element list. Index 1 is a Boolean
                // choosing Vertical when true, and index 0 is the Float passed second. A null
                // entry throws NullPointerException.
                case 16 -> {
                    List localList = (List)paramObj;
                    Object localObject = PagerState.SAVER;
                    localObject = localList.get(1);
                    localObject.getClass();
                    boolean bool = ((Boolean)localObject).booleanValue();

                    LayoutOrientation localOrientation = LayoutOrientation.Horizontal;

                    if (bool) {
                        localOrientation = LayoutOrientation.Vertical;
                    }
                    localObject = localList.get(0);
                    localObject.getClass();

                    float f = (Float)localObject;
                    return new PagerState(localOrientation, f);
                }
                case 17 -> {
                    TextFieldValue localTextFieldValue = (TextFieldValue)paramObj;
                    return unit;
                }
                case 18 -> {
                    List localList1 = (List)paramObj;
                    return unit;
                }
                case 19 -> {
                    return unit;
                }
                case 20 -> {
                    List localList2 = (List)paramObj;
                    return unit;
                }
                case 21 -> {
                    return unit;
                }
                // Kind 22 requires a CancellableHandleImpl and cancels it before returning Unit.
                case 22 -> {
                    ((CancellableHandleImpl)(CancellableHandle)paramObj).cancel();
                    return unit;
                }

                // Kinds 23 to 25 map a Float fraction through MathUtils.lerp to a Dp between two
                // fixed sizes: 24 to 20, 56 to 56, and 16 to 28. Kind 24 therefore always yields
                // 56.
                case 23 -> {
                    float f = MathUtils.lerp(24.0F, 20.0F, (Float)paramObj);
                    return new Dp(f);
                }
                case 24 -> {
                    float f = MathUtils.lerp(56.0F, 56.0F, (Float)paramObj);
                    return new Dp(f);
                }
                case 25 -> {
                    float f = MathUtils.lerp(16.0F, 28.0F, (Float)paramObj);
                    return new Dp(f);
                }
                case 26 -> {
                    Cursor2 localCursor = (Cursor2)paramObj;
                    localCursor.getClass();
                    return localCursor.step();
                }

                // Kind 27 reads column 0 of every remaining row, keeps the low 32 bits as an int
                // and adds it to a set, so duplicates collapse before ensureNonEmpty is applied.
                case 27 -> {
                    var localCursor = (Cursor2)paramObj;
                    localCursor.getClass();
                    SetBuilder localLongSparseArray = new SetBuilder();
                    while (localCursor.step()) {
                        localLongSparseArray.add((int)localCursor.getLong(0));
                    }
                    return CollectionUtils.ensureNonEmpty(localLongSparseArray);
                }
                case 28 -> {
                    Integer localInteger = (Integer)paramObj;
                    return UnderlineAnnotationModeHandler.a(localInteger);
                }
                default -> {
                    UndoProvider localUndoProvider = (UndoProvider)paramObj;
                    return UndoRedoToolbarHelper.b(localUndoProvider);
                }
            }
        } catch (Throwable localThrowable) {
            // Any throwable from a branch leaves as the same object, checked or not; rethrow never
            // returns, so the outer throw is not reached.
            throw rethrow(localThrowable);
        }
    }

    // Rethrows checked exceptions without declaring them.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
