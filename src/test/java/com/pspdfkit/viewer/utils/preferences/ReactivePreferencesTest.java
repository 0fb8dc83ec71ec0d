/*
 * Checks ReactivePreferences against the default shared preferences with a trampoline scheduler,
 * so each emission runs on the calling thread and the test observer holds it as soon as the call
 * returns. One test watches a key through a write to another key, a write to its own key, and its
 * removal. The other test expects an UnsupportedOperationException for a value of a type it
 * refuses.
 */
package com.pspdfkit.viewer.utils.preferences;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import androidx.preference.PreferenceManager;
import io.reactivex.rxjava3.observers.TestObserver;
import io.reactivex.rxjava3.schedulers.Schedulers;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The stored flags that the screens watch, such as the privacy-policy consent. */
@RunWith(RobolectricTestRunner.class)
public class ReactivePreferencesTest {
    @Test
    public void watchersSeeTheStoredValueAndEachChangeOfTheirKeyOnly() {
        Context context = RuntimeEnvironment.getApplication();
        ReactivePreferences preferences =
                new ReactivePreferences(PreferenceManager.getDefaultSharedPreferences(context), Schedulers.trampoline());
        TestObserver<ReactivePreferences.PreferenceValue<Boolean>> observer =
                preferences.<Boolean>getValue("agreed").test();
        // A write to another key must add no value for the watched one: the three expected values
        // are Missing at subscription, the stored true, then Missing after removal.
        preferences.setValue("other", 3);
        preferences.setValue("agreed", true);
        preferences.removePreference("agreed");
        observer.assertValues(
                new ReactivePreferences.PreferenceValue.Missing<>(),
                new ReactivePreferences.PreferenceValue.ExistingValue<>(true),
                new ReactivePreferences.PreferenceValue.Missing<>());
        // The int written through setValue is read back from the shared preferences as an int.
        assertEquals(3, PreferenceManager.getDefaultSharedPreferences(context).getInt("other", 0));
    }

    /**
     * A plain Object is expected to be refused rather than stored.
     */
    @Test(expected = UnsupportedOperationException.class)
    public void aValueOfAnUnsupportedTypeIsRefused() {
        Context context = RuntimeEnvironment.getApplication();
        new ReactivePreferences(PreferenceManager.getDefaultSharedPreferences(context), Schedulers.trampoline())
                .setValue("list", new Object());
    }
}
