/*
 * Holds fourteen composable bodies, each of which renders one fixed Markdown sample string through
 * MarkdownTextViewKt.MarkdownTextView_EMAM8BU. The static initializer builds one ComposableLambda3
 * per sample from an int key and a LambdaBody index, and stores it in a static field that a
 * matching getter hands out through INSTANCE. Public static *Sample methods forward to private
 * bodies that all follow one pattern: test bits of changed, ask the ComposerImpl whether to run,
 * then either emit the Markdown view or skip the current group. No field is written after class
 * initialization.
 */
package io.nutrient.internal.ui.markdown;

import unnamed.ComposableLambda3;
import unnamed.Color2;
import unnamed.ComposeFunction3;
import unnamed.Composer;
import unnamed.ComposerImpl;
import unnamed.LambdaBody;
import unnamed.LambdaScope;
import unnamed.ModifierCompanion;
import unnamed.Shape2;
import unnamed.Unit;

/**
 * Final with no explicit constructor, so the default public constructor can still create
 * instances, but every getter reads static fields and so returns the same objects from any
 * instance.
 */
public final class ComposableSingletons$MarkdownTextViewKt {
    /**
     * The getters are reached through this shared instance. It is created before the static block
     * runs, because static initializers execute in textual order, and class initialization
     * completes before outside callers can use it, so they see every field already set.
     */
    public static final ComposableSingletons$MarkdownTextViewKt INSTANCE = new ComposableSingletons$MarkdownTextViewKt();
    /**
     * There is one field per sample, each written once in the static block and then only read by
     * its getter. The number in each field name equals the int key passed to that field's
     * ComposableLambda3, with a leading underscore where the key is negative.
     */
    private static ComposeFunction3 _lambda$_1608213788;
    private static ComposeFunction3 _lambda$_2126420851;
    private static ComposeFunction3 lambda$1506956972;
    private static ComposeFunction3 lambda$845367499;
    private static ComposeFunction3 lambda$183778026;
    private static ComposeFunction3 _lambda$_477811447;
    private static ComposeFunction3 _lambda$_1139400920;
    private static ComposeFunction3 _lambda$_1800990393;
    private static ComposeFunction3 lambda$1832387430;
    private static ComposeFunction3 lambda$1170797957;
    private static ComposeFunction3 _lambda$_1595327605;
    private static ComposeFunction3 lambda$2038050218;
    private static ComposeFunction3 lambda$1376460745;
    private static ComposeFunction3 lambda$714871272;

    static {
        // Each LambdaBody index selects which sample body below is invoked.
        LambdaBody taskListBody = new LambdaBody((byte) 16);
        // Every sample is wrapped the same way, from its key, false and its body. The fourteen
        // indices 16 to 29 are each used once and do not follow field order: the task list takes
        // 16 and the headings take 29.
        _lambda$_1608213788 = new ComposableLambda3(-1608213788, false, taskListBody);
        LambdaBody selectableBody = new LambdaBody((byte) 25);
        _lambda$_2126420851 = new ComposableLambda3(-2126420851, false, selectableBody);
        LambdaBody justifyBody = new LambdaBody((byte) 26);
        lambda$1506956972 = new ComposableLambda3(1506956972, false, justifyBody);
        LambdaBody colorBody = new LambdaBody((byte) 27);
        lambda$845367499 = new ComposableLambda3(845367499, false, colorBody);
        LambdaBody advertisementBody = new LambdaBody((byte) 28);
        lambda$183778026 = new ComposableLambda3(183778026, false, advertisementBody);
        LambdaBody headingsBody = new LambdaBody((byte) 29);
        _lambda$_477811447 = new ComposableLambda3(-477811447, false, headingsBody);
        LambdaBody horizontalRulesBody = new LambdaBody((byte) 17);
        _lambda$_1139400920 = new ComposableLambda3(-1139400920, false, horizontalRulesBody);
        LambdaBody emphasisBody = new LambdaBody((byte) 18);
        _lambda$_1800990393 = new ComposableLambda3(-1800990393, false, emphasisBody);
        LambdaBody linksBody = new LambdaBody((byte) 19);
        lambda$1832387430 = new ComposableLambda3(1832387430, false, linksBody);
        LambdaBody lineBreaksBody = new LambdaBody((byte) 20);
        lambda$1170797957 = new ComposableLambda3(1170797957, false, lineBreaksBody);
        LambdaBody tablesBody = new LambdaBody((byte) 21);
        _lambda$_1595327605 = new ComposableLambda3(-1595327605, false, tablesBody);
        LambdaBody listsBody = new LambdaBody((byte) 22);
        lambda$2038050218 = new ComposableLambda3(2038050218, false, listsBody);
        LambdaBody blockquotesBody = new LambdaBody((byte) 23);
        lambda$1376460745 = new ComposableLambda3(1376460745, false, blockquotesBody);
        LambdaBody codeBody = new LambdaBody((byte) 24);
        lambda$714871272 = new ComposableLambda3(714871272, false, codeBody);
    }

