/*
 * Robolectric tests of wholesaler whole1's posts tab: each post's seen count, the list of
 * supermarkets that saw a post, deleting a post, and writing a new one to chosen supermarkets or
 * to all of them through send_post_omdeActivity. The helpers chain: posts logs in on the third tab
 * and waits for its two posts; pick opens the supermarket picker and filters it by search; send
 * taps the send button and keeps the intent that started the send screen; sent writes TEXT, sends,
 * passes the send screen's result back to home and waits for the reloaded list. Each test after
 * that changes only what it checks.
 */
package exe.androidwave.khan_customer;

import static exe.androidwave.khan_customer.DiscountTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import shopapi.ShopServer;

/** The wholesaler's posts (fragment_omde.chat) and send_post_omdeActivity. */
public class PostsTest extends AppTest {
    /**
     * Long enough to be accepted, unlike "too short", which shortTextAndTheLastChosenAreRefused
     * has refused.
     */
    static final String TEXT = "Fresh butter arrives on Monday.";

    /** whole1 (given days) on its third tab, its two posts listed. */
    static Activity posts() throws Exception {
        Activity home = loginOnTab("whole1", "w1-pass", 2);
        waitFor(() -> count(home.findViewById(R.id.recyclerview_post)) == 2);
        return home;
    }

    /** Opens the picker and types key into its search; the filtered list. */
    static RecyclerView pick(Activity home, String key, int rows) {
        click(home, R.id.fb_send_post);
        RecyclerView markets = home.findViewById(R.id.recyclerview);
        // All five supermarkets load before the search, so the count after typing reflects the
        // filter.
        waitFor(() -> count(markets) == 5);
        type(home, R.id.search, key);
        waitFor(() -> count(markets) == rows);
        return markets;
    }

    /** Taps the send button, returns send_post_omdeActivity with its launching intent in started[0]. */
    static Activity send(Activity home, Intent[] started) {
        click(home, R.id.floating);
        // The assignment inside the condition keeps the intent as soon as one is started; peeking
        // leaves it for next(home).
        waitFor(() -> (started[0] = shadowOf(home).peekNextStartedActivity()) != null);
        return next(home);
    }

    /** Sends TEXT, hands the result back to the home screen as Android does, and waits for the reload. */
    static RecyclerView sent(Activity home, Activity send, Intent started, int rows) {
        type(send, R.id.post, TEXT);
        click(send, R.id.btn_send);
        waitFor(send::isFinishing);
        // Without this result the home screen would not reload and the new post would never
        // appear.
        shadowOf(home).receiveResult(started, shadowOf(send).getResultCode(), shadowOf(send).getResultIntent());
        RecyclerView list = home.findViewById(R.id.recyclerview_post);
        waitFor(() -> count(list) == rows);
        assertEquals(View.VISIBLE, list.getVisibility());
        // The new post comes last in the list, at index rows - 1.
        assertEquals(TEXT, texts(list, R.id.text).get(rows - 1));
        return list;
    }

    @Test
    public void seenDeletedAndWrittenToChosenSupermarkets() throws Exception {
        Activity home = posts();
        RecyclerView list = home.findViewById(R.id.recyclerview_post);
        // The first post was seen by one supermarket, the second by none; opening the first lists
        // Sara Karimi.
        assertEquals(List.of("1", "0"), texts(list, R.id.view_super_market));
        tap(list, 0, R.id.relativelayout);
        Activity seen = next(home);
        waitFor(() -> count(seen.findViewById(R.id.recyclerview)) == 1);
        assertEquals(List.of("Sara Karimi"), texts(seen.findViewById(R.id.recyclerview), R.id.name_super));

        // The second post goes only after the confirm dialog's positive button.
        tap(list, 1, R.id.delete);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> count(list) == 1);

        RecyclerView markets = pick(home, "re", 2);
        assertEquals(List.of("Ali Rezaei", "Reza Ahmadi"), texts(markets, R.id.name_super));
        // Reza Ahmadi is chosen before the search changes to "sara", and both choices reach the
        // send screen.
        tap(markets, 1, R.id.linear);
        type(home, R.id.search, "sara");
        waitFor(() -> count(markets) == 1);
        tap(markets, 0, R.id.linear);
        assertTrue(((CheckBox) row(markets, 0).findViewById(R.id.select_super_market)).isChecked());
        Intent[] started = new Intent[1];
        Activity send = send(home, started);
        RecyclerView chosen = send.findViewById(R.id.recyclerview_show_supermarket);
        assertEquals(List.of("Reza Ahmadi", "Sara Karimi"), texts(chosen, R.id.name));
        sent(home, send, started[0], 2);
        // The deleted post is gone and the new one is seen by nobody, so the counts read "1", "0"
        // again.
        assertEquals(List.of("1", "0"), texts(list, R.id.view_super_market));
    }

    @Test
    public void toAllFromTheRow() throws Exception {
        Activity home = posts();
        click(home, R.id.fb_send_post);
        // Tapping the "all" row checks its box and shows a dialog; the send screen then hides the
        // list of chosen supermarkets.
        click(home, R.id.linear_checkbox_all);
        assertTrue(((CheckBox) home.findViewById(R.id.checkbox_all)).isChecked());
        assertTrue(isShowing(ShadowDialog.getLatestDialog()));
        Intent[] started = new Intent[1];
        Activity send = send(home, started);
        assertEquals(View.GONE, send.findViewById(R.id.recyclerview_show_supermarket).getVisibility());
        // Nothing was deleted, so the new post is the third row.
        sent(home, send, started[0], 3);
    }

    @Test
    public void pickerStaysUsableWhenTheMarketsFailToLoad() throws Exception {
        Activity home = posts();
        // The stand-in fails list_supermarket.php, an error to the app.
        ShopServer.failing.add("list_supermarket.php");
        click(home, R.id.fb_send_post);
        loaded();
        type(home, R.id.search, "re");
        click(home, R.id.relative_button);
        assertEquals(View.VISIBLE, home.findViewById(R.id.recyclerview_post).getVisibility());
        // Closing brings back the posts list and hides layout_down.
        assertEquals(View.GONE, home.findViewById(R.id.layout_down).getVisibility());
    }

    @Test
    public void shortTextAndTheLastChosenAreRefused() throws Exception {
        Activity home = posts();
        RecyclerView markets = pick(home, "re", 2);
        tap(markets, 0, R.id.linear);
        tap(markets, 1, R.id.linear);
        Intent[] started = new Intent[1];
        Activity send = send(home, started);
        RecyclerView chosen = send.findViewById(R.id.recyclerview_show_supermarket);
        // Removing one of two chosen supermarkets is allowed; removing the last one is refused
        // with a toast and the list stays.
        tap(chosen, 0, R.id.delete);
        assertEquals(List.of("Reza Ahmadi"), texts(chosen, R.id.name));
        tap(chosen, 0, R.id.delete);
        assertTrue(toast().contains("حداقل"));
        assertEquals(List.of("Reza Ahmadi"), texts(chosen, R.id.name));

        // Too short a text is refused with a toast and the screen stays open; sending TEXT then
        // adds a third post.
        type(send, R.id.post, "too short");
        click(send, R.id.btn_send);
        assertTrue(toast().contains("کوچک"));
        settle();
        assertFalse(send.isFinishing());
        sent(home, send, started[0], 3);
    }
}
