package start;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.TextView;
import androidx.compose.ui.platform.ViewRootForTest;
import androidx.compose.ui.semantics.SemanticsNode;
import androidx.compose.ui.semantics.SemanticsProperties;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/**
 * The start: does the host's part, as Android would. Robolectric creates the manifest's application
 * class; this starts the launcher activity, or, given -Dstart.uri (a file path or a Uri), the
 * activity that the manifest's VIEW filter names for it, lets the main looper run, and writes the
 * window to target/start/screen.png and the texts on screen to target/start/screen.txt. Given
 * -Dinstant.server (an address on this machine, port 0 for any free one), it first starts the
 * collaboration demo's stand-in server there, and the code scanner stand-in scans its demo code
 * unless -Dinstant.code names another.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        String arg = System.getProperty("start.uri", "");
        String instantServer = System.getProperty("instant.server", "");
        if (!instantServer.isEmpty()) {
            // The collaboration demo's stand-in server, on this machine, sharing the first demo document.
            File pdf = File.createTempFile("instant", ".pdf");
            try (java.io.InputStream in = context.getAssets().open("pdfs/Getting Started.pdf")) {
                java.nio.file.Files.copy(in, pdf.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
            }
            String served = new instantserver.InstantServer(pdf).start(instantServer);
            if (System.getProperty("instant.code") == null) System.setProperty("instant.code", served + "demo/startdemo");
            // A typed code is asked of the demo server at the setting's address: the one it serves at.
            System.setProperty("instant.server", served);
        }
        // Android creates the manifest's content providers as the app starts (WorkManager's start among them); Robolectric here does not.
        for (android.content.pm.ProviderInfo provider : context.getPackageManager().getPackageInfo(context.getPackageName(), android.content.pm.PackageManager.GET_PROVIDERS).providers) {
            Robolectric.buildContentProvider(Class.forName(provider.name).asSubclass(android.content.ContentProvider.class)).create(provider);
        }
        Intent intent;
        if (arg.isEmpty()) {
            intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            if (intent == null) throw new AssertionError("the manifest names no launcher activity");
        } else {
            Uri uri = arg.contains("://") ? Uri.parse(arg) : Uri.fromFile(new File(arg).getAbsoluteFile());
            String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(uri.toString()));
            intent = new Intent(Intent.ACTION_VIEW).setDataAndType(uri, type == null ? "application/pdf" : type);
            List<ResolveInfo> found = context.getPackageManager().queryIntentActivities(intent, 0);
            if (found.isEmpty()) throw new AssertionError("no activity of the manifest views " + uri);
            intent.setClassName(context, found.get(0).activityInfo.name);
        }
        String name = intent.getComponent().getClassName();
        Class<? extends Activity> activityClass;
        try {
            activityClass = Class.forName(name).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new AssertionError("the activity class " + name + " is missing from the build");
        }
        Activity activity = Robolectric.buildActivity(activityClass, intent).setup().get();
        for (int i = 0; i < 20; i++) ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
        // An activity that hands on to another (a document opened from a file goes on to the document screen) and finishes: that one shows next, as on Android.
        for (Intent next; activity.isFinishing() && (next = org.robolectric.Shadows.shadowOf(activity).getNextStartedActivity()) != null; ) {
            name = next.getComponent().getClassName();
            activity = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), next).setup().get();
            for (int i = 0; i < 20; i++) ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
        }
        View root = activity.getWindow().getDecorView();
        File dir = new File("target/start");
        dir.mkdirs();
        int width = Math.max(root.getWidth(), 1), height = Math.max(root.getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(new File(dir, "screen.png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        try (PrintWriter out = new PrintWriter(new File(dir, "screen.txt"), "UTF-8")) {
            out.println("# " + name);
            texts(root, out);
        }
        System.out.println("started " + name + "; the screen is in " + dir.getAbsolutePath());
    }

    private static void texts(View view, PrintWriter out) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) out.println(((TextView) view).getText());
        if (view instanceof ViewRootForTest) texts(((ViewRootForTest) view).getSemanticsOwner().getUnmergedRootSemanticsNode(), out);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), out);
        }
    }

    private static void texts(SemanticsNode node, PrintWriter out) {
        List<?> text = node.getConfig().getOrElseNullable(SemanticsProperties.INSTANCE.getText(), () -> null);
        if (text != null) for (Object t : text) out.println(t);
        for (SemanticsNode child : node.getChildren()) texts(child, out);
    }
}
