/*
 * Robolectric tests of the start-up and login path: the version check on the splash screen, login
 * by typed or saved credentials, the landing screen chosen by account type, and the four-digit
 * one-time code needed when the account is bound to another phone. Each test first changes the
 * ShopServer store (its version field, a user's "imei" or "pass", or the endpoints in
 * ShopServer.failing) and then calls start(), so the new splash screen meets that state. submit
 * chains start, the wait for the version answer and the filled-in form, and later tests build on
 * it. forget and bound read and reset the two sides of the phone binding: the app's saved data and
 * the server's "imei".
 */
package exe.androidwave.khan_customer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import exe.androidwave.khan_customer.Activity.HomeActivity;
import exe.androidwave.khan_customer.Activity.SplashActivity;
import exe.androidwave.khan_customer.Activity.payActivity;
import exe.androidwave.khan_customer.fragment_omde.list_show;
import exe.androidwave.khan_customer.super_market.shop;
import shopapi.ShopServer;
import shopapi.Store;

public class LoginTest extends AppTest {

    /**
     * The cast needs a support-library activity; tests check the class of the fragment in
     * R.id.container to tell which tab a login lands on.
     */
    static Fragment shown(Activity home) {
        return ((FragmentActivity) home).getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /** The app's saved data gone, as after clearing it: the next start shows the login form. */
    static void forget() {
        Context c = RuntimeEnvironment.getApplication();
        // commit writes synchronously, so the next start() already finds "info" empty and shows
        // the form instead of logging in by saved credentials.
        c.getSharedPreferences("info", Context.MODE_PRIVATE).edit().clear().commit();
        // This is the file whose content loginLandsByKind compares with the server's bound "imei";
        // emptying it drops the phone's side of the binding.
        Constants.write_file(c, "");
    }

    static String bound(String user) {
        // A user with no bound phone reads as "", which loginRejectsWrongPasswordAndEmptyField
        // checks after a failed login.
        return ShopServer.store().user(user).optString("imei");
    }

    /** Start, wait for the version check, then type and submit the login form. */
    static Activity submit(String user, String pass) {
        Activity splash = start();
        loaded();
        type(splash, R.id.username, user);
        type(splash, R.id.password, pass);
        click(splash, R.id.btn_login);
        return splash;
    }

    @Test
    public void versionCheck() throws Exception {
        start();
        loaded();
        settle();
        // With the store's version unchanged, no update dialog is added on top.
        assertEquals(1, ShadowDialog.getShownDialogs().size()); // the progress dialog alone

        // The store's version field is private, so reflection sets it; with "1.3" every later
        // start in this test shows the update AlertDialog.
        java.lang.reflect.Field version = Store.class.getDeclaredField("version");
        version.setAccessible(true);
        version.set(ShopServer.store(), "1.3");
        // Each button gets a fresh splash: negative finishes it with nothing started, positive
        // finishes it after starting an ACTION_VIEW on an .apk link.
        for (int button : new int[]{Dialog.BUTTON_NEGATIVE, Dialog.BUTTON_POSITIVE}) {
            Activity splash = start();
            waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
            AlertDialog update = (AlertDialog) ShadowDialog.getLatestDialog();
            assertTrue(update.isShowing());
            update.getButton(button).performClick();
            // Runs the work the click posted to the main looper, so finishing and the started
            // intent are in place before the asserts.
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(splash.isFinishing());
            Intent view = shadowOf(splash).getNextStartedActivity();
            if (button == Dialog.BUTTON_NEGATIVE) {
                assertEquals(null, view);
            } else {
                assertEquals(Intent.ACTION_VIEW, view.getAction());
                assertTrue(view.getDataString().endsWith(".apk"));
            }
        }
    }

    @Test
    public void loginLandsByKind() throws Exception {
        // market2 gets no days, which is what sends it to payActivity with type "2" below.
        giveDays("market1", 30);
        giveDays("whole1", 30);
        Activity home = login("market1", "m1-pass");
        assertTrue(home instanceof HomeActivity);
        assertTrue(shown(home) instanceof shop);
        SharedPreferences info = home.getSharedPreferences("info", Context.MODE_PRIVATE);
        assertEquals("market1", info.getString("username", ""));
        assertEquals("m1-pass", info.getString("password", ""));
        // market1 is saved as type "0" and lands on the shop fragment; whole1 below is type "1"
        // and lands on list_show.
        assertEquals("1", info.getString("id", ""));
        assertEquals("0", info.getString("type", ""));
        // Login binds this phone: the server's "imei" is set and equals the file the app wrote,
        // which later starts compare.
        assertFalse(bound("market1").isEmpty());
        assertEquals(bound("market1"), Constants.load_file(home));

        // Without this the next start would log in again with market1's saved credentials rather
        // than show the form.
        forget();
        home = login("whole1", "w1-pass");
        assertTrue(shown(home) instanceof list_show);
        assertEquals("1", home.getSharedPreferences("info", Context.MODE_PRIVATE).getString("type", ""));

        forget();
        Activity pay = login("market2", "m2-pass"); // no days: type "2"
        assertTrue(pay instanceof payActivity);
        assertEquals("2", Constants.type);
        // On payActivity for this account the relative_button view is hidden.
        assertEquals(View.GONE, pay.findViewById(R.id.relative_button).getVisibility());
    }

    @Test
    public void loginRejectsWrongPasswordAndEmptyField() {
        // A wrong password shows the snackbar message and binds no phone, so bound stays "".
        Activity splash = submit("market1", "wrong");
        waitFor(() -> splash.findViewById(R.id.snackbar_text) != null);
        assertEquals("نام کاربری یا رمزعبور اشتباه است !!!", text(splash, R.id.snackbar_text));
        assertEquals("", bound("market1"));

        // With a field empty the form is refused locally by a toast and no screen is started.
        type(splash, R.id.password, "");
        click(splash, R.id.btn_login);
        assertEquals("لطفا هردو فیلد را پر کنید !!!", toast());
        assertEquals(null, shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void startAgainLogsInBySavedCredentials() throws Exception {
        giveDays("whole1", 30);
        login("whole1", "w1-pass");
        Activity splash = start();
        // Saved credentials from the login above hide the form and the splash moves on by itself
        // to home.
        assertEquals(View.GONE, splash.findViewById(R.id.layout_first).getVisibility());
        Activity home = awaitNext(splash);
        assertTrue(shown(home) instanceof list_show);

        // Bound to another phone, the saved-credential login is refused with a toast and the form
        // comes back; nothing is started.
        ShopServer.store().user("whole1").put("imei", "another-phone");
        Activity again = start();
        waitFor(() -> again.findViewById(R.id.layout_first).getVisibility() == View.VISIBLE);
        assertEquals("اکانت شما روی گوشی دیگری فعال است", toast());
        assertEquals(null, shadowOf(again).getNextStartedActivity());

        // Saved credentials no longer accepted (password changed): the login form comes back.
        ShopServer.store().user("whole1").put("pass", "changed");
        Activity rejected = start();
        waitFor(() -> rejected.findViewById(R.id.snackbar_text) != null);
        assertEquals(View.VISIBLE, rejected.findViewById(R.id.layout_first).getVisibility());

        // The version check or the login by saved credentials fails: a message and the login form.
        for (String endpoint : new String[]{"version_control.php", "login.php"}) {
            // Only the named endpoint fails in each turn, because failing is cleared again before
            // the next start.
            ShopServer.failing.add(endpoint);
            Activity failed = start();
            waitFor(() -> failed.findViewById(R.id.layout_first).getVisibility() == View.VISIBLE);
            assertEquals("اتصال خود به اینترنت را بررسی کنید", toast());
            ShopServer.failing.clear();
        }
    }

    static String code(Activity splash) throws Exception {
        // SplashActivity keeps the expected one-time code in its private random field; reading it
        // lets the test enter both a right and a surely wrong code.
        java.lang.reflect.Field f = SplashActivity.class.getDeclaredField("random");
        f.setAccessible(true);
        return (String) f.get(splash);
    }

    static void enter(Activity splash, String code) {
        // One character per box across four boxes, so code must be at least four characters long
        // or substring throws.
        for (int i = 0; i < 4; i++) {
            type(splash, new int[]{R.id.code_1, R.id.code_2, R.id.code_3, R.id.code_4}[i], code.substring(i, i + 1));
        }
        click(splash, R.id.btn_allow_code);
    }

    @Test
    public void accountOnAnotherPhoneNeedsOneTimeCode() throws Exception {
        giveDays("market1", 30);
        ShopServer.store().user("market1").put("imei", "another-phone");
        Activity splash = submit("market1", "m1-pass");
        waitFor(() -> text(splash, R.id.edit_phone).equals("09120000001"));
        // After 2 seconds of main-looper time the code panel sits at translationX 0, so its boxes
        // can be used.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(0f, splash.findViewById(R.id.relative_set_code).getTranslationX(), 0f);
        String right = code(splash);
        // Whichever of "1111" and "2222" differs from the right code is sure to be wrong.
        enter(splash, right.equals("1111") ? "2222" : "1111");
        assertEquals("کد تایید اشتباه است", toast());
        // A wrong code leaves the binding to the other phone.
        assertEquals("another-phone", bound("market1"));

        enter(splash, right);
        Activity home = awaitNext(splash);
        assertTrue(shown(home) instanceof shop);
        // The right code rebinds the account to this phone and the saved file matches the new
        // value.
        assertNotEquals("another-phone", bound("market1"));
        assertEquals(bound("market1"), Constants.load_file(home));
    }

    @Test
    public void oneTimeCodeExpires() throws Exception {
        ShopServer.store().user("market1").put("imei", "another-phone");
        Activity splash = submit("market1", "m1-pass");
        waitFor(() -> !text(splash, R.id.edit_phone).isEmpty());
        // 62 seconds with no code entered: the panel is moved back to translationX 1000 and a
        // dialog shows the time-limit text.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(62));
        assertEquals(1000f, splash.findViewById(R.id.relative_set_code).getTranslationX(), 0f);
        Dialog expired = ShadowDialog.getLatestDialog();
        assertTrue(isShowing(expired));
        assertEquals("اتمام محدودیت زمانی", ((TextView) expired.findViewById(R.id.textView)).getText().toString());
    }
}
