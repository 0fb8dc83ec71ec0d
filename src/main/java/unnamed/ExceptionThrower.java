/*
 * Offers static helpers that each build a message and throw one specific exception, plus instances
 * implementing several callback interfaces. In apply, the kind byte picks the behaviour. Checked
 * IOExceptions can leave unchecked helpers through sneakyThrow. then reads a finished task under
 * its lock and turns the result bundle into a string or an IOException. get checks, on SDK 34
 * only, whether copying a bitmap to hardware config fails. apply serializes messages to bytes for
 * kind 19.
 */
package unnamed;

import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.tasks.RuntimeExecutionException;
import com.pspdfkit.compose.toolbar.composables.NutrientContextualToolbarKt;
import com.pspdfkit.exceptions.InvalidNutrientLicenseException;
import com.pspdfkit.viewer.ui.activity.OpenDocumentActivityKt;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.ProtocolException;
import java.util.concurrent.CancellationException;

import kotlin.NoWhenBranchMatchedException;

import kotlinx.serialization.UnknownFieldException;

public final class ExceptionThrower implements ValueTransformer, EasingCurve, EnabledCheck, TaskContinuation, PayloadConsumer, ValueSupplier, ResultMapper {
    /**
     * Only apply reads it: 19 serializes, and any other value takes the throwable branch.
     */
    public final byte kind;

    public ExceptionThrower(byte kind) {
        this.kind = kind;
    }

    public ExceptionThrower(InitContext context) {
        // Sets kind 4, which apply handles on its non-19 branch.
        this.kind = 4;
    }

    public static void throwIllegalArgument(Object value, String prefix) {
        // The message is the prefix followed by the value, so throwIllegalArgument(7, "Bad size:
        // ") reports "Bad size: 7". The other prefix helpers build messages in the same order,
        // even though their value parameter comes first.
        throw new IllegalArgumentException(new StringBuilder(prefix).append(value).toString());
    }

    public static void throwClassCast() {
        throw new ClassCastException();
    }

    public static void throwUnknownField(int index) {
        throw new UnknownFieldException(StringConcat.join(index, "An unknown field for index "));
    }

    public static void throwNullSubfield(int index, Object source) {
        throw new IllegalStateException("Source subfield " + index + " is present but null: " + source);
    }

    public static void throwIllegalArgumentWithInt(int value, String prefix) {
        throw new IllegalArgumentException(new StringBuilder(prefix).append(value).toString());
    }

    public static void throwIndexOutOfBounds(int index, StringBuilder message) {
        // Appends to the caller's builder, so that builder is changed as well as used for the
        // message.
        message.append(index);

        throw new IndexOutOfBoundsException(message.toString());
    }

    public static void throwIllegalArgumentWithPair(Object first, Object second, String prefix) {
        throw new IllegalArgumentException(new StringBuilder(prefix).append(first).append(second).toString());
    }

    public static void throwInvalidArgument(Object value, String prefix) {
        throw new IllegalArgumentException(new StringBuilder(prefix).append(value).toString());
    }

    public static void throwIoException(String message) {
        // Thrown through sneakyThrow, so callers need no throws clause for this checked exception.
        throw sneakyThrow(new IOException(message));
    }

    public static void throwIllegalStateWithThree(String prefix, Object first, Object second, Object third) {
        throw new IllegalStateException(new StringBuilder(prefix).append(first).append(second).append(third).toString());
    }

    public static void throwIllegalStateWithFour(String prefix, Object first, Object second, Object third, Object fourth) {
        throw new IllegalStateException(new StringBuilder(prefix).append(first).append(second).append(third).append(fourth).toString());
    }

    public static void throwIllegalStateWithCause(String message, Throwable cause) {
        throw new IllegalStateException(message, cause);
    }

    public static void throwIllegalArgumentFromBuilder(StringBuilder message, Object first, Object second) {
        // Appends both values to the caller's own builder before throwing.
        message.append(first);
        message.append(second);

        throw new IllegalArgumentException(message.toString());
    }

    public static void throwRuntime(Throwable cause) {
        throw new RuntimeException(cause);
    }

    public static void throwNoWhenBranchMatched() {
        throw new NoWhenBranchMatchedException();
    }

    public static void throwIoExceptionWithInt(int value, String prefix) throws IOException {
        // Unlike throwIoException, this one declares IOException, so callers must handle or
        // declare it.
        throw new IOException(new StringBuilder(prefix).append(value).toString());
    }

    public static void throwIoExceptionWithValue(Object value, String prefix) {
        throw sneakyThrow(new IOException(new StringBuilder(prefix).append(value).toString()));
    }

    public static void throwProtocolException(String message) throws ProtocolException {
        throw new ProtocolException(message);
    }

