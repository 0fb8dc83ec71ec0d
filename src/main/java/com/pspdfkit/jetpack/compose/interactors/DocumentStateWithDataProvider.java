/*
 * Describes a document opened from a DataProvider and turns it into a Bundle of activity
 * arguments, holding the document descriptor and the configuration. Building arguments needs the
 * provider to be Parcelable. The Owner state is kept apart from the provider and can be swapped
 * through the overridden accessors.
 */
package com.pspdfkit.jetpack.compose.interactors;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;

import com.pspdfkit.configuration.activity.PdfActivityConfiguration;
import com.pspdfkit.document.providers.DataProvider;
import com.pspdfkit.exceptions.NutrientException;
import com.pspdfkit.ui.DocumentDescriptor;

import java.util.ArrayList;

import unnamed.ArrayUtils;
import unnamed.EmptyList;
import unnamed.Owner;

public final class DocumentStateWithDataProvider extends DocumentState {
    public static final int $stable = 8;
    private final DataProvider dataProvider;
    /**
     * Not final, so setState can replace it after construction.
     */
    private Owner state;

    public DocumentStateWithDataProvider(Context context, DataProvider dataProvider, PdfActivityConfiguration configuration, Owner state) {
        super(context, configuration);
        this.dataProvider = dataProvider;
        this.state = state;
    }

    @Override // com.pspdfkit.jetpack.compose.interactors.DocumentState
    public Bundle getArguments$sdk_nutrient() {
        Bundle bundle = new Bundle();
        ArrayList arrayList = new ArrayList();
        // The descriptor travels inside a parcelable list, so a provider that isn't Parcelable
        // throws NutrientException instead of returning a bundle.
        if (this.dataProvider instanceof Parcelable) {
            // Wraps the single provider as a one-element list, passing empty lists for the other
            // two arguments.
            arrayList.add(DocumentDescriptor.Companion.fromDataProviders(ArrayUtils.listOf(this.dataProvider), EmptyList.INSTANCE, EmptyList.INSTANCE));
            bundle.putParcelableArrayList("Nutri.DocumentDescriptors", arrayList);
            bundle.putParcelable("Nutri.Configuration", getConfiguration$sdk_nutrient());
            return bundle;
        }
        throw new NutrientException("The DataProvider must implement Parcelable when used with the PdfActivity.");
    }

    public final DataProvider getDataProvider() {
        return this.dataProvider;
    }

    @Override // com.pspdfkit.jetpack.compose.interactors.DocumentState
    public Owner getState$sdk_nutrient() {
        return this.state;
    }

    @Override // com.pspdfkit.jetpack.compose.interactors.DocumentState
    public String getTitle() {
        // Asked of the provider on each call, not cached.
        return this.dataProvider.getTitle();
    }

    @Override // com.pspdfkit.jetpack.compose.interactors.DocumentState
    public void setState$sdk_nutrient(Owner state) {
        this.state = state;
    }
}
