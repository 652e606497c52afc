/*
 * Exercises the discount groups of a good. openDiscount logs in as a wholesaler, goes categories
 * grid, then first category's goods, then the first good's discount icon, and waits until two
 * groups are listed. From there the tests add and delete groups and check the percentage field.
 * They also search supermarkets to add to a group, tick and untick them, move them to the chosen
 * list and submit. Some change the server store behind the screen through ReflectionHelpers. The
 * helpers tap, tick and dialogText each wait until the UI reflects an action, so the next step
 * sees its result.
 */
package exe.androidwave.khan_customer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import shopapi.ShopServer;

/** Discount groups of a good (discountActivity), reached from the wholesaler's goods. */
public class DiscountTest extends AppTest {

    static void tap(RecyclerView rv, int pos, int id) {
        row(rv, pos).findViewById(id).performClick();
        // settle() lets whatever the click started finish before the caller reads the list.
        settle();
    }

    /** A shown dialog made by Constants.alertdialog*, other than the one given, and its text. */
    static String dialogText(Dialog before) {
        // The dialog is compared by identity with the one passed in, so an older dialog still
        // showing cannot satisfy the wait; callers take getLatestDialog() just before the action
        // that should open a new one.
        waitFor(() -> ShadowDialog.getLatestDialog() != before && isShowing(ShadowDialog.getLatestDialog()));
        return latestDialogText();
    }

    /** whole1 (given days) → categories grid → Dairy → the discount icon of Milk 1L (good 1). */
    static Activity openDiscount() throws Exception {
        Activity home = loginWithDays("whole1", "w1-pass");
        RecyclerView grid = home.findViewById(R.id.recyclerview);
        waitFor(() -> count(grid) > 0);
        assertEquals("Dairy", text(row(grid, 0), R.id.category));
        // The click goes to the row's linearlayout child rather than the row view itself.
        row(grid, 0).findViewById(R.id.linearlayout).performClick();
        // awaitNext waits for the started activity, unlike next; the goods list is started only
        // after the click's work is done.
        Activity goods = awaitNext(home);
        RecyclerView list = goods.findViewById(R.id.recyclerview);
        waitFor(() -> count(list) > 0);
        assertEquals("Milk 1L", text(row(list, 0), R.id.name));
        row(list, 0).findViewById(R.id.discount).performClick();
        Activity discount = awaitNext(goods);
        RecyclerView groups = discount.findViewById(R.id.recyclerview);
        // The seeded good starts with exactly two discount groups; tests rely on that count.
        waitFor(() -> count(groups) == 2);
        return discount;
    }

    /** Opens group pos's members, then the supermarket search with key typed. */
    static RecyclerView search(Activity d, int pos, String key) {
        RecyclerView groups = d.findViewById(R.id.recyclerview);
        // Tapping a group selects it and shows its members; the add button then opens the
        // coordinator search panel, asserted visible next.
        tap(groups, pos, R.id.relative_layout);
        click(d, R.id.add);
        assertEquals(View.VISIBLE, d.findViewById(R.id.coordinator).getVisibility());
        type(d, R.id.search, key);
        RecyclerView found = d.findViewById(R.id.recyclerview_supermarket);
        // Waiting for at least one row makes the caller's list hold the search reply, not an empty
        // adapter.
        waitFor(() -> count(found) > 0);
        return found;
    }

    static void tick(RecyclerView found, int pos) {
        CheckBox box = row(found, pos).findViewById(R.id.select_super_market);
        // The state is read before the click so the wait ends on a change in either direction;
        // tick serves for both ticking and unticking.
        boolean was = box.isChecked();
        row(found, pos).findViewById(R.id.linear).performClick();
        // The row is looked up again inside the wait because the holder at pos may be rebound by
        // the time the answer arrives.
        waitFor(() -> ((CheckBox) row(found, pos).findViewById(R.id.select_super_market)).isChecked() != was);
    }

