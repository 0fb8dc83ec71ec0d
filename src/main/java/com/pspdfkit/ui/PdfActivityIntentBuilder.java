package com.pspdfkit.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pspdfkit.configuration.activity.PdfActivityConfiguration;
import com.pspdfkit.document.DocumentSource;
import com.pspdfkit.document.providers.DataProvider;

import java.util.ArrayList;

/** Builds the intent that opens documents in a {@link PdfActivity} (or a subclass of it). */
public final class PdfActivityIntentBuilder {
    @NonNull private final Context context;
    @NonNull private final ArrayList<DocumentSource> documentSources;
    @Nullable private PdfActivityConfiguration configuration;
    private boolean imageDocument;
    @NonNull private Class<?> activityClass = PdfActivity.class;

    private PdfActivityIntentBuilder(@NonNull Context context, @NonNull ArrayList<DocumentSource> documentSources) {
        this.context = context;
        this.documentSources = documentSources;
    }

    /** Opens the documents at these file or content Uris. */
    @NonNull
    public static PdfActivityIntentBuilder fromUri(@NonNull Context context, @NonNull Uri... documentUris) {
        ArrayList<DocumentSource> sources = new ArrayList<>();
        for (Uri uri : documentUris) {
            sources.add(new DocumentSource(uri));
        }
        return new PdfActivityIntentBuilder(context, sources);
    }

    /** Opens the documents that these data providers read; they travel in the intent, so they must be Parcelable. */
    @NonNull
    public static PdfActivityIntentBuilder fromDataProvider(@NonNull Context context, @NonNull DataProvider... dataProviders) {
        ArrayList<DocumentSource> sources = new ArrayList<>();
        for (DataProvider dataProvider : dataProviders) {
            sources.add(new DocumentSource(dataProvider));
        }
        return new PdfActivityIntentBuilder(context, sources);
    }

    /** Opens the image (JPEG, PNG) at this file or content Uri as a one-page document. */
    @NonNull
    public static PdfActivityIntentBuilder fromImageUri(@NonNull Context context, @NonNull Uri imageUri) {
        PdfActivityIntentBuilder builder = fromUri(context, imageUri);
        builder.imageDocument = true;
        return builder;
    }

    /** Opens the image (JPEG, PNG) that this data provider reads as a one-page document. */
    @NonNull
    public static PdfActivityIntentBuilder fromImageProvider(@NonNull Context context, @NonNull DataProvider imageProvider) {
        PdfActivityIntentBuilder builder = fromDataProvider(context, imageProvider);
        builder.imageDocument = true;
        return builder;
    }

    @NonNull
    public PdfActivityIntentBuilder configuration(@NonNull PdfActivityConfiguration configuration) {
        this.configuration = configuration;
        return this;
    }

    @NonNull
    public PdfActivityIntentBuilder activityClass(@NonNull Class<?> activityClass) {
        this.activityClass = activityClass;
        return this;
    }

    @NonNull
    public Intent build() {
        PdfActivityConfiguration configuration = this.configuration != null
                ? this.configuration
                : new PdfActivityConfiguration.Builder(context).build();
        Intent intent = new Intent(context, activityClass);
        intent.putParcelableArrayListExtra(PdfActivity.PARAM_DOCUMENT_SOURCES, documentSources);
        intent.putExtra(PdfActivity.PARAM_CONFIGURATION, configuration);
        intent.putExtra(PdfActivity.PARAM_IMAGE_DOCUMENT, imageDocument);
        return intent;
    }
}
