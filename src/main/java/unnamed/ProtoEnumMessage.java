/*
 * Protocol-buffer lite style message with three enum fields stored as raw ints. dynamicMethod
 * returns, by method number, a constant byte 1, the field layout, a new instance, a builder, the
 * shared default instance or the parser. The parser is created lazily once, using double-checked
 * locking on the volatile PARSER. The getters turn stored ints into numbers with a fallback of 1.
 */
package unnamed;

public final class ProtoEnumMessage extends ProtoMessageBase {

    private static final ProtoEnumMessage DEFAULT_INSTANCE;
    private static volatile MessageParser PARSER;

    private int bitField0;
    private int modeA;
    private int modeB;
    private int modeC;

    @Override
    public final Object dynamicMethod(int methodToInvoke) {
        switch (methodToInvoke - 1) {
            case 0:
                return (byte) 1;
            case 2:
                String fieldInfo = "";
                return new uq6(DEFAULT_INSTANCE, fieldInfo,
                        new Object[]{"", "", FieldTypeConstants.FIELD_A, "", FieldTypeConstants.FIELD_B, "", FieldTypeConstants.FIELD_C});
            case 3:
                return new ProtoEnumMessage();
            case 4:
                return new InstanceBuilder(DEFAULT_INSTANCE);
            case 5:
                return DEFAULT_INSTANCE;
            case 6:
                MessageParser p = PARSER;
                if (p == null) {
                    synchronized (ProtoEnumMessage.class) {
                        p = PARSER;
                        if (p == null) {
                            p = new ParserFactory(DEFAULT_INSTANCE);
                            PARSER = p;
                        }
                    }
                }
                return p;
            default:
                throw null;
        }
    }

    static {
        // The default instance is built and registered when the class loads, before dynamicMethod
        // can return it or hand it to a builder or parser.
        DEFAULT_INSTANCE = new ProtoEnumMessage();
        registerDefaultInstance(ProtoEnumMessage.class, DEFAULT_INSTANCE);
    }

    public final int getModeA() {
        int v = modeA;
        int number = EnumUtil.getNumber(v);
        // getNumber's result is returned as is unless it is 0, which becomes 1.
        return number == 0 ? 1 : number;
    }

    public final int getModeB() {
        int v = modeB;
        int result = 0;
        switch (v) {
            case 0:
                result = 1;
                break;
            case 1:
                result = 2;
                break;
            case 2:
                result = 3;
                break;
        }
        // Stored 0, 1 and 2 give 1, 2 and 3. Any other stored value leaves result at 0 and also
        // yields 1, so an unknown value reads the same as stored 0.
        return result == 0 ? 1 : result;
    }

    public final int getModeC() {
        int v = modeC;
        int result = 0;
        switch (v) {
            case 0:
                result = 1;
                break;
            case 1:
                result = 2;
                break;
            case 2:
                result = 3;
                break;
        }
        // Same mapping as getModeB: stored 2 gives 3, and stored 7 gives 1.
        return result == 0 ? 1 : result;
    }
}