    /**
     * Public static entry that only forwards its three arguments to the private code-sample body.
     * The other *Sample methods follow this same one-line pattern for their own bodies.
     */
    public static Unit codeSample(LambdaScope scope, Composer composer, int changed) {
        return lambda_714871272$lambda$0(scope, composer, changed);
    }

    /**
     * Forwards to the tables body, one of the two bodies that pass ModifierCompanion.INSTANCE
     * instead of null.
     */
    public static Unit tablesSample(LambdaScope scope, Composer composer, int changed) {
        return lambda__1595327605$lambda$0(scope, composer, changed);
    }

    public static Unit justifySample(LambdaScope scope, Composer composer, int changed) {
        return lambda_1506956972$lambda$0(scope, composer, changed);
    }

    public static Unit linksSample(LambdaScope scope, Composer composer, int changed) {
        return lambda_1832387430$lambda$0(scope, composer, changed);
    }

    public static Unit advertisementSample(LambdaScope scope, Composer composer, int changed) {
        return lambda_183778026$lambda$0(scope, composer, changed);
    }

    public static Unit blockquotesSample(LambdaScope scope, Composer composer, int changed) {
        return lambda_1376460745$lambda$0(scope, composer, changed);
    }

    /**
     * Forwards to the selectable body, the only one that passes true to the view.
     */
    public static Unit selectableSample(LambdaScope scope, Composer composer, int changed) {
        return lambda__2126420851$lambda$0(scope, composer, changed);
    }

    public static Unit horizontalRulesSample(LambdaScope scope, Composer composer, int changed) {
        return lambda__1139400920$lambda$0(scope, composer, changed);
    }

    public static Unit lineBreaksSample(LambdaScope scope, Composer composer, int changed) {
        return lambda_1170797957$lambda$0(scope, composer, changed);
    }

    public static Unit listsSample(LambdaScope scope, Composer composer, int changed) {
        return lambda_2038050218$lambda$0(scope, composer, changed);
    }

    public static Unit emphasisSample(LambdaScope scope, Composer composer, int changed) {
        return lambda__1800990393$lambda$0(scope, composer, changed);
    }

    public static Unit colorSample(LambdaScope scope, Composer composer, int changed) {
        return lambda_845367499$lambda$0(scope, composer, changed);
    }

    /**
     * Line-break sample. Every private lambda below repeats this body shape, changing only the
     * Markdown text and the arguments of the view call.
     */
    private static final Unit lambda_1170797957$lambda$0(LambdaScope scope, Composer composer, int changed) {
        // Skip recomposition when the inputs are unchanged.
        boolean shouldRun = (changed & 0x11) != 16;
        // The low bit of changed goes to shouldExecute next to shouldRun, and the run-or-skip
        // decision is made there rather than here.
        int forced = changed & 1;
        // The cast throws ClassCastException if the Composer passed in is not a ComposerImpl, so
        // callers must supply that implementation.
        ComposerImpl composerImpl = (ComposerImpl) composer;
        if (composerImpl.shouldExecute(forced, shouldRun)) {
            // Only this sample and the tables sample pass ModifierCompanion.INSTANCE as the second
            // argument. Both pair it with 48 and 1020 as the last two arguments, where the samples
            // passing null use 0 and 1022.
            MarkdownTextViewKt.MarkdownTextView_EMAM8BU("Content\nwith\nline\nbreak\n", ModifierCompanion.INSTANCE, 0L, 0L, 0, false, 0,
                    null, null, null, composerImpl, 48, 1020);
        } else {
            // Taken when shouldExecute returns false, so the Markdown view call is not made on
            // this pass.
            composerImpl.skipCurrentGroup();
        }
        // The result is Unit.INSTANCE whichever branch ran, so the caller cannot tell from it
        // whether content was emitted.
        return Unit.INSTANCE;
    }

