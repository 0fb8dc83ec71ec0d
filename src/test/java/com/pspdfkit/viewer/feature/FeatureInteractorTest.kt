/*
 * Tests of FeatureInteractor and FeatureRollbackInteractor against two repositories. Under
 * StoreUnreachableSkuRepository features are locked; under a fake that owns a yearly subscription
 * they are unlocked. The rollback test stores a theme preference, runs a rollback with each
 * interactor, and checks whether the stored value survives.
 */
package com.pspdfkit.viewer.feature

import android.app.Activity
import androidx.preference.PreferenceManager
import org.robolectric.RuntimeEnvironment
import com.pspdfkit.viewer.R
import com.pspdfkit.viewer.billing.Sku
import com.pspdfkit.viewer.billing.SkuRepository
import com.pspdfkit.viewer.billing.StoreUnreachableSkuRepository
import com.pspdfkit.viewer.utils.preferences.ReactivePreferences
import com.pspdfkit.viewer.utils.resources.AndroidResourcesProvider
import io.reactivex.rxjava3.schedulers.Schedulers
import kotlinx.coroutines.flow.flowOf
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Paid features stay locked while no subscription is owned, and their settings go back to defaults. */
@RunWith(RobolectricTestRunner::class)
class FeatureInteractorTest {
    private val context = RuntimeEnvironment.getApplication()

    /** Paid, as only a test may set it. */
    private val paid = object : SkuRepository {
        // A single owned offer, which is enough to unlock the features checked below.
        override val skuOffers = flowOf(setOf(SkuRepository.SkuOffer(Sku.YEAR_SUBSCRIPTION, owned = true)))
        override fun purchase(activity: Activity, sku: Sku) = Unit
    }

    @Test
    fun featuresAreLockedUnpaidAndUnlockedByAnOwnedSubscription() {
        val unpaid = FeatureInteractor(StoreUnreachableSkuRepository())
        // blockingFirst() takes the first emission of the availability stream.
        val locked = unpaid.getFeatureAvailabilities(Feature.IMAGE_EDITING, Feature.PAGE_TEMPLATES).blockingFirst()
        assertEquals(mapOf(Feature.IMAGE_EDITING to FeatureAvailability.LOCKED, Feature.PAGE_TEMPLATES to FeatureAvailability.LOCKED), locked)
        assertFalse(unpaid.isFeatureEnabled(Feature.ADVANCED_SETTINGS).blockingFirst())
        assertEquals(FeatureAvailability.UNLOCKED, FeatureInteractor(paid).getFeatureAvailability(Feature.CONTENT_EDITING).blockingFirst())
    }

    @Test
    fun rollbackResetsPaidSettingsOnlyWhileLocked() {
        val sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)
        // The trampoline scheduler runs scheduled work on the calling thread, so each step has
        // finished before the next line runs.
        val preferences = ReactivePreferences(sharedPreferences, Schedulers.trampoline())
        val themeKey = context.getString(R.string.pref_key_theme)
        val resources = AndroidResourcesProvider(context)

        preferences.setValue(themeKey, "dark")
        FeatureRollbackInteractor(FeatureInteractor(paid), preferences, resources).performRollbackIfNeeded()
        // With an owned subscription, the rollback leaves the stored theme in place.
        assertTrue(sharedPreferences.contains(themeKey))

        FeatureRollbackInteractor(FeatureInteractor(StoreUnreachableSkuRepository()), preferences, resources).performRollbackIfNeeded()
        // While the features are locked, the rollback removes the key, so reading it falls back to
        // its default.
        assertFalse(sharedPreferences.contains(themeKey))
    }
}
