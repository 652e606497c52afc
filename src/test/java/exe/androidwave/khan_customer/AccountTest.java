/*
 * Drives sign-up, the profile tab, photo change and removal, the about screen and logout through
 * the real activities under Robolectric, then checks both the views and the user records in
 * ShopServer's store. AppTest supplies the start, typing, clicking and waiting helpers, and its
 * waits pump the main looper because Volley replies arrive there. The helpers here reach the
 * sign-up form, fill it, read the address Glide last loaded, and write a small PNG as a cropper
 * result. The last three tests stop the shared request queue or leave the tab, so the reply lands
 * after the screen or fragment has gone.
 */
package exe.androidwave.khan_customer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.android.volley.RequestQueue;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import exe.androidwave.khan_customer.Activity.HomeActivity;
import exe.androidwave.khan_customer.Activity.SplashActivity;
import exe.androidwave.khan_customer.Activity.about_usActivity;
import exe.androidwave.khan_customer.Activity.payActivity;
import exe.androidwave.khan_customer.Activity.sign_inActivity;
import shopapi.ShopServer;

public class AccountTest extends AppTest {

    /**
     * Same order as sign_inActivity.ids, so values[i] in fill lands in the field sent under
     * keys[i]; index 6 is city and index 8 is username.
     */
    static final int[] FIELDS = {R.id.name, R.id.last_name, R.id.seller_name, R.id.nick_name, R.id.phone,
            R.id.email, R.id.city, R.id.address, R.id.username, R.id.password};

    /** From the login screen's sign-in button, choosing the kind (R.id._0 or R.id._1), to the form. */
    static Activity signUpForm(Activity splash, int kind) {
        click(splash, R.id.sign_in);
        // The latest dialog is the kind chooser the click just opened; the pressed choice starts
        // the form, which next returns.
        ShadowDialog.getLatestDialog().findViewById(kind).performClick();
        return next(splash);
    }

    static void fill(Activity form, String... values) {
        for (int i = 0; i < FIELDS.length; i++) {
            // values needs one entry per field; fewer than ten throws before the button is
            // clicked.
            type(form, FIELDS[i], values[i]);
        }
        click(form, R.id.btn_sign_in);
    }

    static String[] fields(String username) {
        // Ten values in FIELDS order; only the username changes, so each call can make a distinct
        // account.
        return new String[]{"Sara", "Karimi", "Sara Shop", "Sari", "09150000011", "s@example.com", "Tabriz",
                "1 New St", username, "s-pass"};
    }

    @Test
    public void signUpAsEitherKind() {
        Activity splash = start();
        loaded();
        Activity form = signUpForm(splash, R.id._1);
        assertTrue(form instanceof sign_inActivity);
        fill(form, fields("sara1"));
        // The form finishes only on a "yes" status, so this waits for the server to accept the
        // account.
        waitFor(form::isFinishing);
        Activity form0 = signUpForm(splash, R.id._0);
        fill(form0, fields("sara0"));
        waitFor(form0::isFinishing);
        // Choosing R.id._1 stores type "1" and R.id._0 stores "0", so the dialog choice reaches
        // the record unchanged.
        assertEquals("1", ShopServer.store().user("sara1").optString("type"));
        assertEquals("0", ShopServer.store().user("sara0").optString("type"));
        // The new account was never given days, so login lands on payActivity rather than
        // HomeActivity.
        assertTrue(login("sara1", "s-pass") instanceof payActivity);
    }

    @Test
    public void signUpRejectsTakenUsernameAndEmptyField() {
        Activity splash = start();
        loaded();
        Activity form = signUpForm(splash, R.id._0);
        // market1 already exists in the reset store, so the reply is not "yes" and the form stays
        // open.
        fill(form, fields("market1"));
        waitFor(() -> "این نام کاربری قبلا ثبت شده است".equals(toast()));
        String[] empty = fields("sara2");
        empty[6] = "";
        fill(form, empty);
        // Checked without waiting: the blank-field check runs inside the click, which idles the
        // looper before returning.
        assertEquals("لطفا همه فیلد ها را پر کنید", toast());
        // settle lets any request that did go out be answered before the test asserts that sara2
        // was never stored.
        settle();
        assertEquals(null, ShopServer.store().user("sara2"));
        assertTrue(!form.isFinishing());
    }