    private static final Unit lambda_1376460745$lambda$0(LambdaScope scope, Composer composer, int changed) {
        boolean shouldRun = (changed & 0x11) != 16;
        int forced = changed & 1;
        ComposerImpl composerImpl = (ComposerImpl) composer;
        if (composerImpl.shouldExecute(forced, shouldRun)) {
            // The blockquote sample writes nesting both as adjacent and as space-separated
            // greater-than signs, so both forms reach the renderer in one string.
            MarkdownTextViewKt.MarkdownTextView_EMAM8BU("## Blockquotes\n\n> Blockquotes can also be nested...\n>> ...by using additional greater-than signs right next to each other...\n> > > ...or with spaces between arrows.\n",
                    null, 0L, 0L, 0, false, 0, null, null, null, composerImpl, 0, 1022);
        } else {
            composerImpl.skipCurrentGroup();
        }
        return Unit.INSTANCE;
    }

    private static final Unit lambda_1506956972$lambda$0(LambdaScope scope, Composer composer, int changed) {
        boolean shouldRun = (changed & 0x11) != 16;
        int forced = changed & 1;
        ComposerImpl composerImpl = (ComposerImpl) composer;
        if (composerImpl.shouldExecute(forced, shouldRun)) {
            // Justify is the first of two samples that pass a Shape2 as the ninth argument. Its
            // last argument is 766, which is 256 less than the 1022 used when that slot is null.
            MarkdownTextViewKt.MarkdownTextView_EMAM8BU("## Justify\n\nLorem ipsum dolor sit amet, consectetur adipiscing elit, sed do eiusmod tempor incididunt ut labore et dolore magna aliqua. Ut enim ad minim veniam, quis nostrud exercitation ullamco laboris nisi ut aliquip ex ea commodo consequat. Duis aute irure dolor in reprehenderit in voluptate velit esse cillum dolore eu fugiat nulla pariatur. Excepteur sint occaecat cupidatat non proident, sunt in culpa qui officia deserunt mollit anim id est laborum.\n",
                    null, 0L, 0L, 0, false, 0, null, new Shape2(0L, 0L, null, null, 0L, 4, 0L, 16744447), null, composerImpl, 0, 766);
        } else {
            composerImpl.skipCurrentGroup();
        }
        return Unit.INSTANCE;
    }

    private static final Unit lambda_1832387430$lambda$0(LambdaScope scope, Composer composer, int changed) {
        boolean shouldRun = (changed & 0x11) != 16;
        int forced = changed & 1;
        ComposerImpl composerImpl = (ComposerImpl) composer;
        if (composerImpl.shouldExecute(forced, shouldRun)) {
            // The links sample mixes a bracketed link, a link with a quoted title and a bare URL
            // in running text, all in one string.
            MarkdownTextViewKt.MarkdownTextView_EMAM8BU("## Links\n\n[link text](http://dev.nodeca.com)\n\n[link with title](http://nodeca.github.io/pica/demo/ \"title text!\")\n\nAutoconverted link https://github.com/nodeca/pica (enable linkify to see)\n",
                    null, 0L, 0L, 0, false, 0, null, null, null, composerImpl, 0, 1022);
        } else {
            composerImpl.skipCurrentGroup();
        }
        return Unit.INSTANCE;
    }

