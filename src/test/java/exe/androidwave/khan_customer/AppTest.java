package exe.androidwave.khan_customer;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.NetworkDispatcher;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import exe.androidwave.khan_customer.Activity.HomeActivity;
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
        return setUpActivity(launch);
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
        return setUpActivity(intent);
    }

    /** The activity the intent names, created and resumed. */
    private static Activity setUpActivity(Intent intent) {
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
        loaded();
        type(splash, R.id.username, username);
        type(splash, R.id.password, password);
        click(splash, R.id.btn_login);
        return awaitNext(splash);
    }

    /** Test code alone gives a user subscription days. */
    public static void giveDays(String username, int days) throws Exception {
        ShopServer.store().user(username).put("days", days);
    }

    /** Logs in as a user given 30 days; the screen it lands on, HomeActivity. */
    public static Activity loginWithDays(String username, String password) throws Exception {
        giveDays(username, 30);
        Activity home = login(username, password);
        assertTrue(home instanceof HomeActivity);
        return home;
    }

    /** As loginWithDays, then HomeActivity on the bottom navigation's tab given. */
    public static Activity loginOnTab(String username, String password, int tab) throws Exception {
        Activity home = loginWithDays(username, password);
        ((BottomNavigationView) home.findViewById(R.id.navigation)).setSelectedItemId(tab);
        shadowOf(Looper.getMainLooper()).idle();
        return home;
    }

    /** Waits until the latest progress dialog is gone (the answer has been shown). */
    public static void loaded() {
        waitFor(() -> !isShowing(ShadowDialog.getLatestDialog()));
    }

    public static boolean isShowing(Dialog dialog) {
        return dialog != null && dialog.isShowing();
    }

    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The text of the latest dialog made by Constants.alertdialog*, null unless it is showing. */
    public static String latestDialogText() {
        Dialog d = ShadowDialog.getLatestDialog();
        TextView text = isShowing(d) ? d.findViewById(R.id.textView2) : null;
        return text == null ? null : text.getText().toString();
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    public static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /** Types key into the search field and presses the keyboard's search key; waits for the answer. */
    public static void search(Activity activity, String key) {
        type(activity, R.id.search, key);
        ((EditText) activity.findViewById(R.id.search)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        loaded();
    }

    /** A pull to refresh, as the SwipeRefreshLayout reports it to its listener; waits for the answer. */
    public static void refresh(Activity activity) {
        SwipeRefreshLayout.OnRefreshListener pull = ReflectionHelpers.getField(
                activity.findViewById(R.id.swiperefresh), "mListener");
        pull.onRefresh();
        loaded();
    }

    /** Live Volley network threads; the app's one request queue keeps them from piling up. */
    public static long dispatchers() {
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof NetworkDispatcher && t.isAlive()).count();
    }

    /** The number of rows the list's adapter has; -1 while it has no adapter. */
    public static int count(RecyclerView rv) {
        return rv.getAdapter() == null ? -1 : rv.getAdapter().getItemCount();
    }

    /** Lays the list out 1080 px wide and height px high (Robolectric draws no frames), so the rows in view are bound. */
    public static RecyclerView laid(RecyclerView rv, int height) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, height);
        return rv;
    }

    /** Row i as laid out 4000 px high; a row out of sight is bound afresh by the list's adapter. */
    @SuppressWarnings("unchecked")
    public static View row(RecyclerView rv, int i) {
        RecyclerView.ViewHolder holder = laid(rv, 4000).findViewHolderForAdapterPosition(i);
        if (holder == null) {
            RecyclerView.Adapter adapter = rv.getAdapter();
            holder = adapter.createViewHolder(rv, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
        }
        return holder.itemView;
    }

    /** The texts of view id in every row. */
    public static List<String> texts(RecyclerView rv, int id) {
        List<String> l = new ArrayList<>();
        for (int i = 0; i < count(rv); i++) l.add(text(row(rv, i), id));
        return l;
    }

    /** The names shown in a goods list, in order. */
    public static List<String> names(RecyclerView rv) {
        return texts(rv, R.id.name);
    }

    /**
     * Scrolls the list down to its end, as a user's swipe does, and waits for the answer. It is laid out
     * 300 px high first: taller than a row (up to 227 px), shorter than a first page (392 px and more).
     */
    public static void scrollDown(RecyclerView rv) {
        laid(rv, 300).scrollBy(0, 100000);
        loaded();
    }
}
