/*
 * A bare activity for tests that only sets its content to the test_fragment_activity layout when
 * it is created.
 */
package com.pspdfkit.viewer.shared.test;

import android.os.Bundle;

import com.pspdfkit.viewer.shared.R;

public final class TestFragmentActivity extends androidx.appcompat.app.AppCompatActivity {

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.test_fragment_activity);
    }
}