    /** The address Glide was last asked to load into the view. */
    static String glideModel(ImageView img) {
        // Glide keeps its request in this tag, and the request's private model field holds the
        // loaded address.
        Object request = img.getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag);
        try {
            java.lang.reflect.Field model = request.getClass().getDeclaredField("model");
            model.setAccessible(true);
            return String.valueOf(model.get(request));
        } catch (NullPointerException | ReflectiveOperationException e) {
            return "";
        }
    }

    /** A small PNG in the app's cache dir, as the cropper would hand back. */
    static Uri picture(Context context) throws Exception {
        // An 8 by 8 red image: only a readable PNG file matters, not its content.
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        File file = new File(context.getCacheDir(), "crop.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    @Test
    public void profilePhotoAboutAndLogoutForBothKinds() throws Exception {
        // Each row is username, password and the name the profile shows, with first and last name
        // joined by a tab.
        String[][] users = {{"market1", "m1-pass", "Ali\tRezaei"}, {"whole1", "w1-pass", "Behrooz\tJafari"}};
        for (String[] u : users) {
            // Tab 4 is the fifth fragment, which is the person screen in either set.
            Activity home = loginOnTab(u[0], u[1], 4);
            assertEquals(HomeActivity.class, home.getClass());
            waitFor(() -> text(home, R.id.name).equals(u[2]));
            assertEquals(u[0], text(home, R.id.username));
            ImageView img = home.findViewById(R.id.img);
            String seeded = ShopServer.store().user(u[0]).optString("photo");
            assertTrue(glideModel(img).endsWith("uploads/" + seeded));

            click(home, R.id.change_photo);
            ShadowDialog.getLatestDialog().findViewById(R.id.add_from_gallery).performClick();
            ShadowActivity.IntentForResult crop = shadowOf(home).getNextStartedActivityForResult();
            assertEquals(CropImageActivity.class.getName(), crop.intent.getComponent().getClassName());
            shadowOf(home).clearNextStartedActivities(); // its plain record too, lest login() take it for the next screen
            // The result carries a CropImage.ActivityResult holding picture's file URI, under the
            // key that CropImage results use.
            Intent result = new Intent().putExtra("CROP_IMAGE_EXTRA_RESULT", new CropImage.ActivityResult(picture(home), null));
            shadowOf(home).receiveResult(crop.intent, Activity.RESULT_OK, result);
            // The stored photo name changing shows the upload was saved; the view is then checked
            // for the new name.
            waitFor(() -> !ShopServer.store().user(u[0]).optString("photo").equals(seeded));
            String uploaded = ShopServer.store().user(u[0]).optString("photo");
            waitFor(() -> glideModel(img).endsWith("uploads/" + uploaded));

            click(home, R.id.change_photo);
            ShadowDialog.getLatestDialog().findViewById(R.id.delete_image).performClick();
            // Deleting falls back to user.png in the uploads path.
            waitFor(() -> glideModel(img).endsWith("uploads/user.png"));

            click(home, R.id.about_us);
            Activity about = next(home);
            assertTrue(about instanceof about_usActivity);
            assertTrue(text(about, R.id.version).contains("1.2"));

            click(home, R.id.exit);
            waitFor(home::isFinishing);
            // Logout clears the imei on the server, the saved username, and the file
            // Constants.load_file reads.
            assertEquals("", ShopServer.store().user(u[0]).optString("imei"));
            assertEquals("", home.getSharedPreferences("info", Context.MODE_PRIVATE).getString("username", ""));
            assertEquals("", Constants.load_file(home));
            Activity splash = next(home);
            assertTrue(splash instanceof SplashActivity);
            // The splash reached after logout shows layout_first.
            assertEquals(View.VISIBLE, splash.findViewById(R.id.layout_first).getVisibility());
        }
    }

    /** The screen goes (pause, stop, destroy) while the reply is on its way, held in the stopped queue. */
    static void leave(Activity home, RequestQueue queue) {
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        // Pause, stop and destroy, in the order Android would call them.
        instrumentation.callActivityOnPause(home);
        instrumentation.callActivityOnStop(home);
        instrumentation.callActivityOnDestroy(home);
        // Restarting only now releases the request held while stopped, so its reply meets a
        // destroyed screen.
        queue.start();
    }

    /** The user leaves the profile before its reply comes: no crash. */
    @Test
    public void profileReplyAfterLeaving() throws Exception {
        Activity home = loginWithDays("market1", "m1-pass");
        loaded();
        RequestQueue queue = Constants.queue(home);
        // While stopped, the queue holds the profile request the tab opens until leave restarts
        // it.
        queue.stop();
        ((BottomNavigationView) home.findViewById(R.id.navigation)).setSelectedItemId(4);
        shadowOf(Looper.getMainLooper()).idle();
        TextView name = home.findViewById(R.id.name);
        leave(home, queue);
        // name was taken before leaving; its text filling in shows the late reply was handled
        // without a crash.
        waitFor(() -> name.length() > 0);
    }

    /** The screen goes (a turn) before the logout's reply comes: the logout still ends at the start screen. */
    @Test
    public void logoutReplyAfterLeaving() throws Exception {
        Activity home = loginOnTab("market1", "m1-pass", 4);
        waitFor(() -> text(home, R.id.name).length() > 0);
        RequestQueue queue = Constants.queue(home);
        queue.stop();
        home.findViewById(R.id.exit).performClick();
        leave(home, queue);
        // The logout still reaches the server even though the screen is gone.
        waitFor(() -> "".equals(ShopServer.store().user("market1").optString("imei")));
        settle();
        assertEquals("", home.getSharedPreferences("info", Context.MODE_PRIVATE).getString("username", ""));
        assertTrue(next(home) instanceof SplashActivity);
    }

    @Test
    public void wholesalerLogoutAnsweredAfterLeavingTheTab() throws Exception {
        Activity home = loginOnTab("whole1", "w1-pass", 4);
        waitFor(() -> text(home, R.id.username).equals("whole1"));
        home.findViewById(R.id.exit).performClick();
        // The tab is left before the answer comes, so the person fragment is detached by then.
        ((BottomNavigationView) home.findViewById(R.id.navigation)).setSelectedItemId(0);
        // Finishing shows the logout reply still completes with the person fragment detached.
        waitFor(home::isFinishing);
        assertEquals("", home.getSharedPreferences("info", Context.MODE_PRIVATE).getString("username", ""));
        assertTrue(next(home) instanceof SplashActivity);
    }
}