    private static final Unit lambda_183778026$lambda$0(LambdaScope scope, Composer composer, int changed) {
        boolean shouldRun = (changed & 0x11) != 16;
        int forced = changed & 1;
        ComposerImpl composerImpl = (ComposerImpl) composer;
        if (composerImpl.shouldExecute(forced, shouldRun)) {
            // Unlike the other samples, this string starts and ends with a "---" line and indents
            // every line after the first by one space.
            MarkdownTextViewKt.MarkdownTextView_EMAM8BU("---\n __Advertisement :)__\n \n - __[nodeca](https://nodeca.github.io/pica/demo/)__ - high quality and fast image\n   resize in browser.\n - __[babelfish](https://github.com/nodeca/babelfish/)__ - developer friendly\n   i18n with plurals support and easy syntax.\n \n You will like those projects!\n \n ---",
                    null, 0L, 0L, 0, false, 0, null, null, null, composerImpl, 0, 1022);
        } else {
            composerImpl.skipCurrentGroup();
        }
        return Unit.INSTANCE;
    }

    private static final Unit lambda_2038050218$lambda$0(LambdaScope scope, Composer composer, int changed) {
        boolean shouldRun = (changed & 0x11) != 16;
        int forced = changed & 1;
        ComposerImpl composerImpl = (ComposerImpl) composer;
        if (composerImpl.shouldExecute(forced, shouldRun)) {
            // The lists sample covers the unordered markers +, - and *, nested indentation, plain
            // ordered numbering, repeated "1." numbering and a list that starts at 57.
            MarkdownTextViewKt.MarkdownTextView_EMAM8BU("## Lists\n\nUnordered\n\n+ Create a list by starting a line with `+`, `-`, or `*`\n+ Sub-lists are made by indenting 2 spaces:\n    - Marker character change forces new list start:\n        * Ac tristique libero volutpat at\n        + Facilisis in pretium nisl aliquet\n        - Nulla volutpat aliquam velit\n+ Very easy!\n\nOrdered\n\n1. Lorem ipsum dolor sit amet\n2. Consectetur adipiscing elit\n3. Integer molestie lorem at massa\n\n\n1. You can use sequential numbers...\n1. ...or keep all the numbers as `1.`\n\nStart numbering with offset:\n\n57. foo\n1. bar\n",
                    null, 0L, 0L, 0, false, 0, null, null, null, composerImpl, 0, 1022);
        } else {
            composerImpl.skipCurrentGroup();
        }
        return Unit.INSTANCE;
    }

    private static final Unit lambda_714871272$lambda$0(LambdaScope scope, Composer composer, int changed) {
        boolean shouldRun = (changed & 0x11) != 16;
        int forced = changed & 1;
        ComposerImpl composerImpl = (ComposerImpl) composer;
        if (composerImpl.shouldExecute(forced, shouldRun)) {
            // The code sample holds inline code, a four-space indented block, a bare fence and a
            // fence tagged js. The string ends right after the closing fence, with no trailing
            // newline.
            MarkdownTextViewKt.MarkdownTextView_EMAM8BU("## Code\n\nInline `code`\n\nIndented code\n\n    // Some comments\n    line 1 of code\n    line 2 of code\n    line 3 of code\n\n\nBlock code \"fences\"\n\n```\nSample text here...\n```\n\nmore code here..\n\n``` js\nvar foo = function (bar) {\n  return bar++;\n};\n\nconsole.log(foo(5));\n```",
                    null, 0L, 0L, 0, false, 0, null, null, null, composerImpl, 0, 1022);
        } else {
            composerImpl.skipCurrentGroup();
        }
        return Unit.INSTANCE;
    }

    private static final Unit lambda_845367499$lambda$0(LambdaScope scope, Composer composer, int changed) {
        boolean shouldRun = (changed & 0x11) != 16;
        int forced = changed & 1;
        ComposerImpl composerImpl = (ComposerImpl) composer;
        if (composerImpl.shouldExecute(forced, shouldRun)) {
            // This is the only sample that passes Color2.BLUE into Shape2, and its last argument
            // is 766 as in the justify sample. Its first int, 100663296, is one of only three
            // nonzero values in that slot; the others are 48 and 196608.
            MarkdownTextViewKt.MarkdownTextView_EMAM8BU("## Color\n\nThis text should appears in Blue color.\n", null,
                    0L, 0L, 0, false, 0, null, new Shape2(Color2.BLUE, 0L, null, null, 0L, 0, 0L, 16777214), null, composerImpl, 100663296,
                    766);
        } else {
            composerImpl.skipCurrentGroup();
        }
        return Unit.INSTANCE;
    }

