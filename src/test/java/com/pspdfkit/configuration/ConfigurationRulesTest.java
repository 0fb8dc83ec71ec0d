/*
 * Checks the activity configuration the document screen is built from. It covers defaults, copying
 * through a builder seeded from an existing configuration, surviving a Parcel round trip, and
 * PdfConfiguration.copy replacing only the layout settings. custom() sets many values away from
 * their defaults, so the equality assertions compare non-default fields.
 */
package com.pspdfkit.configuration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Parcel;

import org.robolectric.RuntimeEnvironment;

import com.pspdfkit.configuration.activity.PdfActivityConfiguration;
import com.pspdfkit.configuration.activity.ThumbnailBarMode;
import com.pspdfkit.configuration.page.PageLayoutMode;
import com.pspdfkit.configuration.page.PageScrollDirection;
import com.pspdfkit.configuration.page.PageScrollMode;
import com.pspdfkit.configuration.search.SearchType;
import com.pspdfkit.configuration.theming.ThemeMode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules of the configurations that the document screen is opened and updated with. */
@RunWith(RobolectricTestRunner.class)
public class ConfigurationRulesTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Every value here differs from the default checked in the first test, so a lost value would
     * break equality.
     */
    private PdfActivityConfiguration custom() {
        return new PdfActivityConfiguration.Builder(context)
                .scrollDirection(PageScrollDirection.VERTICAL)
                .scrollMode(PageScrollMode.CONTINUOUS)
                .layoutMode(PageLayoutMode.DOUBLE)
                .themeMode(ThemeMode.NIGHT)
                .restoreLastViewedPage(true)
                .automaticallyGenerateLinks(true)
                .setThumbnailBarMode(ThumbnailBarMode.THUMBNAIL_BAR_MODE_PINNED)
                .setSearchType(SearchType.MODULAR)
                .title("Report")
                .page(4)
                .build();
    }

    @Test
    public void defaultsOpenTheFirstPageWithTheDocumentsOwnTitle() {
        PdfActivityConfiguration configuration = new PdfActivityConfiguration.Builder(context).build();
        assertEquals(0, configuration.getPage());
        // A null title leaves the document's own title in use.
        assertNull(configuration.getActivityTitle());
        assertEquals(PageScrollDirection.HORIZONTAL, configuration.getConfiguration().getScrollDirection());
        assertEquals(PageScrollMode.PER_PAGE, configuration.getConfiguration().getScrollMode());
        assertEquals(ThemeMode.DEFAULT, configuration.getConfiguration().getThemeMode());
        assertFalse(configuration.getConfiguration().isLastViewedPageRestorationEnabled());
    }

    @Test
    public void aBuilderFromAConfigurationKeepsEveryValueButTheOnesItSets() {
        PdfActivityConfiguration original = custom();
        PdfActivityConfiguration subDocument = new PdfActivityConfiguration.Builder(original).page(9).build();
        assertEquals(9, subDocument.getPage());
        // Setting the page back to 4 gives a configuration equal to the original, so the builder
        // carried every other value through both copies.
        assertEquals(original, new PdfActivityConfiguration.Builder(subDocument).page(4).build());
    }

    @Test
    public void theConfigurationSurvivesTheIntentsParcel() {
        PdfActivityConfiguration original = custom();
        Parcel parcel = Parcel.obtain();
        try {
            parcel.writeParcelable(original, 0);
            // The read must start from the beginning of what was written.
            parcel.setDataPosition(0);
            // The class loader is passed so the Parcelable class can be found when reading.
            PdfActivityConfiguration read = parcel.readParcelable(PdfActivityConfiguration.class.getClassLoader());
            assertEquals(original, read);
        } finally {
            // The parcel is recycled even when an assertion fails.
            parcel.recycle();
        }
    }

    @Test
    public void copyReplacesOnlyTheLayoutSettings() {
        PdfConfiguration night = custom().getConfiguration();
        // Only scroll direction, scroll mode and layout mode are replaced.
        PdfConfiguration copy = night.copy(PageScrollDirection.HORIZONTAL, PageScrollMode.PER_PAGE, PageLayoutMode.SINGLE);
        assertNotEquals(night, copy);
        assertEquals(PageLayoutMode.SINGLE, copy.getLayoutMode());
        assertEquals(ThemeMode.NIGHT, copy.getThemeMode());
        assertTrue(copy.isAutomaticLinkGenerationEnabled());
        // Copying the original layout values back yields a configuration equal to the original.
        assertEquals(night, copy.copy(night.getScrollDirection(), night.getScrollMode(), night.getLayoutMode()));
    }
}
