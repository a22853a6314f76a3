/*
 * Launches StartActivity under Robolectric with native graphics, draws its window into
 * target/start.png and prints each visible non-empty text. Host.boot runs before the activity is
 * built, and services, the fix and Host.idle come after setup, so the image shows the screen as it
 * stands after that idling. printTexts walks the view tree depth-first from the decor view.
 */
package host;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import za.co.caldatix.alvitix.activity.StartActivity;

/**
 * Starts the app as its users do: the stand-in servers run, the host launches StartActivity (the
 * launcher), GPS is on and gives a fix. Writes target/start.png and prints the screen's texts.
 * Run: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Host.boot();
        Activity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
        Host.startServices();
        Host.giveFix();
        Host.idle();
        View root = activity.getWindow().getDecorView();
        // createBitmap throws on a zero width or height, so a window not yet laid out (0 by 0)
        // gives a 1 by 1 image instead of failing the test.
        Bitmap shot = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            // PNG is lossless, so the quality value of 100 is ignored.
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen: " + activity.getClass().getSimpleName() + " (target/start.png)");
        printTexts(root);
    }

    static void printTexts(View view) {
        // isShown is false when this view or any ancestor is not visible, so returning here skips
        // whole hidden subtrees.
        if (!view.isShown()) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
