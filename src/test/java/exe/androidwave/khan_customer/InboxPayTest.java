/*
 * Checks a supermarket's inbox tab and the subscription screens for both account kinds. allSeen
 * reads the inbox adapter's private data list through ReflectionHelpers and holds when every row's
 * flag equals "1"; the inbox test waits on it after the rows show and checks it again after a
 * refresh. Another test empties and refills ShopServer's posts store to switch between the list
 * and the empty note. payFrom and payPage go from the subscription tab to payActivity and then to
 * the browser intent whose query parameters are asserted.
 */
package exe.androidwave.khan_customer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import exe.androidwave.khan_customer.Activity.payActivity;
import exe.androidwave.khan_customer.Activity.show_view_super_market;
import exe.androidwave.khan_customer.model.data_chat_super;
import shopapi.ShopServer;

/** The supermarket's inbox, and the subscription and payment page. */
public class InboxPayTest extends AppTest {

    static boolean allSeen(RecyclerView rv) {
        // Reads the adapter's field named data by reflection, so a rename of that field breaks
        // this helper.
        List<data_chat_super> rows = ReflectionHelpers.getField(rv.getAdapter(), "data");
        return rows.stream().allMatch(c -> c.getFlag().equals("1"));
    }

    @Test
    public void inboxGroupsByDateMarksSeenAndRefreshes() throws Exception {
        Activity home = loginOnTab("market1", "m1-pass", 2);
        RecyclerView rv = home.findViewById(R.id.recyclerview);
        waitFor(() -> count(rv) == 4);
        long threads = dispatchers();
        // Dates 03/10, 03/11, 03/11, 03/12: a header on each new date only.
        String[] headers = {"2024/03/10", "2024/03/11", null, "2024/03/12"};
        // A header is shown only when a row's date differs from the previous row's; index 2 shares
        // its date with index 1, hence null and GONE.
        for (int i = 0; i < 4; i++) {
            View header = row(rv, i).findViewById(R.id.linearlayout);
            assertEquals(headers[i] == null ? View.GONE : View.VISIBLE, header.getVisibility());
            if (headers[i] != null) assertEquals(headers[i], text(row(rv, i), R.id.date));
        }
        assertEquals("Behrooz  Jafari", text(row(rv, 1), R.id.name));
        assertEquals("Milk discount for our regular buyers this week.", text(row(rv, 1), R.id.text_twiit));
        // All four rows are marked seen after they are shown.
        waitFor(() -> allSeen(rv));
        // Marking the four rows seen starts no request threads of its own.
        assertEquals(threads, dispatchers());

        // The wholesaler's "who saw it" screen for post 2 (its list puts the post in Constants.tid).
        Constants.tid = "2";
        Activity seen = Robolectric.buildActivity(show_view_super_market.class).setup().get();
        RecyclerView viewers = seen.findViewById(R.id.recyclerview);
        waitFor(() -> count(viewers) == 1);
        assertEquals("Ali Rezaei", text(row(viewers, 0), R.id.name_super));

        // Pull to refresh: the list comes again, once, already seen.
        RecyclerView.Adapter<?> before = rv.getAdapter();
        refresh(home);
        waitFor(() -> rv.getAdapter() != before);
        assertEquals(4, count(rv));
        // After the refresh the rows come back already flagged seen.
        assertTrue(allSeen(rv));
    }

    /** An empty inbox shows its note; posts that come later show on a refresh, and the note when they go. */
    @Test
    public void inboxShowsPostsAfterAnEmptyReply() throws Exception {
        List<Object> posts = ReflectionHelpers.getField(ShopServer.store(), "posts");
        // A copy of the seeded posts is kept, so the store can be emptied and refilled inside the
        // test.
        List<Object> seed = new ArrayList<>(posts);
        posts.clear();
        Activity home = loginOnTab("market1", "m1-pass", 2);
        RecyclerView rv = home.findViewById(R.id.recyclerview);
        View note = home.findViewById(R.id.no_text);
        // With no posts the list is hidden.
        waitFor(() -> rv.getVisibility() == View.GONE);
        // Refilling the store and refreshing brings all four posts back and hides the note;
        // emptying it again hides the list and shows the note.
        posts.addAll(seed);
        refresh(home);
        waitFor(() -> count(rv) == 4);
        assertEquals(View.VISIBLE, rv.getVisibility());
        assertEquals(View.GONE, note.getVisibility());
        posts.clear();
        refresh(home);
        waitFor(() -> rv.getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, note.getVisibility());
    }

    static Activity payFrom(Activity home) {
        TextView days = home.findViewById(R.id.day);
        // The day count is filled in only once its reply arrives, so the wait precedes the check
        // of 30.
        waitFor(() -> days.length() > 0);
        assertEquals("30", days.getText().toString());
        click(home, R.id.btn_credit);
        Activity pay = next(home);
        assertEquals(payActivity.class, pay.getClass());
        RecyclerView plans = pay.findViewById(R.id.recyclerview);
        // Waits for four plans and for no dialog still showing, so a later dialog check sees only
        // one opened by a tap.
        waitFor(() -> count(plans) == 4 && !isShowing(ShadowDialog.getLatestDialog()));
        return pay;
    }

    static Uri payPage(Activity pay, int plan) {
        row(pay.findViewById(R.id.recyclerview), plan).performClick();
        // A plan tap starts a VIEW intent to the payment page and finishes payActivity.
        Intent browser = shadowOf(pay).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertTrue(pay.isFinishing());
        return browser.getData();
    }

    @Test
    public void subscriptionPlansOpenPaymentPage() throws Exception {
        Activity pay = payFrom(loginOnTab("market1", "m1-pass", 3));
        RecyclerView plans = pay.findViewById(R.id.recyclerview);
        assertEquals("One month", text(row(plans, 0), R.id.description));
        assertEquals("30 روز", text(row(plans, 0), R.id.day));
        assertEquals("50000 تومان", text(row(plans, 0), R.id.price));

        // The fourth plan opens a dialog rather than the payment page, so no activity is started.
        row(plans, 3).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(isShowing(dialog));
        assertTrue(latestDialogText().length() > 0);
        assertNull(shadowOf(pay).getNextStartedActivity());

        Uri page = payPage(pay, 1);
        // Plan 1 sends its amount, description and the account's contact details as query
        // parameters, plus sid and aid.
        assertEquals("135000", page.getQueryParameter("Amount"));
        assertEquals("Three months", page.getQueryParameter("Description"));
        assertEquals("sun@example.com", page.getQueryParameter("Email"));
        assertEquals("09120000001", page.getQueryParameter("Mobile"));
        assertEquals("1", page.getQueryParameter("sid"));
        assertEquals("2", page.getQueryParameter("aid"));
    }

    /** The wholesaler's tab is its own fragment; payActivity then keeps its back button. */
    @Test
    public void wholesalerSubscriptionTab() throws Exception {
        Activity pay = payFrom(loginOnTab("whole1", "w1-pass", 3));
        // For the wholesaler the back button area stays visible.
        assertEquals(View.VISIBLE, pay.findViewById(R.id.relative_button).getVisibility());
        Uri page = payPage(pay, 0);
        assertEquals("jafari@example.com", page.getQueryParameter("Email"));
        // The wholesaler's account yields sid 6, and plan 0 yields aid 1.
        assertEquals("6", page.getQueryParameter("sid"));
        assertEquals("1", page.getQueryParameter("aid"));
    }
}