    @Test
    public void groupsAddDeleteMembersAndChosenSupermarkets() throws Exception {
        Activity d = openDiscount();
        RecyclerView groups = d.findViewById(R.id.recyclerview);
        // The first group's text shows its seeded percentage of 10.
        assertTrue(texts(groups, R.id.textview).get(0).contains("10"));

        // Adding 30 appends a third group, shown last.
        type(d, R.id.edittext, "30");
        click(d, R.id.add);
        waitFor(() -> count(groups) == 3);
        assertTrue(texts(groups, R.id.textview).get(2).contains("30"));

        Dialog before = ShadowDialog.getLatestDialog();
        // Adding the same 30 again is refused with a dialog, and the group count stays three.
        type(d, R.id.edittext, "30");
        click(d, R.id.add);
        assertTrue(dialogText(before).contains("قبلا"));
        settle();
        assertEquals(3, count(groups));

        // Deleting the 30 group (index 2) brings the list back to two, and the second row no
        // longer shows 30.
        tap(groups, 2, R.id.delete);
        waitFor(() -> count(groups) == 2);
        assertFalse(texts(groups, R.id.textview).get(1).contains("30"));

        RecyclerView found = search(d, 0, "d");
        RecyclerView members = d.findViewById(R.id.recyclerview_list_supermarket);
        assertEquals(List.of("Reza Ahmadi", "Maryam Hosseini", "Hamid Moradi"), texts(found, R.id.name_super));
        before = ShadowDialog.getLatestDialog();
        // Tapping the first found row opens a dialog mentioning 20 instead of ticking it, so its
        // box stays clear.
        row(found, 0).findViewById(R.id.linear).performClick();
        assertTrue(dialogText(before).contains("20"));
        assertFalse(((CheckBox) row(found, 0).findViewById(R.id.select_super_market)).isChecked());
        // Ticking two rows must leave the dispatchers() value as it was before.
        long threads = dispatchers();
        tick(found, 1);
        tick(found, 2);
        assertEquals(threads, dispatchers());

        // add_supermarket copies the ticked rows into the chosen list, in the order ticked.
        click(d, R.id.add_supermarket);
        RecyclerView chosen = d.findViewById(R.id.recyclerview_list_choose_supermarket);
        assertEquals(List.of("Maryam Hosseini", "Hamid Moradi"), texts(chosen, R.id.name_super));
        tap(chosen, 0, R.id.delete);
        assertEquals(List.of("Hamid Moradi"), texts(chosen, R.id.name_super));
        // Submitting after removing one choice adds only the remaining one, so the group's members
        // go from two to three with it last.
        click(d, R.id.add__choose_supermarket);
        waitFor(() -> count(members) == 3);
        assertEquals(List.of("Ali Rezaei", "Sara Karimi", "Hamid Moradi"), texts(members, R.id.name_super));
    }

    @Test
    public void percentageMustBeOneToNinetyNine() throws Exception {
        Activity d = openDiscount();
        RecyclerView groups = d.findViewById(R.id.recyclerview);
        EditText field = d.findViewById(R.id.edittext);
        // Empty, zero and a two-digit zero are each rejected with an error on the field; the error
        // is cleared before each click so a leftover error cannot pass the assertion.
        for (String bad : new String[]{"", "0", "00"}) {
            type(d, R.id.edittext, bad);
            field.setError(null);
            click(d, R.id.add);
            assertNotNull(bad, field.getError());
        }
        settle();
        // None of the rejected values added a group.
        assertEquals(2, count(groups));
        // 1 and 99 are the accepted bounds; n is captured per loop so each add is awaited as
        // exactly one more row.
        for (String good : new String[]{"1", "99"}) {
            int n = count(groups);
            type(d, R.id.edittext, good);
            field.setError(null);
            click(d, R.id.add);
            assertNull(field.getError());
            waitFor(() -> count(groups) == n + 1);
        }
        // Two adds onto two groups put 1 at index 2 and 99 at index 3.
        assertTrue(texts(groups, R.id.textview).get(3).contains("99"));
    }

    @Test
    public void forAllPutsEverySupermarketInTheGroup() throws Exception {
        Activity d = openDiscount();
        RecyclerView groups = d.findViewById(R.id.recyclerview);
        tap(groups, 1, R.id.relative_layout);
        RecyclerView members = d.findViewById(R.id.recyclerview_list_supermarket);
        // The second group starts with one member.
        waitFor(() -> count(members) == 1);
        click(d, R.id.add);
        // Checking for_all before add_supermarket puts every supermarket in the group, confirmed
        // by a toast instead of a chosen list.
        click(d, R.id.linear_for_all);
        assertTrue(((CheckBox) d.findViewById(R.id.for_all)).isChecked());
        click(d, R.id.add_supermarket);
        waitFor(() -> toast() != null && toast().contains("همه"));
        assertEquals(View.VISIBLE, members.getVisibility());
        Dialog before = ShadowDialog.getLatestDialog();
        // Once the group holds every supermarket, add is refused with a dialog and the search
        // panel stays hidden.
        click(d, R.id.add);
        assertTrue(dialogText(before).contains("امکان"));
        assertEquals(View.GONE, d.findViewById(R.id.coordinator).getVisibility());
    }

