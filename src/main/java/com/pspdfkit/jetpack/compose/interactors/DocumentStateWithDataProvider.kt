/*
 * Wraps a DataProvider as the document source, packing it with the configuration into an argument
 * Bundle and keeping the saved fragment state in a replaceable Compose MutableState.
 */
package com.pspdfkit.jetpack.compose.interactors

import android.content.Context
import android.os.Bundle
import android.os.Parcelable
import androidx.compose.runtime.MutableState
import androidx.fragment.app.Fragment
import com.pspdfkit.configuration.activity.PdfActivityConfiguration
import com.pspdfkit.document.providers.DataProvider
import com.pspdfkit.exceptions.NutrientException
import com.pspdfkit.ui.DocumentDescriptor

public class DocumentStateWithDataProvider(
    context: Context,
    public val dataProvider: DataProvider,
    configuration: PdfActivityConfiguration,
    private var state: MutableState<Fragment.SavedState>
) : DocumentState(context, configuration) {

    override fun `getState$sdk_nutrient`(): MutableState<Fragment.SavedState> = state

    /**
     * The whole holder is swapped rather than its value, so later reads return the last holder
     * set.
     */
    override fun `setState$sdk_nutrient`(state: MutableState<Fragment.SavedState>) {
        this.state = state
    }

    override fun `getArguments$sdk_nutrient`(): Bundle {
        val bundle = Bundle()

        val documentDescriptors = arrayListOf<DocumentDescriptor>()
        // The provider must be Parcelable to travel inside the Bundle; any other provider throws
        // NutrientException before anything is put into it.
        documentDescriptors.add(
            when (dataProvider) {
                is Parcelable -> {
                    DocumentDescriptor.fromDataProviders(listOf(dataProvider), emptyList(), emptyList())
                }
                else -> {
                    throw NutrientException("The DataProvider must implement Parcelable when used with the PdfActivity.")
                }
            }
        )

        bundle.putParcelableArrayList(
            "Nutri.DocumentDescriptors",
            documentDescriptors
        )
        bundle.putParcelable("Nutri.Configuration", configuration)

        return bundle
    }

    /**
     * The title comes straight from the provider and may be null.
     */
    override fun getTitle(): String? = dataProvider.title
}
