package exe.androidwave.khan_customer;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import exe.androidwave.khan_customer.Activity.SplashActivity;
import shopapi.ShopServer;

/** The app as a user starts it, against the stand-in shop API. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    @Before
    public void pointAtStandIn() throws Exception {
        Constants.ip = ShopServer.url();
        ShopServer.reset();
        Constants.state_search = false;
    }

    /** SplashActivity, started by the manifest's launcher intent. */
    public static Activity start() {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertNotNull(launch);
        try {
            Class<? extends Activity> cls = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
            return Robolectric.buildActivity(cls, launch).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the main looper until the condition holds (Volley answers arrive on it). */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            sleep(10);
        }
        fail("timed out");
    }

    /** Runs the main looper for a while, for answers whose effect is that nothing changes. */
    public static void settle() {
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            sleep(10);
        }
    }

    static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** The activity the given one started last, created and resumed. */
    public static Activity next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity started", intent);
        try {
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            return Robolectric.buildActivity(cls, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Waits until the activity has started another one, and returns that one. */
    public static Activity awaitNext(Activity from) {
        final Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(from).peekNextStartedActivity()) != null);
        return next(from);
    }

    public static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    public static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Logs in from a fresh start through the login form and returns the screen it lands on. */
    public static Activity login(String username, String password) {
        Activity splash = start();
        waitFor(() -> !isShowing(ShadowDialog.getLatestDialog()));
        type(splash, R.id.username, username);
        type(splash, R.id.password, password);
        click(splash, R.id.btn_login);
        return awaitNext(splash);
    }

    /** Test code alone gives a user subscription days. */
    public static void giveDays(String username, int days) throws Exception {
        ShopServer.store().user(username).put("days", days);
    }

    public static boolean isShowing(Dialog dialog) {
        return dialog != null && dialog.isShowing();
    }

    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }
}