    public static void throwIllegalArgumentWithThree(String prefix, Object first, Object second, Object third) {
        throw new IllegalArgumentException(new StringBuilder(prefix).append(first).append(second).append(third).toString());
    }

    public static void throwIllegalState(Object value, String prefix) {
        throw new IllegalStateException(new StringBuilder(prefix).append(value).toString());
    }

    public static void throwInvalidLicense(String message) {
        throw new InvalidNutrientLicenseException(message);
    }

    public static void throwBadArgument(Object value, String prefix) {
        throw new IllegalArgumentException(new StringBuilder(prefix).append(value).toString());
    }

    public static void throwInvalidState(Object value, String prefix) {
        throw new IllegalStateException(new StringBuilder(prefix).append(value).toString());
    }

    @Override
    public boolean isEnabled() {
        return false;
    }

    @Override
    public Object apply(Object value) {
        switch (this.kind) {
            case 19:
                SerializableMessage message = (SerializableMessage) value;
                // The serializer comes from a static registry. The message is written to an
                // in-memory stream, whose bytes are returned.
                MessageSerializer serializer = SerializerRegistry.serializer;
                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                try {
                    serializer.writeTo(message, byteArrayOutputStream);
                } catch (IOException ignored) {
                    // the target stream is in memory
                }
                return byteArrayOutputStream.toByteArray();
            default:
                // The value must be a Throwable here, or the cast fails.
                return OpenDocumentActivityKt.b((Throwable) value);
        }
    }

    @Override
    public float transform(float fraction) {
        return NutrientContextualToolbarKt.L(fraction);
    }

    @Override
    public void accept(Payload payload) {
    }

    @Override
    public Object then(TaskHandle task) {
        String registrationId;
        TaskImpl taskImpl = (TaskImpl) task;
        Object result;
        // The task's fields are read together under its lock. checkState fails when the task has
        // not finished.
        synchronized (taskImpl.lock) {
            StateChecks.checkState("Task is not yet complete", taskImpl.complete);
            if (taskImpl.canceled) {
                throw new CancellationException("Task is already canceled.");
            }
            // IOException failures are rethrown unchanged; any other exception is wrapped in
            // RuntimeExecutionException.
            if (IOException.class.isInstance(taskImpl.exception)) {
                throw sneakyThrow(IOException.class.cast(taskImpl.exception));
            }
            Exception failure = taskImpl.exception;
            if (failure != null) {
                throw new RuntimeExecutionException(failure);
            }
            result = taskImpl.result;
        }
        Bundle bundle = (Bundle) result;
        // Response keys are tried in order: registration_id, then unregistered, then error. The
        // first non-null string among the first two is returned.
        if (bundle != null && (registrationId = bundle.getString("registration_id")) != null) {
            return registrationId;
        }
        if (bundle != null) {
            String unregistered = bundle.getString("unregistered");
            if (unregistered != null) {
                return unregistered;
            }
            String error = bundle.getString("error");
            // The error RST maps to INSTANCE_ID_RESET; any other error text becomes the
            // IOException message.
            if ("RST".equals(error)) {
                throwIoException("INSTANCE_ID_RESET");
                // throwIoException always throws, so these returns are never reached.
                return null;
            }
            if (error != null) {
                throwIoException(error);
                return null;
            }
            // A bundle with none of the keys is logged with a stack trace and then treated as
            // service unavailable, as is a null result.
            Log.w("FirebaseMessaging", "Unexpected response: " + bundle, new Throwable());
        }
        throwIoException("SERVICE_NOT_AVAILABLE");
        return null;
    }

    @Override
    public Object get() {
        boolean needsWorkaround = false;
        // Only SDK 34 is probed; every other version returns false without allocating anything.
        if (Build.VERSION.SDK_INT == 34) {
            Bitmap bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ALPHA_8);
            // A 1x1 ALPHA_8 bitmap is copied to HARDWARE config. A null copy sets the flag.
            Bitmap hardwareCopy = bitmap.copy(Bitmap.Config.HARDWARE, false);
            // The source is recycled at once; the copy is recycled after logging, if one was made.
            bitmap.recycle();
            if (hardwareCopy == null) {
                needsWorkaround = true;
            }
            // Level 2 is VERBOSE, so the result is logged only when that tag is enabled for
            // verbose output.
            if (Log.isLoggable("GainmapWorkaroundCalc", 2)) {
                Log.v("GainmapWorkaroundCalc", "calculateNeedsGainmapDecodeWorkaround=" + needsWorkaround);
            }
            if (hardwareCopy != null) {
                hardwareCopy.recycle();
            }
            return Boolean.valueOf(needsWorkaround);
        }
        return false;
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The generic cast is unchecked at runtime, so the original throwable propagates
        // unchanged. The RuntimeException return type lets callers write throw sneakyThrow(...).
        throw (T) thrown;
    }
}
