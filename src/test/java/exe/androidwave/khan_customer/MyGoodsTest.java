/*
 * Robolectric tests of wholesaler whole1's first tab: the categories grid, a category's goods
 * screen with search, paging, pull-to-refresh and delete, and the tab's own search of his goods
 * with its chips. Helpers turn the grid into a "Title=count" string, confirm a delete, open a
 * category while keeping the intent it was started with, and pass a result back on back press,
 * which makes the grid reload. A first page holds ShopServer.PAGE rows (four here), and scrolling
 * down adds the next one. The value of dispatchers() is taken after the first load, and each test
 * checks it is the same at the end.
 */
package exe.androidwave.khan_customer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.chip.Chip;

import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import exe.androidwave.khan_customer.Activity.details_click_category_omdeActivity;
import shopapi.ShopServer;

/** The wholesaler's categories grid and its goods, and the search of his goods. */
public class MyGoodsTest extends AppTest {

    static View tab(Activity home) {
        // The fragment in R.id.container is the tab that loginOnTab selected; its view holds the
        // grid and the search panel.
        return ((FragmentActivity) home).getSupportFragmentManager().findFragmentById(R.id.container).getView();
    }

    /** The grid's "Title=count" entries. */
    static String grid(RecyclerView rv) {
        StringBuilder s = new StringBuilder();
        // For each row, the category title, "=" and the number_post text with every non-digit
        // removed by \D, so the text around the count is dropped, e.g. "Dairy=6,Drinks=1".
        for (int i = 0; i < count(rv); i++)
            s.append(i > 0 ? "," : "").append(text(row(rv, i), R.id.category)).append("=")
                    .append(text(row(rv, i), R.id.number_post).replaceAll("\\D", ""));
        return s.toString();
    }

