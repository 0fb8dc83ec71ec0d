/*
 * Stateless singleton encoder that writes a TimeRange as two fields, startMs with tag 1 and endMs
 * with tag 2.
 */
package unnamed;

import java.io.IOException;
import java.util.HashMap;

public final class TimeRangeEncoder implements PairConsumer {
    public static final TimeRangeEncoder INSTANCE = new TimeRangeEncoder();
    public static final FieldDescriptor startMsField;
    public static final FieldDescriptor endMsField;

    static {
        // Each field descriptor carries a ProtoMessageType annotation with its tag number, in an
        // unmodifiable map.
        HashMap map = RememberHelper.annotatedMap(ProtoMessageType.class, new TagAnnotation(1));
        startMsField = new FieldDescriptor("startMs", RememberHelper.unmodifiableMap(map));
        HashMap map2 = RememberHelper.annotatedMap(ProtoMessageType.class, new TagAnnotation(2));
        endMsField = new FieldDescriptor("endMs", RememberHelper.unmodifiableMap(map2));
    }

    @Override
    public final void encode(Object obj, Object obj2) throws IOException {
        TimeRange timeRange = (TimeRange) obj;
        ObjectEncoderContext objectEncoderContext = (ObjectEncoderContext) obj2;
        // Writes the fields in tag order: startMs, then endMs.
        objectEncoderContext.add(startMsField, timeRange.startMs);
        objectEncoderContext.add(endMsField, timeRange.endMs);
    }
}
