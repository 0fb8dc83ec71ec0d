/*
 * One class serves several unrelated roles, chosen by the constructor that made it: a guarding
 * Observer2 wrapper, a toolbar menu callback, a key-to-entry map, a text direction check, a JSON
 * writer, a main-thread recycler and a billing logger. Every role shares the two fields: delegate
 * holds the role's object and is cast to the type each method expects, and done is a flag whose
 * meaning depends on the role. Methods that cast delegate throw ClassCastException when the object
 * was built for another role.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

import io.reactivex.rxjava3.exceptions.CompositeException;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;

public class ObserverWrapper implements Observer2, MenuCallback {

    /**
     * The role decides the meaning: it suppresses calls after a failure for the observer, blocks
     * reentry for the menu and recycle roles, is the fallback answer of isRtlText, and marks a
     * failed setup for billing.
     */
    public boolean done;

    public Object delegate;

    /**
     * Byte 3 creates an empty map for putAllKeys, byte 4 a main-looper Handler for recycle, and
     * any other value a one-element list holding null, with done set.
     */
    public ObserverWrapper(byte d) {
        switch (d) {
            case 3:
                this.delegate = new HashMap(2);
                return;
            case 4:
                this.delegate = new Handler(Looper.getMainLooper(), new SnackbarHandlerCallback((byte) 1));
                return;
            default:
                this.done = true;
                this.delegate = Collections.singletonList(null);
                return;
        }
    }

    /**
     * done becomes the answer isRtlText gives when no character settles the direction.
     */
    public ObserverWrapper(TextDirectionAlgorithm algorithm, boolean z) {
        this(algorithm);
        this.done = z;
    }

    public ObserverWrapper(Object obj) {
        this.delegate = obj;
    }

    public ObserverWrapper(JsonStringBuilder builder) {
        this.delegate = builder;
        this.done = true;
    }

    /**
     * Any nonzero i sets done.
     */
    public ObserverWrapper(SourceHandle handle, int i) {
        this.delegate = handle;
        this.done = i != 0;
    }

    @Override
    public void onComplete() {
        // Once done is set, completion is not passed on. If the delegate throws, the failure goes
        // to ErrorHooks instead of propagating, unless FatalErrors rethrows it.
        if (!this.done) {
            try {
                ((Observer2) this.delegate).onComplete();
            } catch (Throwable th) {
                FatalErrors.throwIfFatal(th);
                ErrorHooks.onError(th);
            }
        }
    }

    @Override
    public void onSubscribe(Disposable disposable) {
        try {
            ((Observer2) this.delegate).onSubscribe(disposable);
        } catch (Throwable th) {
            // Setting done and disposing mean that later onComplete calls are skipped and onError
            // goes straight to ErrorHooks.
            FatalErrors.throwIfFatal(th);
            this.done = true;
            disposable.dispose();
            ErrorHooks.onError(th);
        }
    }

    @Override
    public void onMenuClosed(MenuModel menu, boolean z) {
        ToolbarMenuHost host = (ToolbarMenuHost) this.delegate;
        // done blocks reentry: if closing the popups calls back into this method, the nested call
        // returns at once. It is cleared afterwards so that the next close runs.
        if (this.done) {
            return;
        }
        this.done = true;
        host.decor.toolbar.dismissPopupMenus();
        host.windowCallback.onPanelClosed(108, menu);
        this.done = false;
    }

    /**
     * Keeps the first entry registered for each key; a key that is already present is not
     * overwritten.
     */
    public void putAllKeys(KeyedEntry entry) {
        HashMap hashMap = (HashMap) this.delegate;
        for (String s : (Collection<String>) entry.keys()) {
            if (!hashMap.containsKey(s)) {
                hashMap.put(s, entry);
            }
        }
    }

    public boolean isDone() {
        return this.done;
    }

    public boolean isRtlText(int i, CharSequence charSequence) {
        // Requires non-null text and 0 <= i <= length; otherwise
        // ActionDispatcher.throwIllegalArgument is called.
        if (charSequence != null && i >= 0 && charSequence.length() - i >= 0) {

            if ((Object) ((TextDirectionAlgorithm) this.delegate) == null) {
                return isDone();
            }
            // State 2 means undecided, 1 left-to-right and 0 right-to-left. The scan over the
            // first i characters stops at the first strong directionality. Example: a digit (3)
            // keeps state 2, then a Hebrew letter (1) sets 0, the loop breaks, and the result is
            // true.
            int i2 = 2;
            for (int i3 = 0; i3 < i; i3++) {
                if (i2 == 2) {
                    byte directionality = Character.getDirectionality(charSequence.charAt(i3));
                    ObserverWrapper rule = TextDirectionRules.defaultRule;
                    switch (directionality) {
                        case 0:
                        case 14:
                        case 15:
                            i2 = 1;
                            continue;
                        case 1:
                        case 2:
                        case 16:
                        case 17:
                            i2 = 0;
                            continue;
                        default:
                            i2 = 2;
                            continue;
                    }
                }

                break;
            }

            // Returns true for right-to-left and false for left-to-right. When nothing in range is
            // decisive, including i of 0, it returns done.
            return i2 == 0 ? true : i2 != 1 ? this.isDone() : false;
        }
        ActionDispatcher.throwIllegalArgument();
        return false;
    }

    public void reset() {
        this.done = false;
    }

    /**
     * Integral values are appended as decimal text, without quotes.
     */
    public void writeByte(byte b) {
        ((JsonStringBuilder) this.delegate).append(String.valueOf((long) b));
    }

    /**
     * Reserves one slot, then writes the char straight into the builder's array and advances size.
     */
    public void writeChar(char c) {
        JsonStringBuilder builder = (JsonStringBuilder) this.delegate;
        builder.ensureCapacity(builder.size, 1);
        char[] cArr = (char[]) builder.array;
        int i = builder.size;
        builder.size = i + 1;
        cArr[i] = c;
    }

    public void writeInt(int i) {
        ((JsonStringBuilder) this.delegate).append(String.valueOf((long) i));
    }

    public void writeLong(long j) {
        ((JsonStringBuilder) this.delegate).append(String.valueOf(j));
    }

    public void writeShort(short s) {
        ((JsonStringBuilder) this.delegate).append(String.valueOf((long) s));
    }

    /**
     * Fast path: reserve room for the text plus two quotes, copy the text after an opening quote,
     * then scan the copy. If no character is flagged in JsonEscapes.markers, the closing quote is
     * written and size is published. Characters at or beyond the table length never count as
     * flagged.
     */
    public void writeString(String s) {
        s.getClass();
        JsonStringBuilder builder = (JsonStringBuilder) this.delegate;
        int length = s.length() + 2;
        builder.ensureCapacity(builder.size, length);
        char[] cArr = (char[]) builder.array;
        int i = builder.size;
        int i2 = i + 1;
        cArr[i] = '\"';
        int length2 = s.length();
        s.getChars(0, length2, cArr, i2);
        int i3 = i2 + length2;
        int i4 = i2;
        while (true) {
            if (i4 < i3) {
                char c = cArr[i4];
                byte[] bArr = JsonEscapes.markers;
                if (c < bArr.length && bArr[c] != 0) {
                    // Slow path: rewrite from the first character that needs escaping.
                    int i5 = i4;
                    int length3 = s.length();
                    // i5 is the write position and i6 the source index, starting at the first
                    // flagged character so that the clean prefix already copied stays. Marker 0
                    // copies the char, marker 1 writes the string from JsonEscapes.replacements,
                    // and any other marker writes a backslash followed by that marker as a char.
                    for (int i6 = i5 - i2; i6 < length3; i6++) {
                        // Two slots per character cover the copy and backslash cases; the
                        // replacement case reserves its own length.
                        builder.ensureCapacity(i5, 2);
                        char charAt = s.charAt(i6);
                        byte[] bArr2 = JsonEscapes.markers;
                        if (charAt < bArr2.length) {
                            byte b = bArr2[charAt];
                            if (b == 0) {
                                char[] cArr2 = (char[]) builder.array;
                                int i7 = i5 + 1;
                                cArr2[i5] = charAt;
                                i5 = i7;
                            } else if (b == 1) {
                                String str = JsonEscapes.replacements[charAt];
                                str.getClass();
                                builder.ensureCapacity(i5, str.length());
                                char[] cArr3 = (char[]) builder.array;
                                str.getChars(0, str.length(), cArr3, i5);
                                i5 = str.length() + i5;
                                builder.size = i5;
                            } else {
                                char[] cArr4 = (char[]) builder.array;
                                cArr4[i5] = '\\';
                                cArr4[i5 + 1] = (char) b;
                                i5 += 2;
                                builder.size = i5;
                            }
                        } else {
                            char[] cArr5 = (char[]) builder.array;
                            int i8 = i5 + 1;
                            cArr5[i5] = charAt;
                            i5 = i8;
                        }
                    }
                    // The plain-copy branches never update builder.size, so size is set here after
                    // the closing quote.
                    builder.ensureCapacity(i5, 1);
                    ((char[]) builder.array)[i5] = '\"';
                    builder.size = i5 + 1;
                    return;
                }
                i4++;
            } else {
                cArr[i3] = '\"';
                builder.size = i3 + 1;
                return;
            }
        }
    }

    /**
     * Synchronized, so one thread at a time checks and sets done. While a recycle is running, or
     * when isImmediate is true, the resource is posted to the main-looper handler as message 1.
     * Otherwise it is recycled inline with done set, so a recycle triggered from inside
     * resource.recycle is posted rather than nested.
     */
    public synchronized void recycle(RecyclableResource resource, boolean isImmediate) {
        if (this.done || isImmediate) {
            ((Handler) this.delegate).obtainMessage(1, resource).sendToTarget();
            return;
        }
        this.done = true;
        resource.recycle();
        this.done = false;
    }

    public void onStart() {
    }

    @Override
    public void onError(Throwable th) {
        Throwable th2;
        // When done is set, the error bypasses the delegate. If the delegate's own onError throws,
        // both throwables are reported together as a CompositeException.
        if (this.done) {
            ErrorHooks.onError(th);
            return;
        }
        try {
            ((Observer2) this.delegate).onError(th);
        } catch (Throwable th3) {
            FatalErrors.throwIfFatal(th3);
            th2 = new CompositeException(th, th3);
            ErrorHooks.onError(th2);
        }
    }

    public void onStop() {
    }

    public void logEvent(BillingLogEntry entry) {
        // In this role done means setup failed, so events are dropped with a warning. Failures
        // while scheduling are only logged, never thrown.
        if (this.done) {
            BillingLog.warn("BillingLogger", "Skipping logging since initialization failed.");
            return;
        }
        try {
            ((EventTransport) this.delegate).schedule(new TransportEvent(entry, EventPriority.DEFAULT, null), new DebugLog((byte) 16));
        } catch (Throwable th) {
            BillingLog.warn("BillingLogger", "logging failed.");
        }
    }

    /**
     * Always returns true after passing the menu to the window callback.
     */
    @Override
    public boolean onMenuOpened(MenuModel menu) {
        ((ToolbarMenuHost) this.delegate).windowCallback.onMenuOpened(108, menu);
        return true;
    }

    public ObserverWrapper() {
    }

}
