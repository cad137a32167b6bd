/*
 * Launches BrowserActivity or BrowserActivity2 from system properties, lets start-up run, and
 * prints the visible view tree, address bar, showing dialog and latest toast to standard output.
 * When a shot path is given, it also renders the root view into a PNG.
 */
package app.browser2;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.robolectric.Shadows.shadowOf;

/**
 * The launcher: starts the app under Robolectric (the host) and prints what the screen holds.
 * Run: mvn -B -q test -Dtest=StartApp [-Durl=http://127.0.0.1:8000/] [-Dactivity=BrowserActivity] [-Dshot=FILE.png]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp
{
    @Test
    public void start() throws Exception
    {
        // Only the exact value BrowserActivity picks that class; any other value, or no property,
        // picks BrowserActivity2.
        final Class<? extends Activity> type = "BrowserActivity".equals(System.getProperty("activity"))
                ? BrowserActivity.class : BrowserActivity2.class;
        final Intent intent = new Intent(Intent.ACTION_VIEW);
        if (System.getProperty("url") != null) {
            intent.setData(Uri.parse(System.getProperty("url")));
        }
        intent.setClassName("app.browser2", type.getName());
        final Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        // Advances the main looper by a second so that work posted during start-up has run before
        // the tree is read.
        shadowOf(activity.getMainLooper()).idleFor(Duration.ofSeconds(1));
        final View root = activity.getWindow().getDecorView();
        System.out.println("== " + type.getSimpleName());
        print(root, "");
        if (activity instanceof BrowserActivity2) {
            System.out.println("address bar: " + ((BrowserActivity2) activity).addressBar.getText());
        }
        final Dialog dialog = ShadowDialog.getLatestDialog();
        // getLatestDialog can return a dialog already dismissed, so only one still showing is
        // printed.
        if (dialog != null && dialog.isShowing()) {
            System.out.println("dialog:");
            print(dialog.getWindow().getDecorView(), "  ");
        }
        if (ShadowToast.getLatestToast() != null) {
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        }
        final String shot = System.getProperty("shot");
        if (shot != null) {
            // The view is measured and laid out at a fixed 480 by 800 before drawing, since
            // drawing needs sizes; NATIVE graphics mode lets the bitmap hold real pixels.
            root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 480, 800);
            final Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream(shot)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("shot: " + shot);
        }
    }

    private static void print(View view, String indent)
    {
        // Views that are invisible or gone are skipped together with their whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        final StringBuilder line = new StringBuilder(indent).append(view.getClass().getSimpleName());
        // Only positive ids are looked up; an id with no resource entry throws, and the name is
        // then left off.
        if (view.getId() != View.NO_ID && view.getId() > 0) {
            try {
                line.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
            } catch (Exception ignored) {
            }
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            line.append(" \"").append(((TextView) view).getText()).append('"');
        }
        if (view instanceof WebView) {
            // The shadow's last loaded URL is printed, since the host WebView renders nothing to
            // read.
            line.append(" loaded: ").append(shadowOf((WebView) view).getLastLoadedUrl());
        }
        System.out.println(line);
        if (view instanceof ViewGroup) {
            final ViewGroup group = (ViewGroup) view;
            // Children are printed two spaces deeper than their parent, so the indent shows the
            // nesting.
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent + "  ");
            }
        }
    }
}
