/*
 * Message type with a code, config, label, locked flag and two further flags, whose presence
 * checks read bits of bitField0. Like SettingsMessage it registers a default instance at class
 * load and answers q operation codes with builders, instances or a lazily created parser.
 */
package unnamed;

public final class SettingsMessageV2 extends LayoutParamsContext {
    private static final SettingsMessageV2 DEFAULT_INSTANCE;
    private static volatile MessageParser PARSER;
    private int bitField0;
    private int code_;
    private w57 config_;
    private boolean flagOne_;
    private boolean flagTwo_;
    private boolean locked_;
    private String label_ = "";

    static {
        SettingsMessageV2 settingsMessageV2 = new SettingsMessageV2();
        DEFAULT_INSTANCE = settingsMessageV2;
        LayoutParamsContext.m(SettingsMessageV2.class, settingsMessageV2);
    }

    public static g67 newBuilder() {
        return (g67) DEFAULT_INSTANCE.h();
    }

    public final void setLabel(String label) {
        // Bit 2 records that the label was set; hasCode reads bit 1 and hasCaption bit 32,
        // separately from it.
        bitField0 |= 2;
        label_ = label;
    }

    public final boolean hasCode() {
        return (bitField0 & 1) != 0;
    }

    public final int getCode() {
        return code_;
    }

    public final String getLabel() {
        return label_;
    }

    public final w57 getConfig() {
        w57 config = config_;
        // An unset config reads as w57.z() instead of null, so callers can use the result without
        // a null check.
        return config == null ? w57.z() : config;
    }

    public final boolean isFlagOne() {
        return flagOne_;
    }

    public final boolean isFlagTwo() {
        return flagTwo_;
    }

    public final boolean hasCaption() {
        return (bitField0 & 32) != 0;
    }

    public final boolean isLocked() {
        return locked_;
    }

    @Override
    public final Object q(int method) {
        // Same code table written as chained ifs: 1 gives the byte 1, 3 falls through to the uq6
        // field description at the end, 4 a new message, 5 a g67 builder, 6 the default instance,
        // 7 the parser, and anything else throws.
        int op = method - 1;
        if (op == 0) {
            return (byte) 1;
        }
        if (op != 2) {
            if (op == 3) {
                return new SettingsMessageV2();
            }
            if (op == 4) {
                return new g67(DEFAULT_INSTANCE);
            }
            if (op == 5) {
                return DEFAULT_INSTANCE;
            }
            if (op != 6) {
                throw null;
            }
            MessageParser parser = PARSER;
            // The second read inside the lock keeps a parser stored by a racing thread instead of
            // replacing it.
            if (parser == null) {
                synchronized (SettingsMessageV2.class) {
                    parser = PARSER;
                    if (parser == null) {
                        parser = new ParserFactory(DEFAULT_INSTANCE);
                        PARSER = parser;
                    }
                }
            }
            return parser;
        }
        return new uq6(DEFAULT_INSTANCE, "", new Object[]{"", "", "", "", "", "", ""});
    }
}
