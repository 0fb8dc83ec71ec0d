/*
 * Holds a message in the style of generated protobuf-lite classes: three strings, a flag, a stored
 * case number and a bit field that records which optional values are present. The static block
 * creates and registers one shared default instance. dynamicMethod answers the runtime's
 * per-operation requests from that instance and builds the parser lazily.
 */
package unnamed;

public final class DocumentOptions extends ProtoMessageBase {

    private static final DocumentOptions defaultInstance;
    private static volatile MessageParser parser;
    private String caption;
    private String footer;
    private boolean enabled;
    private int valueCase;
    /**
     * The has methods read these presence bits: 1 id, 2 size, 4 color, 8 weight, 16 order. A value
     * of 5 means id and color are set.
     */
    private int bitField0_;
    private String title;

    // Maps the stored value to its 1-based number; unrecognised values count as 1.
    public final int getValueNumber() {
        int i = this.valueCase;
        // For example, a stored case of 3 returns 4, while 0 and a value such as 7 both return 1.
        if (i != 0) {
            if (i == 1) {
                return 2;
            }
            if (i == 2) {
                return 3;
            }
            if (i == 3) {
                return 4;
            }
            if (i == 4) {
                return 5;
            }
            return 1;
        }
        return 1;
    }

    public static DocumentOptions getDefaultInstance() {
        return defaultInstance;
    }

    @Override
    public final Object dynamicMethod(int i) {
        // The switch runs on i - 1, so request 1 gives the byte 1, 3 the message info, 4 a new
        // instance, 5 a builder, 6 the default and 7 the parser. Request 2 and every other number
        // throw a NullPointerException.
        switch (i - 1) {
            case 0:
                return (byte) 1;
            case 2:
                return new RawMessageInfo(defaultInstance, "", new Object[]{"", "", FieldVerifiers.VALUE_CASE, "", "", "", ""});
            case 3:
                return new DocumentOptions();
            case 4:
                return new InstanceBuilder(defaultInstance);
            case 5:
                return defaultInstance;
            case 6:
                MessageParser messageParser = parser;
                // This is double-checked locking on the volatile field. Reading it again under the
                // class lock means racing threads end up sharing a single parser.
                if (messageParser == null) {
                    synchronized (DocumentOptions.class) {
                        messageParser = parser;
                        if (messageParser == null) {
                            messageParser = new ParserFactory(defaultInstance);
                            parser = messageParser;
                        }
                    }
                }
                return messageParser;
            default:
                throw null;
        }
    }

    public final boolean hasId() {
        return (this.bitField0_ & 1) != 0;
    }

    public final boolean hasSize() {
        return (this.bitField0_ & 2) != 0;
    }

    public final boolean isEnabled() {
        return this.enabled;
    }

    public final boolean hasColor() {
        return (this.bitField0_ & 4) != 0;
    }

    public final String getTitle() {
        return this.title;
    }

    public final boolean hasWeight() {
        return (this.bitField0_ & 8) != 0;
    }

    public final String getCaption() {
        return this.caption;
    }

    public final boolean hasOrder() {
        return (this.bitField0_ & 16) != 0;
    }

    public final String getFooter() {
        return this.footer;
    }

    static {
        DocumentOptions documentOptions = new DocumentOptions();
        defaultInstance = documentOptions;
        ProtoMessageBase.registerDefaultInstance(DocumentOptions.class, documentOptions);
    }

    public DocumentOptions() {
        // The strings start empty rather than null, so the getters on a fresh or default instance
        // return empty text.
        this.title = "";
        this.caption = "";
        this.footer = "";
    }
}