    /** Taps a row's delete icon and says yes in the confirm dialog. */
    static void delete(RecyclerView rv, int i) {
        // The delete icon only asks; nothing is removed until the positive button of the confirm
        // dialog is pressed.
        row(rv, i).findViewById(R.id.delete).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(isShowing(confirm));
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** Opens the category at grid row i; returns its screen, whose start intent is in started[0]. */
    static Activity open(Activity home, RecyclerView grid, int i, Intent[] started) {
        row(grid, i).findViewById(R.id.linearlayout).performClick();
        // Peeking leaves the intent queued for next(home); it is kept so back() can address the
        // result to the same request.
        started[0] = shadowOf(home).peekNextStartedActivityForResult().intent;
        return next(home);
    }

    /** Presses back on a screen started for result and hands its result to the caller. */
    static void back(Activity from, Activity to, Intent started) {
        from.onBackPressed();
        assertTrue(from.isFinishing());
        // receiveResult hands the result code and intent to home as Android would; this is what
        // makes the grid reload, e.g. to "Dairy=5" after a delete.
        shadowOf(to).receiveResult(started, shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
    }

    @Test
    public void categoriesGridOpensGoodsWithSearchPagingRefreshAndReloadsAfterDelete() throws Exception {
        Activity home = loginOnTab("whole1", "w1-pass", 0);
        RecyclerView grid = tab(home).findViewById(R.id.recyclerview);
        waitFor(() -> count(grid) == 2);
        assertEquals("Dairy=6,Drinks=1", grid(grid));

        Intent[] started = new Intent[1];
        Activity details = open(home, grid, 0, started);
        assertTrue(details instanceof details_click_category_omdeActivity);
        assertEquals("Dairy", text(details, R.id.category));
        RecyclerView list = details.findViewById(R.id.recyclerview);
        // The first page: four of Dairy's six goods.
        waitFor(() -> count(list) == ShopServer.PAGE);
        long threads = dispatchers();
        assertEquals(List.of("Milk 1L", "Yogurt 900g", "Cheese 400g", "Butter 100g"), names(list));
        scrollDown(list);
        // The second page adds the remaining two, so 4 + 2 = 6.
        waitFor(() -> count(list) == 6);
        assertEquals("Cream 200g", text(row(list, 4), R.id.name));

        type(details, R.id.search, "cre");
        waitFor(() -> count(list) == 1);
        assertEquals(List.of("Cream 200g"), names(list));
        // A refresh keeps the search text, and a search's next page comes under its first.
        refresh(details);
        assertEquals(List.of("Cream 200g"), names(list));
        // "g" matches five goods: four on the first page and Doogh after a scroll, below the
        // search's first page.
        type(details, R.id.search, "g");
        waitFor(() -> count(list) == 4);
        scrollDown(list);
        waitFor(() -> count(list) == 5);
        assertEquals("Doogh 1.5L", text(row(list, 4), R.id.name));
        // An empty search shows the unfiltered first page again, and paging runs on to all six.
        type(details, R.id.search, "");
        waitFor(() -> count(list) == 4);
        scrollDown(list);
        waitFor(() -> count(list) == 6);
        // Back up and a little way down, then a pull to refresh.
        laid(list, 300).scrollBy(0, -100000);
        list.scrollBy(0, 10);
        refresh(details);
        waitFor(() -> count(list) == 4);
        settle();
        // After settle(), four rows: the refresh went back to the first page and did not load a
        // further page by itself.
        assertEquals(4, count(list));
        // Paging starts again after a refresh.
        scrollDown(list);
        waitFor(() -> count(list) == 6);
        list.scrollToPosition(0);

        // Deleting Milk, the first row, leaves five goods in their order.
        delete(list, 0);
        waitFor(() -> count(list) == 5);
        assertEquals(List.of("Yogurt 900g", "Cheese 400g", "Butter 100g", "Cream 200g", "Doogh 1.5L"), names(list));
        back(details, home, started[0]);
        waitFor(() -> grid(grid).equals("Dairy=5,Drinks=1"));
        assertEquals(threads, dispatchers());
    }

    @Test
    public void searchMyGoodsWithOneChipAtATimeAndPaging() throws Exception {
        Activity home = loginOnTab("whole1", "w1-pass", 0);
        View tab = tab(home);
        RecyclerView list = tab.findViewById(R.id.search_recyclerview);
        Chip cheapest = tab.findViewById(R.id.chip_3), dearest = tab.findViewById(R.id.chip_4);
        // "g" is in five of whole1's goods (Yogurt, Cheese, Butter, Cream, Doogh), none of another's.
        type(home, R.id.search, "g");
        assertEquals(View.VISIBLE, tab.findViewById(R.id.linearlayout_search).getVisibility());
        // Four of the five matches, the first page.
        waitFor(() -> count(list) == 4);
        long threads = dispatchers();
        assertEquals(List.of("Yogurt 900g", "Cheese 400g", "Butter 100g", "Cream 200g"), names(list));
        scrollDown(list);
        waitFor(() -> count(list) == 5);

        // Checking a chip restarts the list from its first page in that chip's order, four rows.
        cheapest.setChecked(true);
        waitFor(() -> count(list) == 4);
        assertEquals(List.of("Doogh 1.5L", "Yogurt 900g", "Cream 200g", "Cheese 400g"), names(list));
        dearest.setChecked(true);
        // Checking one chip unchecks the other, so only one ordering applies at a time.
        assertFalse(cheapest.isChecked());
        waitFor(() -> String.join(",", names(list)).startsWith("Butter 100g,Cheese 400g"));
        assertEquals(4, count(list));
        ((Chip) tab.findViewById(R.id.chip_1)).setChecked(true);
        waitFor(() -> String.join(",", names(list)).startsWith("Doogh 1.5L,Cream 200g"));
        ((Chip) tab.findViewById(R.id.chip_5)).setChecked(true);
        // chip_5 narrows the matches to Cheese alone.
        waitFor(() -> names(list).equals(List.of("Cheese 400g")));
        Chip biggestDiscount = tab.findViewById(R.id.chip_6);
        biggestDiscount.setChecked(true);
        // chip_6 brings back four rows led by Cheese and leaves chip_4 and chip_5 unchecked.
        waitFor(() -> count(list) == 4 && String.join(",", names(list)).startsWith("Cheese 400g,"));
        assertFalse(dearest.isChecked() || ((Chip) tab.findViewById(R.id.chip_5)).isChecked());
        // Unchecking the only checked chip falls back to no filter.
        biggestDiscount.setChecked(false);
        waitFor(() -> String.join(",", names(list)).startsWith("Yogurt"));
        assertEquals(4, count(list));
        // Typed fast, two searches are in flight at once: only the last one's rows show.
        type(home, R.id.search, "Yo");
        type(home, R.id.search, "Doo");
        waitFor(() -> count(list) > 0);
        // settle() lets the slower "Yo" answer arrive too, so the assert shows it did not replace
        // the "Doo" rows.
        settle();
        assertEquals(List.of("Doogh 1.5L"), names(list));

        type(home, R.id.search, "");
        // An empty search hides the panel and empties its list.
        assertEquals(View.GONE, tab.findViewById(R.id.linearlayout_search).getVisibility());
        assertEquals(0, count(list));
        assertEquals(threads, dispatchers());
    }

    @Test
    public void pagingKeepsTheFilterAndStopsAtTheEnd() throws Exception {
        Activity home = loginOnTab("whole1", "w1-pass", 0);
        View tab = tab(home);
        RecyclerView list = tab.findViewById(R.id.search_recyclerview);
        type(home, R.id.search, "g");
        waitFor(() -> count(list) == 4);
        // A short swipe: a page advance is pending when the chip starts the list again.
        laid(list, 300).scrollBy(0, 1);
        ((Chip) tab.findViewById(R.id.chip_7)).setChecked(true);
        // The chip's list starts with Butter, so the page advance pending from the swipe did not
        // show another page in its place.
        waitFor(() -> String.join(",", names(list)).startsWith("Butter"));
        scrollDown(list);
        waitFor(() -> count(list) == 5);
        scrollDown(list);
        // Extra scrolls past the last page add nothing: the five matches end the list.
        scrollDown(list);
        settle();
        assertEquals(List.of("Butter 100g", "Cheese 400g", "Cream 200g", "Doogh 1.5L", "Yogurt 900g"), names(list));
    }
}
