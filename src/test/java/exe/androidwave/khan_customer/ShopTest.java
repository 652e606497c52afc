package exe.androidwave.khan_customer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Paint;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.chip.Chip;
import com.smarteist.autoimageslider.SliderView;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

import exe.androidwave.khan_customer.Activity.category_clickActivity;
import exe.androidwave.khan_customer.Activity.show_details_productActivity;
import shopapi.ShopServer;

public class ShopTest extends AppTest {

    /** market1 with days, logged in from the start, on the shop tab with the front page loaded. */
    static Activity home() throws Exception {
        Activity home = loginWithDays("market1", "m1-pass");
        waitFor(() -> list(home, R.id.recyclerview_3).getAdapter() != null);
        return home;
    }

    static RecyclerView list(Activity a, int id) {
        return a.findViewById(id);
    }

    /** Taps a goods row and returns the details screen once its answer has been shown. */
    static Activity details(Activity from, RecyclerView rv, int i) {
        row(rv, i).findViewById(R.id.cardview).performClick();
        Activity d = next(from);
        assertTrue(d instanceof show_details_productActivity);
        loaded();
        return d;
    }

    @Test
    @SuppressWarnings("unchecked")
    public void frontPageShowsBannersCategoriesRowsAndOpensRows() throws Exception {
        Activity home = home();
        assertEquals(3, ((ViewPager) ((SliderView) home.findViewById(R.id.imageSlider)).getChildAt(0)).getAdapter().getCount());
        assertEquals(5, count(list(home, R.id.recyclerview_category)));
        assertEquals("Dairy", text(home, R.id.text_one));
        assertEquals("Snacks", text(home, R.id.text_three));
        RecyclerView drinks = list(home, R.id.recyclerview_2);
        assertEquals(Arrays.asList("Orange Juice 1L", "Mineral Water 0.5L", "Cola 1.5L", "Apple Juice 1L"), names(drinks));
        // Cola has a 25% group for all: struck price, new price, percent.
        View cola = row(drinks, 2);
        assertEquals("210,000 تومان", text(cola, R.id.price));
        assertTrue((((TextView) cola.findViewById(R.id.price)).getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
        assertEquals("157,500 تومان", text(cola, R.id.price_discount));
        assertEquals("25%", text(cola, R.id.discount));
        assertEquals(View.GONE, row(drinks, 0).findViewById(R.id.price_discount).getVisibility());
        // A holder that showed Cola, bound again to Orange Juice, looks like Orange Juice's own row.
        RecyclerView.Adapter a = drinks.getAdapter();
        RecyclerView.ViewHolder recycled = a.createViewHolder(drinks, 0);
        a.bindViewHolder(recycled, 2);
        a.bindViewHolder(recycled, 0);
        TextView price = recycled.itemView.findViewById(R.id.price), juice = row(drinks, 0).findViewById(R.id.price);
        assertEquals(juice.getPaintFlags(), price.getPaintFlags());
        assertEquals(juice.getCurrentTextColor(), price.getCurrentTextColor());
        assertEquals(juice.getTextSize(), price.getTextSize(), 0);
        assertEquals(View.GONE, recycled.itemView.findViewById(R.id.price_discount).getVisibility());
        assertEquals(View.GONE, recycled.itemView.findViewById(R.id.discount).getVisibility());
        // A category, a title and a "more" each open that category's list.
        row(list(home, R.id.recyclerview_category), 1).findViewById(R.id.linearlayout).performClick();
        for (int id : new int[]{0, R.id.text_two, R.id.more_two}) {
            if (id != 0) click(home, id);
            Activity list = next(home);
            assertTrue(list instanceof category_clickActivity);
            loaded();
            assertEquals("Drinks", text(list, R.id.text_category));
            assertEquals(4, count(list(list, R.id.recyclerview)));
        }
    }

    @Test
    public void searchListsPagesAndBackClosesPanel() throws Exception {
        Activity home = home();
        View panel = home.findViewById(R.id.linearlayout_search);
        RecyclerView rv = list(home, R.id.search_recyclerview);
        type(home, R.id.search, "e");
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertTrue(Constants.state_search);
        search(home, "e");
        assertEquals(Arrays.asList("Cheese 400g", "Butter 100g", "Cream 200g", "Apple Juice 1L"), names(rv));
        // Ten goods match: pages of 4, 4 and 2; a scroll past the last page adds nothing.
        scrollDown(rv);
        assertEquals(8, count(rv));
        scrollDown(rv);
        scrollDown(rv);
        scrollDown(rv);
        assertEquals(10, count(rv));
        assertEquals("Bleach 2L", names(rv).get(9));
        home.onBackPressed();
        assertEquals(View.GONE, panel.getVisibility());
        assertFalse(home.isFinishing());
    }

    @Test
    public void chipsFilterOneAtATimeAndFallBackToNoFilter() throws Exception {
        Activity home = home();
        RecyclerView rv = list(home, R.id.search_recyclerview);
        search(home, "e");
        Chip expensive = home.findViewById(R.id.chip_4), cheap = home.findViewById(R.id.chip_3);
        expensive.setChecked(true);
        loaded();
        assertEquals(Arrays.asList("Laundry Powder 3kg", "Butter 100g", "Chocolate Bar", "Cheese 400g"), names(rv));
        // Paging restarts with the filter: page 1 of the same order.
        scrollDown(rv);
        assertEquals("Beans Can", names(rv).get(4));
        cheap.setChecked(true);
        loaded();
        settle();
        assertFalse(expensive.isChecked());
        assertEquals(Arrays.asList("Mineral Water 0.5L", "Bleach 2L", "Cream 200g", "Apple Juice 1L"), names(rv));
        cheap.setChecked(false);
        loaded();
        settle();
        assertEquals(Arrays.asList("Cheese 400g", "Butter 100g", "Cream 200g", "Apple Juice 1L"), names(rv));
        // Discounted only: market1 has 10% on milk and 15% on cheese, everyone 25% on cola.
        ((Chip) home.findViewById(R.id.chip_5)).setChecked(true);
        loaded();
        assertEquals(Arrays.asList("Cheese 400g"), names(rv));
        View cheese = row(rv, 0);
        assertEquals("442,000 تومان", text(cheese, R.id.price_free));
        assertEquals("15%", text(cheese, R.id.discount));
    }

    /** A front page with two row titles (a third row not set): what came is shown and the wait ends. */
    @Test
    public void frontPageWithTwoTitlesEndsTheWait() throws Exception {
        ((JSONArray) ReflectionHelpers.getField(ShopServer.store(), "front")).remove(2);
        Activity home = loginWithDays("market1", "m1-pass");
        waitFor(() -> list(home, R.id.recyclerview_2).getAdapter() != null);
        settle();
        assertFalse(isShowing(ShadowDialog.getLatestDialog()));
        assertEquals("Drinks", text(home, R.id.text_two));
    }

    /** A new search after a short scroll (the next page chosen, not yet asked for) pages on from its first page. */
    @Test
    public void newSearchAfterShortScrollPagesOn() throws Exception {
        Activity home = home();
        RecyclerView rv = list(home, R.id.search_recyclerview);
        search(home, "e");
        laid(rv, 300).scrollBy(0, 1);
        search(home, "e");
        scrollDown(rv);
        assertEquals(Arrays.asList("Cheese 400g", "Butter 100g", "Cream 200g", "Apple Juice 1L",
                "Mineral Water 0.5L", "Orange Juice 1L", "Chocolate Bar", "Laundry Powder 3kg"), names(rv));
    }
}
