package com.pspdfkit.viewer.shared.test;

import android.os.Bundle;

import com.pspdfkit.internal.zc5;

public final class TestFragmentActivity extends androidx.appcompat.app.e {

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Must run before setContentView so the base activity is initialized.
        super.onCreate(savedInstanceState);
        setContentView(zc5.test_fragment_activity);
    }
}
