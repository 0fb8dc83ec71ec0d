/*
 * Checks that StampGridLayout moves a custom stamp item into a section of its own and keeps the
 * other items in the grid, in the order given. It also checks that a tap on the custom entry
 * reaches the listener passed at construction.
 */
package com.pspdfkit.internal.ui.dialog.stamps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.pspdfkit.R;
import com.pspdfkit.annotations.stamps.PredefinedStampType;
import com.pspdfkit.annotations.stamps.StampPickerItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StampGridLayoutTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void theCustomStampGetsItsOwnSectionAndTheOthersTheGrid() {
        List<StampPickerItem> picked = new ArrayList<>();
        // The listener collects each item that the layout reports as picked.
        StampGridLayout layout = new StampGridLayout(context, picked::add);
        StampPickerItem approved = StampPickerItem.fromPredefinedType(context, PredefinedStampType.APPROVED).build();
        StampPickerItem custom = StampPickerItem.fromPredefinedType(context, PredefinedStampType.CUSTOM).withTitle("Mine").build();
        StampPickerItem draft = StampPickerItem.fromPredefinedType(context, PredefinedStampType.DRAFT).build();

        layout.setItems(Arrays.asList(approved, custom, draft));
        // Setting the same list a second time checks that the custom entry is replaced rather than
        // added again.
        layout.setItems(Arrays.asList(approved, custom, draft));
        // getItems holds only the grid items, without the custom one.
        assertEquals(Arrays.asList(approved, draft), layout.getItems());
        FrameLayout container = layout.findViewById(R.id.pspdf__custom_stamp_container);
        // Set twice, the custom stamp is shown once; tapping it picks it.
        assertEquals(1, container.getChildCount());
        assertEquals(View.VISIBLE, layout.findViewById(R.id.pspdf__stamps_custom_section).getVisibility());
        // A click on the custom entry's icon must report the very same item object, not a copy.
        container.getChildAt(0).findViewById(R.id.pspdf__icon).performClick();
        assertEquals(1, picked.size());
        assertSame(custom, picked.get(0));

        // Without a custom stamp the section is hidden.
        layout.setItems(Arrays.asList(approved));
        // With no custom item in the list, the section is GONE rather than shown empty.
        assertEquals(View.GONE, layout.findViewById(R.id.pspdf__stamps_custom_section).getVisibility());
    }
}
