package exe.androidwave.khan_customer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;

import exe.androidwave.khan_customer.Activity.show_details_majorActivity;

/** Job 11: the wholesalers list (search, clearing, paging) and a wholesaler's page. */
public class WholesalersTest extends AppTest {

    /** Logs in as a user given days and opens tab i of HomeActivity. */
    static Activity tab(String user, String pass, int i) throws Exception {
        giveDays(user, 30);
        Activity home = login(user, pass);
        ((BottomNavigationView) home.findViewById(R.id.navigation)).setSelectedItemId(i);
        shadowOf(Looper.getMainLooper()).idle();
        return home;
    }

    static int count(RecyclerView rv) {
        return rv.getAdapter() == null ? 0 : rv.getAdapter().getItemCount();
    }

    /** Lays the list out 1080 px wide and h px high, so the rows in view are bound. */
    static RecyclerView laid(RecyclerView rv, int h) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, h);
        return rv;
    }

    /** The row at pos (laid out first), or a view in it. */
    static View row(RecyclerView rv, int pos, int id) {
        rv.scrollToPosition(pos);
        View v = laid(rv, 4000).findViewHolderForAdapterPosition(pos).itemView;
        return id == 0 ? v : v.findViewById(id);
    }

    static String text(RecyclerView rv, int pos, int id) {
        return ((TextView) row(rv, pos, id)).getText().toString();
    }

    /** Scrolls a short list down to its end, as a user's swipe does. */
    static void scrollDown(RecyclerView rv) {
        laid(rv, 200).scrollBy(0, 100000);
    }

    static void search(Activity a, String key) {
        EditText search = a.findViewById(R.id.search);
        search.setText(key);
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    @Test
    public void listSearchClearPageAndOpenWholesaler() throws Exception {
        Activity home = tab("market1", "m1-pass", 1);
        RecyclerView rv = home.findViewById(R.id.major_fragment_recyclerview);
        waitFor(() -> count(rv) == 4);
        assertEquals("Behrooz  Jafari", text(rv, 0, R.id.name));
        assertEquals("Jafari Dairy Wholesale", text(rv, 0, R.id.seller_name));
        scrollDown(rv);
        waitFor(() -> count(rv) == 5);
        assertEquals("Clean House", text(rv, 4, R.id.nick_name));

        search(home, "drinks");
        waitFor(() -> count(rv) == 1);
        assertEquals("Nima  Sadeghi", text(rv, 0, R.id.name));
        ((EditText) home.findViewById(R.id.search)).setText("");
        waitFor(() -> count(rv) == 4);
        assertEquals("Behrooz  Jafari", text(rv, 0, R.id.name));

        row(rv, 0, 0).performClick();
        Activity page = next(home);
        assertEquals(show_details_majorActivity.class, page.getClass());
        TextView name = page.findViewById(R.id.name);
        waitFor(() -> name.length() > 0);
        assertEquals("Behrooz   Jafari", name.getText().toString());
        assertEquals("Jafari Dairy Wholesale", ((TextView) page.findViewById(R.id.name_seller)).getText().toString());
        assertEquals("Tabriz,Unit 5, Market Hall", ((TextView) page.findViewById(R.id.address)).getText().toString());
        assertEquals("09130000006", ((TextView) page.findViewById(R.id.phone)).getText().toString());
        RecyclerView cats = page.findViewById(R.id.recyclerview_category);
        assertEquals(2, count(cats));
        assertEquals("Drinks", text(cats, 1, R.id.name));
        RecyclerView goods = page.findViewById(R.id.recyclerview_goods);
        waitFor(() -> count(goods) == 4);
        assertEquals("Milk 1L", text(goods, 0, R.id.name));
        scrollDown(goods);
        waitFor(() -> count(goods) == 7);
        assertEquals("Apple Juice 1L", text(goods, 6, R.id.name));
    }

    /** A search's further pages are added under the first, with the same key. */
    @Test
    public void searchPagesAppend() throws Exception {
        Activity home = tab("market1", "m1-pass", 1);
        RecyclerView rv = home.findViewById(R.id.major_fragment_recyclerview);
        waitFor(() -> count(rv) == 4);
        search(home, "a");
        waitFor(() -> count(rv) == 4);
        scrollDown(rv);
        waitFor(() -> count(rv) == 5);
        settle();
        assertEquals(5, count(rv));
        assertEquals("Behrooz  Jafari", text(rv, 0, R.id.name));
        assertEquals("Parisa  Ebrahimi", text(rv, 4, R.id.name));
    }
}
