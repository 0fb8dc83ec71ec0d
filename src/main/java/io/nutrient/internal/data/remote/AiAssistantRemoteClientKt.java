/*
 * Converts an http or https URL into its ws or wss form by replacing the first four characters.
 */
package io.nutrient.internal.data.remote;

import unnamed.TextUtilsKt;

public final class AiAssistantRemoteClientKt {
    static final String replaceHttpWithWs(String str) {
        if (!TextUtilsKt.startsWithIgnoreCase(str, "https", true) && !TextUtilsKt.startsWithIgnoreCase(str, "http", true)) {
            return str;
        }
        return "ws" + str.substring(4);
    }
}
