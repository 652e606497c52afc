package exe.androidwave.khan_customer;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;

import exe.androidwave.khan_customer.Activity.show_details_majorActivity;
import shopapi.ShopServer;

/** The wholesalers list (search, clearing, paging) and a wholesaler's page. */
public class WholesalersTest extends AppTest {

    @Test
    public void listSearchClearPageAndOpenWholesaler() throws Exception {
        Activity home = loginOnTab("market1", "m1-pass", 1);
        RecyclerView rv = home.findViewById(R.id.major_fragment_recyclerview);
        // Four rows is one page: ShopServer.PAGE is 4 and page_number 0 covers rows 0 to 3.
        waitFor(() -> count(rv) == 4);
        assertEquals("Behrooz  Jafari", text(row(rv, 0), R.id.name));
        assertEquals("Jafari Dairy Wholesale", text(row(rv, 0), R.id.seller_name));
        scrollDown(rv);
        // Page 1 starts at row 4, and with five wholesalers it ends at min(5, 8) = 5. That adds
        // one row and marks the list complete.
        waitFor(() -> count(rv) == 5);
        assertEquals("Clean House", text(row(rv, 4), R.id.nick_name));

        search(home, "drinks");
        waitFor(() -> count(rv) == 1);
        assertEquals("Nima  Sadeghi", text(row(rv, 0), R.id.name));
        // An empty key matches every wholesaler, so the list returns to the unfiltered first page
        // of four.
        type(home, R.id.search, "");
        waitFor(() -> count(rv) == 4);
        assertEquals("Behrooz  Jafari", text(row(rv, 0), R.id.name));

        row(rv, 0).performClick();
        Activity page = next(home);
        assertEquals(show_details_majorActivity.class, page.getClass());
        TextView name = page.findViewById(R.id.name);
        waitFor(() -> name.length() > 0);
        assertEquals("Behrooz   Jafari", name.getText().toString());
        assertEquals("Jafari Dairy Wholesale", text(page, R.id.name_seller));
        assertEquals("Tabriz,Unit 5, Market Hall", text(page, R.id.address));
        assertEquals("09130000006", text(page, R.id.phone));
        RecyclerView cats = page.findViewById(R.id.recyclerview_category);
        // No wait is needed here: the categories come in the same list_major_for_seller answer as
        // the name awaited above.
        assertEquals(2, count(cats));
        assertEquals("Drinks", text(row(cats, 1), R.id.name));
        RecyclerView goods = page.findViewById(R.id.recyclerview_goods);
        waitFor(() -> count(goods) == 4);
        assertEquals("Milk 1L", text(row(goods, 0), R.id.name));
        scrollDown(goods);
        // This wholesaler has seven goods, so page 1 adds rows 4 to 6.
        waitFor(() -> count(goods) == 7);
        assertEquals("Apple Juice 1L", text(row(goods, 6), R.id.name));
    }

    /** A wholesaler's next page that fails to arrive is asked for again by the next scroll. */
    @Test
    public void failedPageOfWholesalerLoadsOnNextScroll() throws Exception {
        Activity home = loginOnTab("market1", "m1-pass", 1);
        RecyclerView rv = home.findViewById(R.id.major_fragment_recyclerview);
        waitFor(() -> count(rv) == 4);
        row(rv, 0).performClick();
        Activity page = next(home);
        RecyclerView goods = page.findViewById(R.id.recyclerview_goods);
        waitFor(() -> count(goods) == 4);
        // Recorded so that the last assertion can check that the failure and the retry left
        // dispatchers() unchanged.
        long threads = dispatchers();
        // Requests to this endpoint now get a 500 answer, so the next goods page fails.
        ShopServer.failing.add("list_major_for_seller.php");
        scrollDown(goods);
        assertEquals("اتصال خود به اینترنت را بررسی کنید", toast());
        ShopServer.failing.clear();
        // Moves up first so that the next scrollDown really scrolls, because a list already at its
        // end does not move further.
        goods.scrollBy(0, -100);
        scrollDown(goods);
        waitFor(() -> count(goods) == 7);
        assertEquals("Apple Juice 1L", text(row(goods, 6), R.id.name));
        assertEquals(threads, dispatchers());
    }

    /** A search's further pages are added under the first, with the same key. */
    @Test
    public void searchPagesAppend() throws Exception {
        Activity home = loginOnTab("market1", "m1-pass", 1);
        RecyclerView rv = home.findViewById(R.id.major_fragment_recyclerview);
        waitFor(() -> count(rv) == 4);
        // The key "a" still matches five wholesalers, so the search keeps two pages: four rows,
        // then one.
        search(home, "a");
        waitFor(() -> count(rv) == 4);
        scrollDown(rv);
        waitFor(() -> count(rv) == 5);
        settle();
        // Checked again after settle(), so a second copy of page 1 arriving late would fail the
        // test.
        assertEquals(5, count(rv));
        assertEquals("Behrooz  Jafari", text(row(rv, 0), R.id.name));
        assertEquals("Parisa  Ebrahimi", text(row(rv, 4), R.id.name));
    }

    /** A pull to refresh loads the list again from its first page; paging then goes on from there. */
    @Test
    public void refreshReloadsFirstPage() throws Exception {
        Activity home = loginOnTab("market1", "m1-pass", 1);
        RecyclerView rv = home.findViewById(R.id.major_fragment_recyclerview);
        waitFor(() -> count(rv) == 4);
        scrollDown(rv);
        waitFor(() -> count(rv) == 5);
        // Changes the stored name directly, so seeing it below proves the refresh fetched the list
        // again.
        ShopServer.store().user("whole1").put("name", "Bahram");
        refresh(home);
        // The count falls from 5 back to 4 because a refresh replaces the list with page 0 instead
        // of adding rows to it.
        waitFor(() -> count(rv) == 4);
        assertEquals("Bahram  Jafari", text(row(rv, 0), R.id.name));
        scrollDown(rv);
        // The next scroll asks for page 1 again, so paging restarted from the refreshed first
        // page.
        waitFor(() -> count(rv) == 5);
    }
}
