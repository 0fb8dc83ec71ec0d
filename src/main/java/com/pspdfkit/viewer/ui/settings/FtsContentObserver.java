/*
 * Forwards content-change notifications to the search settings fragment and refreshes its indexing
 * statistics on the UI thread while the fragment still has an activity.
 */
package com.pspdfkit.viewer.ui.settings;

import android.app.Activity;
import android.database.ContentObserver;

public final class FtsContentObserver extends ContentObserver {
    private final SearchSettingsFragment fragment;

    public FtsContentObserver(final SearchSettingsFragment fragment) {
        // A null handler means onChange runs on a binder thread, hence the hop to the UI thread
        // below.
        super(null);
        this.fragment = fragment;
    }

    @Override
    public void onChange(final boolean selfChange) {
        super.onChange(selfChange);
        final Activity activity = fragment.getActivity();
        if (activity != null) {
            activity.runOnUiThread(fragment::updateFtsStats);
        }
    }
}