    private static final Unit lambda__1139400920$lambda$0(LambdaScope scope, Composer composer, int changed) {
        boolean shouldRun = (changed & 0x11) != 16;
        int forced = changed & 1;
        ComposerImpl composerImpl = (ComposerImpl) composer;
        if (composerImpl.shouldExecute(forced, shouldRun)) {
            // Horizontal rules are written three ways, with underscores, hyphens and asterisks,
            // each separated by blank lines.
            MarkdownTextViewKt.MarkdownTextView_EMAM8BU("## Horizontal Rules\n\n___\n\n---\n\n***\n", null, 0L, 0L, 0,
                    false, 0, null, null, null, composerImpl, 0, 1022);
        } else {
            composerImpl.skipCurrentGroup();
        }
        return Unit.INSTANCE;
    }

    private static final Unit lambda__1595327605$lambda$0(LambdaScope scope, Composer composer, int changed) {
        boolean shouldRun = (changed & 0x11) != 16;
        int forced = changed & 1;
        ComposerImpl composerImpl = (ComposerImpl) composer;
        if (composerImpl.shouldExecute(forced, shouldRun)) {
            // The same three-row table appears twice, the second time with colon markers on the
            // right side of the separator row for right alignment.
            MarkdownTextViewKt.MarkdownTextView_EMAM8BU("## Tables\n\n| Option | Description |\n| ------ | ----------- |\n| data   | path to data files to supply the data that will be passed into templates. |\n| engine | engine to be used for processing templates. Handlebars is the default. |\n| ext    | extension to be used for dest files. |\n\nRight aligned columns\n\n| Option | Description |\n| ------:| -----------:|\n| data   | path to data files to supply the data that will be passed into templates. |\n| engine | engine to be used for processing templates. Handlebars is the default. |\n| ext    | extension to be used for dest files. |\n",
                    ModifierCompanion.INSTANCE, 0L, 0L, 0, false, 0, null, null, null, composerImpl, 48, 1020);
        } else {
            composerImpl.skipCurrentGroup();
        }
        return Unit.INSTANCE;
    }

    private static final Unit lambda__1608213788$lambda$0(LambdaScope scope, Composer composer, int changed) {
        boolean shouldRun = (changed & 0x11) != 16;
        int forced = changed & 1;
        ComposerImpl composerImpl = (ComposerImpl) composer;
        if (composerImpl.shouldExecute(forced, shouldRun)) {
            // The task-list sample has one checked item and two unchecked items, and like the code
            // sample it has no trailing newline.
            MarkdownTextViewKt.MarkdownTextView_EMAM8BU("- [x] Review #123\n- [ ] Complete XYZ\n- [ ] Add delight to the experience when all tasks are complete :tada:",
                    null, 0L, 0L, 0, false, 0, null, null, null, composerImpl, 0, 1022);
        } else {
            composerImpl.skipCurrentGroup();
        }
        return Unit.INSTANCE;
    }

    private static final Unit lambda__1800990393$lambda$0(LambdaScope scope, Composer composer, int changed) {
        boolean shouldRun = (changed & 0x11) != 16;
        int forced = changed & 1;
        ComposerImpl composerImpl = (ComposerImpl) composer;
        if (composerImpl.shouldExecute(forced, shouldRun)) {
            // The emphasis sample shows bold with both ** and __, italic with both * and _, and
            // strikethrough with ~~, each in its own paragraph.
            MarkdownTextViewKt.MarkdownTextView_EMAM8BU("## Emphasis\n\n**This is bold text**\n\n__This is bold text__\n\n*This is italic text*\n\n_This is italic text_\n\n~~Strikethrough~~\n",
                    null, 0L, 0L, 0, false, 0, null, null, null, composerImpl, 0, 1022);
        } else {
            composerImpl.skipCurrentGroup();
        }
        return Unit.INSTANCE;
    }