    /** Deleting a group already gone from the server (deleted on another phone): the wait ends with a message. */
    @Test
    public void deletingAGroupGoneElsewhereEndsTheWait() throws Exception {
        Activity d = openDiscount();
        // The second group is removed straight from the server store, so the screen still lists it
        // when its delete is tapped.
        ReflectionHelpers.<List<?>>getField(ShopServer.store(), "groups").remove(1);
        tap(d.findViewById(R.id.recyclerview), 1, R.id.delete);
        loaded();
        assertEquals("مشکلی به وجود آمده لطفا دوباره تلاش کنید!!!", toast());
    }

    /** Keys typed fast: only the last key's supermarkets are listed, no late replies of earlier keys. */
    @Test
    public void searchListsOnlyTheLastKey() throws Exception {
        Activity d = openDiscount();
        tap(d.findViewById(R.id.recyclerview), 0, R.id.relative_layout);
        click(d, R.id.add);
        // Two keys typed back to back; after settle() only the "ha" reply may be listed, even if
        // the "h" reply comes in later.
        type(d, R.id.search, "h");
        type(d, R.id.search, "ha");
        RecyclerView found = d.findViewById(R.id.recyclerview_supermarket);
        waitFor(() -> count(found) > 0);
        settle();
        assertEquals(List.of("Hamid Moradi"), texts(found, R.id.name_super));
    }

    /** The ids sent and the names shown stay paired through unticks and removals; search pages. */
    @Test
    public void selectionListsStayInStepAndSearchPages() throws Exception {
        Activity d = openDiscount();
        RecyclerView found = search(d, 1, "a");
        // The first search page holds ShopServer.PAGE rows; scrolling fetches more, five in all.
        waitFor(() -> count(found) == ShopServer.PAGE);
        scrollDown(found);
        waitFor(() -> count(found) > ShopServer.PAGE);
        settle();
        assertEquals(List.of("Ali Rezaei", "Sara Karimi", "Reza Ahmadi", "Maryam Hosseini", "Hamid Moradi"),
                texts(found, R.id.name_super));
        // Ticks row 3, ticks row 4, unticks row 3, then ticks it again, so the chosen order is row
        // 4 then row 3.
        tick(found, 3);
        tick(found, 4);
        tick(found, 3);
        tick(found, 3);
        click(d, R.id.add_supermarket);
        RecyclerView chosen = d.findViewById(R.id.recyclerview_list_choose_supermarket);
        assertEquals(List.of("Hamid Moradi", "Maryam Hosseini"), texts(chosen, R.id.name_super));
        // Removing the first chosen entry (row 4) leaves only row 3 to send, so the group ends
        // with its one prior member plus row 3.
        tap(chosen, 0, R.id.delete);
        click(d, R.id.add__choose_supermarket);
        RecyclerView members = d.findViewById(R.id.recyclerview_list_supermarket);
        waitFor(() -> count(members) == 2);
        assertEquals(List.of("Reza Ahmadi", "Maryam Hosseini"), texts(members, R.id.name_super));
    }

    /** A row tapped twice before the answer is chosen once; a late answer ticks the row tapped, not its recycled holder. */
    @Test
    @SuppressWarnings("unchecked")
    public void tickAnswersReachTheRowTapped() throws Exception {
        Activity d = openDiscount();
        RecyclerView found = search(d, 0, "d");
        View maryam = row(found, 1).findViewById(R.id.linear);
        // Two taps before the answer must end ticked, not ticked and unticked; the tick call after
        // the wait then unticks it.
        maryam.performClick();
        maryam.performClick();
        waitFor(() -> ((CheckBox) row(found, 1).findViewById(R.id.select_super_market)).isChecked());
        settle();
        tick(found, 1);
        // A holder showing Hamid is tapped, then shows Reza before the answer comes.
        RecyclerView.Adapter a = found.getAdapter();
        // A separate holder is created, bound to row 2 and tapped, then rebound to row 0 before
        // the answer comes, as a scroll would recycle it.
        RecyclerView.ViewHolder recycled = a.createViewHolder(found, 0);
        a.bindViewHolder(recycled, 2);
        recycled.itemView.findViewById(R.id.linear).performClick();
        a.bindViewHolder(recycled, 0);
        // The answer must tick row 2, the row tapped, while the recycled holder now showing row 0
        // stays clear.
        waitFor(() -> ((CheckBox) row(found, 2).findViewById(R.id.select_super_market)).isChecked());
        assertFalse(((CheckBox) recycled.itemView.findViewById(R.id.select_super_market)).isChecked());
        click(d, R.id.add_supermarket);
        // Only row 2 reaches the chosen list.
        assertEquals(List.of("Hamid Moradi"), texts(d.findViewById(R.id.recyclerview_list_choose_supermarket), R.id.name_super));
    }
}
