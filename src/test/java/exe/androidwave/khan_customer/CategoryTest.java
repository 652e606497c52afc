/*
 * Drives the category goods list (category_clickActivity) under Robolectric, reached either from
 * the shop screen's first row or from an intent carrying a category and an mid extra. The static
 * helpers are shared steps. dairy clicks the row's button and checks which activity started. check
 * flips a chip and waits with loaded(). upAndALittleDown puts the list near its top. The tests
 * compare row names and counts after paging, searching, refreshing and chip filtering, and the
 * last one reads the details screen opened from a row.
 */
package exe.androidwave.khan_customer;

import static exe.androidwave.khan_customer.ShopTest.details;
import static exe.androidwave.khan_customer.ShopTest.home;
import static exe.androidwave.khan_customer.ShopTest.list;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.chip.Chip;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;

import exe.androidwave.khan_customer.Activity.category_clickActivity;

public class CategoryTest extends AppTest {

    /** The Dairy list opened from the shop's first row ("more"). */
    static Activity dairy(Activity home) {
        click(home, R.id.more_one);
        // next(home) is read right after the click, so it returns the activity that click started.
        Activity list = next(home);
        assertTrue(list instanceof category_clickActivity);
        // Waiting here means callers get a list that already holds its first page, not an empty
        // one.
        loaded();
        return list;
    }

    static void check(Activity a, int chip, boolean on) {
        ((Chip) a.findViewById(chip)).setChecked(on);
        loaded();
    }

    /** Back to the list's top, then a little way down: the next page is counted but not yet at the end. */
    static void upAndALittleDown(RecyclerView rv) {
        // The -100000 offset overshoots on purpose, so the list lands on row 0 however many pages
        // are loaded; laid(rv, 300) comes first so there is a laid-out list to scroll.
        laid(rv, 300).scrollBy(0, -100000);
        rv.scrollBy(0, 10);
    }

    @Test
    public void categoryFromShopRowPagesSearchesFiltersAndRefreshes() throws Exception {
        Activity list = dairy(home());
        // Kept for the last assertion: the paging, searching, refreshing and chip steps in between
        // must leave the dispatchers() value unchanged.
        long threads = dispatchers();
        RecyclerView rv = list(list, R.id.recyclerview);
        assertEquals("Dairy", text(list, R.id.text_category));
        assertEquals(Arrays.asList("Milk 1L", "Yogurt 900g", "Cheese 400g", "Butter 100g"), names(rv));
        scrollDown(rv);
        // Index 6 exists only once scrollDown has appended a second page to the first four rows,
        // seven rows in all.
        assertEquals("Kashk 250g", names(rv).get(6));
        refresh(list);
        // A refresh drops back to the first page of four; scrolling again brings the total back to
        // seven.
        assertEquals(4, count(rv));
        scrollDown(rv);
        assertEquals(7, count(rv));
        search(list, "Cream");
        assertEquals(Arrays.asList("Cream 200g"), names(rv));
        // A refresh keeps the search text, as the later pages do.
        refresh(list);
        assertEquals(Arrays.asList("Cream 200g"), names(rv));
        type(list, R.id.search, "");
        loaded();
        assertEquals(4, count(rv));
        check(list, R.id.chip_7, true);
        // With chip_7 checked the first page comes in ascending name order (B, C, C, D), so rows
        // absent from the default first page now appear.
        assertEquals(Arrays.asList("Butter 100g", "Cheese 400g", "Cream 200g", "Doogh 1.5L"), names(rv));
        // A chip checked or unchecked after some scrolling pages on from its own first page.
        scrollDown(rv);
        upAndALittleDown(rv);
        check(list, R.id.chip_1, true);
        settle();
        // chip_1 gives descending name order (K, D, C, B), and the list starts again from that
        // order's first page even though it had been scrolled.
        assertEquals(Arrays.asList("Kashk 250g", "Doogh 1.5L", "Cream 200g", "Butter 100g"), names(rv));
        scrollDown(rv);
        assertEquals(7, count(rv));
        upAndALittleDown(rv);
        check(list, R.id.chip_1, false);
        settle();
        // Unchecking chip_1 restores the default order's first page, again after scrolling.
        assertEquals(Arrays.asList("Milk 1L", "Yogurt 900g", "Cheese 400g", "Butter 100g"), names(rv));
        scrollDown(rv);
        assertEquals(7, count(rv));
        assertEquals(threads, dispatchers());
    }

    @Test
    public void categoryOfWholesalerListsOnlyHisGoods() throws Exception {
        Activity home = home();
        // As a wholesaler's category strip (show_details_majorActivity) starts it.
        Intent intent = new Intent(home, category_clickActivity.class).putExtra("category", "Dairy").putExtra("mid", "6");
        Activity list = Robolectric.buildActivity(category_clickActivity.class, intent).setup().get();
        loaded();
        RecyclerView rv = list(list, R.id.recyclerview);
        scrollDown(rv);
        assertEquals(6, count(rv));
        check(list, R.id.chip_5, true);
        // chip_5 narrows those goods to two rows.
        assertEquals(Arrays.asList("Milk 1L", "Cheese 400g"), names(rv));
        search(list, "Chee");
        assertEquals(Arrays.asList("Cheese 400g"), names(rv));
        // Here a refresh keeps the search text.
        refresh(list);
        assertEquals(Arrays.asList("Cheese 400g"), names(rv));
        check(list, R.id.chip_5, false);
        type(list, R.id.search, "");
        loaded();
        // With both the chip and the search cleared, the list returns to a first page of four.
        assertEquals(4, count(rv));
    }

    @Test
    public void detailsShowTheGoodWithTheRowsPrice() throws Exception {
        Activity home = home();
        // Opens the details of the third row (index 2) of the shop's second list.
        Activity cola = details(home, list(home, R.id.recyclerview_2), 2);
        assertEquals("Cola 1.5L", text(cola, R.id.name));
        // The price in details keeps comma grouping and the currency word.
        assertEquals("157,500 تومان", text(cola, R.id.price));
        Activity list = dairy(home);
        RecyclerView rv = list(list, R.id.recyclerview);
        // The same details helper also works on the category list's rows: index 0 here, index 1
        // below.
        Activity milk = details(list, rv, 0);
        assertEquals("162,000 تومان", text(milk, R.id.price));
        assertEquals("Jafari Dairy Wholesale", text(milk, R.id.shop));
        assertEquals("09130000006", text(milk, R.id.phone));
        Activity yogurt = details(list, rv, 1);
        assertEquals("Yogurt 900g", text(yogurt, R.id.name));
        assertEquals("240,000", text(yogurt, R.id.price));
        assertEquals("Plain yogurt, box of 6", text(yogurt, R.id.explain));
    }
}
