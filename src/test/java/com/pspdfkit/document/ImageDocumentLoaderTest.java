/*
 * Checks ImageDocumentLoader, which opens an image as a one-page document sized to the image. The
 * images are PNGs written with Android's Bitmap under native graphics. One comes from a file URI,
 * one from a DataProvider that serves byte ranges, and a text file posing as a PNG must fail with
 * IOException. The library is initialized before each test, and pages are rendered back to bitmaps
 * to compare pixels.
 */
package com.pspdfkit.document;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;

import com.pspdfkit.Nutrient;
import com.pspdfkit.configuration.rendering.PageRenderConfiguration;
import com.pspdfkit.document.providers.DataProvider;
import com.pspdfkit.utils.Size;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** Images open as one-page documents that show them. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageDocumentLoaderTest {
    /**
     * Each test gets fresh files that are deleted afterwards.
     */
    @Rule public TemporaryFolder folder = new TemporaryFolder();
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void initialize() {
        // The cast chooses the String overload of initialize.
        Nutrient.initialize(context, (String) null);
    }

    @Test
    public void pngOpensAsOnePageOfItsSizeShowingIt() throws Exception {
        // Red and blue are equal: the renderer hands pixels to the bitmap as RGBA bytes, which
        // Robolectric's host bitmaps read as BGRA (devices read RGBA).
        int colour = Color.rgb(50, 180, 50);
        // A 40 × 30 image is expected to become a 40 × 30 page.
        Bitmap image = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        image.eraseColor(colour);
        File file = folder.newFile("photo.png");
        try (OutputStream out = new FileOutputStream(file)) {
            image.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        PdfDocument document = ImageDocumentLoader.openDocument(context, new DocumentSource(Uri.fromFile(file))).getDocument();

        assertEquals(1, document.getPageCount());
        Size size = document.getPageSize(0);
        assertEquals(40f, size.width, 0.01f);
        assertEquals(30f, size.height, 0.01f);
        // The page is rendered at its own size with caching off, so the pixel comes from a fresh
        // render; the centre (20, 15) must match the fill colour.
        Bitmap page = document.renderPageToBitmap(context, 0, 40, 30, new PageRenderConfiguration.Builder().cache(false).build());
        assertEquals(colour, page.getPixel(20, 15));
    }

    @Test
    public void imageFromProviderIsReadWholeAcrossChunks() throws Exception {
        // Noise keeps the PNG larger than one read of the loader.
        Bitmap image = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        // A fixed seed makes the noise, and so the PNG size, the same on every run.
        java.util.Random random = new java.util.Random(1);
        // OR-ing in 0xFF000000 makes every pixel fully opaque.
        for (int y = 0; y < 200; y++) for (int x = 0; x < 200; x++) image.setPixel(x, y, random.nextInt() | 0xFF000000);
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.PNG, 100, png);
        byte[] bytes = png.toByteArray();
        // Guards the premise that the noisy PNG exceeds 65536 bytes, so the loader must read it in
        // more than one piece.
        assertTrue(bytes.length > 65536);
        DataProvider provider = new DataProvider() {
            @Override public byte[] read(long size, long offset) {
                // Returns the requested slice of the PNG bytes, starting at offset.
                return java.util.Arrays.copyOfRange(bytes, (int) offset, (int) (offset + size));
            }
            @Override public long getSize() { return bytes.length; }
            @Override public String getUid() { return "noise"; }
            @Override public String getTitle() { return null; }
        };

        PdfDocument document = ImageDocumentLoader.openDocument(context, new DocumentSource(provider)).getDocument();

        // Correct page dimensions require reading the image whole from the provider.
        assertEquals(200f, document.getPageSize(0).width, 0.01f);
        assertEquals(200f, document.getPageSize(0).height, 0.01f);
    }

    @Test
    public void dataThatIsNoImageFailsToOpen() throws Exception {
        File file = folder.newFile("notes.png");
        // The .png name does not make this text an image; the loader must reject the content
        // itself.
        Files.write(file.toPath(), "not an image".getBytes(StandardCharsets.UTF_8));
        try {
            ImageDocumentLoader.openDocument(context, new DocumentSource(Uri.fromFile(file)));
            fail("text opened as an image");
        } catch (IOException expected) {
            // the viewer reports the document as unreadable
        }
    }
}
