/*
 * Creates a standalone AI assistant from a configuration and a list of documents, handing the
 * implementation the app's package name taken from the Context.
 */
package io.nutrient.domain.ai;

import android.content.Context;

import io.nutrient.data.models.AiAssistantConfiguration;
import io.nutrient.data.models.DocumentIdentifiers;
import io.nutrient.internal.data.core.AiAssistantImpl;

import java.util.List;

public final class AiAssistantKt {
    public static final AiAssistant standaloneAiAssistant(Context context, AiAssistantConfiguration configuration, List<DocumentIdentifiers> documents) {
        // Only the package name is read from the context; the context itself is not passed on.
        String packageName = context.getPackageName();
        return new AiAssistantImpl(packageName, configuration, documents);
    }
}
