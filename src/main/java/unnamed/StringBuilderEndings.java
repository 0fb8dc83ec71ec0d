package unnamed;

/** Ends a record's toString: appends the last field and the closing text. */
public final class StringBuilderEndings {
    private StringBuilderEndings() {}

    public static String finish(StringBuilder builder, Object last, String end) {
        return builder.append(last).append(end).toString();
    }
}
