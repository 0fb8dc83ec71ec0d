/*
 * Immutable text-field snapshot: text, selection and an optional composition range. Both ranges
 * are passed through coerceRange with the text length at construction, so the stored ranges can
 * differ from the arguments.
 */
package unnamed;

public final class TextFieldValue {
    public final TextRange composition;
    public final AnnotatedString text;
    public final long selection;

    public TextFieldValue(int i, String str, long selection) {
        // Bit 1 of i replaces the text with an empty string and bit 2 replaces the selection with
        // TextRange.Zero. For example, i = 3 gives empty text with a zero selection. The
        // composition is always null here.
        this(new AnnotatedString((i & 1) != 0 ? "" : str), (i & 2) != 0 ? TextRange.Zero : selection, null);
    }

    public TextFieldValue(AnnotatedString annotatedString, long selection, TextRange composition) {
        this.text = annotatedString;
        this.selection = PaddingModifiers.coerceRange(annotatedString.text.length(), selection);
        this.composition = composition != null ? new TextRange(PaddingModifiers.coerceRange(annotatedString.text.length(), composition.packed)) : null;
    }

    /**
     * Bits 1 and 2 keep the existing text and selection. The composition is kept only when bit 4
     * is set and is dropped otherwise. The new value goes back through the constructor, so the
     * ranges are coerced again against the new text.
     */
    public static TextFieldValue copy$default(TextFieldValue textFieldValue, AnnotatedString annotatedString, long selection, int i) {
        if ((i & 1) != 0) {
            annotatedString = textFieldValue.text;
        }
        if ((i & 2) != 0) {
            selection = textFieldValue.selection;
        }
        TextRange composition = (i & 4) != 0 ? textFieldValue.composition : null;
        return new TextFieldValue(annotatedString, selection, composition);
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof TextFieldValue)) {
            return false;
        }
        TextFieldValue textFieldValue = (TextFieldValue) obj;
        // Equal only when selection, composition and text all match.
        return TextRange.equals(this.selection, textFieldValue.selection) && ConfigurationComparison.equal(this.composition, textFieldValue.composition) && ConfigurationComparison.equal(this.text, textFieldValue.text);
    }

    @Override
    public final int hashCode() {
        // Folds the text hash and the selection together, then adds the composition's packed-range
        // hash, or 0 when there is no composition.
        int combinedHash = Hashing.combineHash(this.text.hashCode() * 31, 31, this.selection);
        TextRange textRange = this.composition;
        return combinedHash + (textRange != null ? Long.hashCode(textRange.packed) : 0);
    }

    @Override
    public final String toString() {
        return "TextFieldValue(text='" + this.text + "', selection=" + TextRange.toString(this.selection) + ", composition=" + this.composition + ')';
    }
}
