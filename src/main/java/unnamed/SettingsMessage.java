/*
 * Message type with a name, value, enabled flag and timestamp, each setter also recording presence
 * in bitField0. One default instance is built and registered with LayoutParamsContext.m when the
 * class loads; q answers operation codes with that instance, new instances, a builder or a lazily
 * created parser.
 */
package unnamed;

public final class SettingsMessage extends LayoutParamsContext {
    private static final SettingsMessage DEFAULT_INSTANCE;
    private static volatile MessageParser PARSER;
    private int bitField0;
    private boolean enabled_;
    private long timestamp_;
    private String name_ = "";
    private String value_ = "";

    static {
        SettingsMessage settingsMessage = new SettingsMessage();
        DEFAULT_INSTANCE = settingsMessage;
        LayoutParamsContext.m(SettingsMessage.class, settingsMessage);
    }

    public static g57 newBuilder() {
        return (g57) DEFAULT_INSTANCE.h();
    }

    @Override
    public Object q(int i) {
        // The code is shifted down by one: 1 returns the byte 1, 3 a uq6 field description, 4 a
        // new empty message, 5 a g57 builder, 6 the default instance and 7 the shared parser; 2
        // and any other code reach throw null, which throws NullPointerException.
        switch (i - 1) {
            case 0:
                return (byte) 1;
            case 2:
                return new uq6(DEFAULT_INSTANCE, "", new Object[]{"", "", "", "", ""});
            case 3:
                return new SettingsMessage();
            case 4:
                return new g57(DEFAULT_INSTANCE);
            case 5:
                return DEFAULT_INSTANCE;
            case 6:
                MessageParser messageParser = PARSER;
                // Double-checked locking on the class with a volatile field means only one
                // ParserFactory is ever stored, even when threads race here.
                if (messageParser == null) {
                    synchronized (SettingsMessage.class) {
                        messageParser = PARSER;
                        if (messageParser == null) {
                            messageParser = new ParserFactory(DEFAULT_INSTANCE);
                            PARSER = messageParser;
                        }
                    }
                }
                return messageParser;
            default:
                throw null;
        }
    }

    public final void setName(String name) {
        // Bits 1, 2, 4 and 8 mark name, enabled, value and timestamp as set; e.g. after setName
        // and setTimestamp bitField0 is 9.
        bitField0 |= 1;
        this.name_ = name;
    }

    public final void setEnabled() {
        bitField0 |= 2;
        enabled_ = true;
    }

    public final void setValue(String value) {
        bitField0 |= 4;
        this.value_ = value;
    }

    public final void setTimestamp(long timestamp) {
        bitField0 |= 8;
        this.timestamp_ = timestamp;
    }
}
