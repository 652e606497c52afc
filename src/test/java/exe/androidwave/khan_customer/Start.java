/*
 * Starts the app from its launcher intent through the inherited start(), loaded() and settle()
 * calls. It then prints the shop API address from Constants.ip, the first activity's class name
 * and a depth-first dump of the texts on screen. Last, it saves a PNG of the whole window. The
 * dump and the screenshot both read the same decor view, so they show one state.
 */
package exe.androidwave.khan_customer;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start (README): the stand-in shop API runs, the app starts from its launcher intent, and
 * what its first screen shows is printed; a screenshot goes to target/start.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start extends AppTest {

    @Test
    public void firstScreen() throws Exception {
        Activity activity = start();
        loaded();
        settle();
        System.out.println("Shop API stand-in: " + Constants.ip);
        System.out.println("First screen: " + activity.getClass().getSimpleName());
        View root = activity.getWindow().getDecorView();
        print(root);
        // Bitmap.createBitmap throws on a zero width or height, so this needs the decor view to
        // have been laid out by the calls above.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            // The quality argument is ignored for PNG, which is lossless; the write fails if the
            // target folder does not exist.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static void print(View view) {
        // Prunes whole subtrees that are hidden, detached or slid sideways, such as an off-screen
        // panel with a nonzero translationX.
        if (!view.isShown() || view.getTranslationX() != 0) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // An empty field prints its hint in brackets instead, and prints "[null]" when it has
            // no hint.
            String shown = text.getText().length() > 0 ? text.getText().toString() : "[" + text.getHint() + "]";
            System.out.println("  " + view.getClass().getSimpleName() + ": " + shown);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