    private static final Unit lambda__2126420851$lambda$0(LambdaScope scope, Composer composer, int changed) {
        boolean shouldRun = (changed & 0x11) != 16;
        int forced = changed & 1;
        ComposerImpl composerImpl = (ComposerImpl) composer;
        if (composerImpl.shouldExecute(forced, shouldRun)) {
            // This is the only call that passes true as the sixth argument. Its last two arguments
            // are 196608 and 990 rather than 0 and 1022, and 1022 minus 990 is 32. The text begins
            // with a space before "##".
            MarkdownTextViewKt.MarkdownTextView_EMAM8BU(" ## Selectable item\n\nThis is a selectable text. You can select this text by long pressing on it.\n",
                    null, 0L, 0L, 0, true, 0, null, null, null, composerImpl, 196608, 990);
        } else {
            composerImpl.skipCurrentGroup();
        }
        return Unit.INSTANCE;
    }

    private static final Unit lambda__477811447$lambda$0(LambdaScope scope, Composer composer, int changed) {
        boolean shouldRun = (changed & 0x11) != 16;
        int forced = changed & 1;
        ComposerImpl composerImpl = (ComposerImpl) composer;
        if (composerImpl.shouldExecute(forced, shouldRun)) {
            // Headings one through six sit one per line, with no blank lines between them.
            MarkdownTextViewKt.MarkdownTextView_EMAM8BU("# h1 Heading 8-)\n## h2 Heading\n### h3 Heading\n#### h4 Heading\n##### h5 Heading\n###### h6 Heading\n",
                    null, 0L, 0L, 0, false, 0, null, null, null, composerImpl, 0, 1022);
        } else {
            composerImpl.skipCurrentGroup();
        }
        return Unit.INSTANCE;
    }

    /**
     * Forwards to the task-list body, whose lambda is built from LambdaBody index 16.
     */
    public static Unit taskListSample(LambdaScope scope, Composer composer, int changed) {
        return lambda__1608213788$lambda$0(scope, composer, changed);
    }

    /**
     * Forwards to the headings body, whose lambda is built from LambdaBody index 29.
     */
    public static Unit headingsSample(LambdaScope scope, Composer composer, int changed) {
        return lambda__477811447$lambda$0(scope, composer, changed);
    }

    /**
     * These instance getters return the field built in the static block, so repeated calls hand
     * back the same ComposeFunction3 object rather than a new one.
     */
    public final ComposeFunction3 getLambda$_1139400920$sdk_nutrient() {
        return _lambda$_1139400920;
    }

    public final ComposeFunction3 getLambda$_1595327605$sdk_nutrient() {
        return _lambda$_1595327605;
    }

    public final ComposeFunction3 getLambda$_1608213788$sdk_nutrient() {
        return _lambda$_1608213788;
    }

    public final ComposeFunction3 getLambda$_1800990393$sdk_nutrient() {
        return _lambda$_1800990393;
    }

    public final ComposeFunction3 getLambda$_2126420851$sdk_nutrient() {
        return _lambda$_2126420851;
    }

    public final ComposeFunction3 getLambda$_477811447$sdk_nutrient() {
        return _lambda$_477811447;
    }

    public final ComposeFunction3 getLambda$1170797957$sdk_nutrient() {
        return lambda$1170797957;
    }

    public final ComposeFunction3 getLambda$1376460745$sdk_nutrient() {
        return lambda$1376460745;
    }

    public final ComposeFunction3 getLambda$1506956972$sdk_nutrient() {
        return lambda$1506956972;
    }

    public final ComposeFunction3 getLambda$1832387430$sdk_nutrient() {
        return lambda$1832387430;
    }

    public final ComposeFunction3 getLambda$183778026$sdk_nutrient() {
        return lambda$183778026;
    }

    public final ComposeFunction3 getLambda$2038050218$sdk_nutrient() {
        return lambda$2038050218;
    }

    public final ComposeFunction3 getLambda$714871272$sdk_nutrient() {
        return lambda$714871272;
    }

    /**
     * Like the other getters, this one does no lazy creation and depends on the static block
     * having completed.
     */
    public final ComposeFunction3 getLambda$845367499$sdk_nutrient() {
        return lambda$845367499;
    }
}
