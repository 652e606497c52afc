/*
 * Covers a wholesaler's goods: deleting a good from the search list, editing one from a category's
 * goods list, and adding a new good with a picture through the add tab. Shared steps come from
 * MyGoodsTest (tab, grid, open, delete, back). suggestions, keys and set read and fill the form
 * fields. Results that cross activities are passed by hand with Robolectric shadows: the intent
 * peeked before next() is later handed to receiveResult with the finished activity's result code
 * and intent.
 */
package exe.androidwave.khan_customer;

import static exe.androidwave.khan_customer.MyGoodsTest.back;
import static exe.androidwave.khan_customer.MyGoodsTest.delete;
import static exe.androidwave.khan_customer.MyGoodsTest.grid;
import static exe.androidwave.khan_customer.MyGoodsTest.open;
import static exe.androidwave.khan_customer.MyGoodsTest.tab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import exe.androidwave.khan_customer.Activity.Edit_ProductActivity;

/** Delete and edit a good, add a good. */
public class EditGoodsTest extends AppTest {

    /**
     * The edit screen shows this message as a toast, the add tab as a dialog; both tests compare
     * against it.
     */
    static final String FILL_ALL = "لطفا تمام قسمت های محصول را پر کنید.";

    /** The category field's suggestions once list_category.php has answered. */
    static String suggestions(View root) {
        AutoCompleteTextView category = root.findViewById(R.id.category);
        // getAdapter() stays null until the suggestion list is set, so reading before this wait
        // would give an empty string.
        waitFor(() -> category.getAdapter() != null);
        ListAdapter a = category.getAdapter();
        StringBuilder s = new StringBuilder();
        // Items are joined with a comma only between them, so three items give "a,b,c".
        for (int i = 0; i < a.getCount(); i++) s.append(i > 0 ? "," : "").append(a.getItem(i));
        return s.toString();
    }

    /** Types into a field key by key, as the keyboard does. */
    static void keys(View root, int id, String text) {
        EditText field = root.findViewById(id);
        field.setText("");
        // Each character is inserted at the cursor, so any text watcher on the field sees every
        // key; the price check that follows expects 1950000 to appear as 1.950.000.
        for (char c : text.toCharArray()) field.getText().insert(field.getSelectionEnd(), String.valueOf(c));
    }

    static void set(View root, int id, String text) {
        ((TextView) root.findViewById(id)).setText(text);
    }

    @Test
    public void deleteFromSearchListThenEditFromCategory() throws Exception {
        Activity home = loginOnTab("whole1", "w1-pass", 0);
        View tab = tab(home);
        RecyclerView grid = tab.findViewById(R.id.recyclerview), found = tab.findViewById(R.id.search_recyclerview);
        // The tab opens with two category tiles.
        waitFor(() -> count(grid) == 2);
        type(home, R.id.search, "cre");
        waitFor(() -> count(found) == 1);
        delete(found, 0);
        waitFor(() -> count(found) == 0);
        // After the delete the grid is loaded again with the new counts per category.
        waitFor(() -> grid(grid).equals("Dairy=5,Drinks=1"));
        type(home, R.id.search, "");

        // open() stores the intent it started here so back() can return a result for it later.
        Intent[] started = new Intent[1];
        Activity details = open(home, grid, 0, started);
        RecyclerView list = details.findViewById(R.id.recyclerview);
        // Four rows first, five once scrolled.
        waitFor(() -> count(list) == 4);
        scrollDown(list);
        waitFor(() -> count(list) == 5);
        // Back to row 0, laid out and nudged 10 pixels so row 0 is bound before its edit button is
        // clicked.
        list.scrollToPosition(0);
        laid(list, 300).scrollBy(0, 10);
        row(list, 0).findViewById(R.id.edit).performClick();
        // Peeked, not taken, so next(details) can still find the started activity; the intent is
        // kept for receiveResult.
        Intent editIntent = shadowOf(details).peekNextStartedActivityForResult().intent;
        Activity edit = next(details);
        assertTrue(edit instanceof Edit_ProductActivity);
        View form = edit.getWindow().getDecorView();
        assertEquals("Milk 1L", text(form, R.id.name_goods));
        assertEquals("Dairy", text(form, R.id.category));
        // The form shows the price with dot grouping, while the list shows comma grouping plus the
        // currency word.
        assertEquals("180.000", text(form, R.id.price));
        assertEquals("Pasteurised milk, box of 12", text(form, R.id.explain_goods));
        assertEquals("Dairy,Drinks,Snacks,Cleaning,Canned", suggestions(form));

        set(form, R.id.explain_goods, "");
        click(edit, R.id.send_goods);
        assertEquals(FILL_ALL, toast());
        settle();
        assertFalse(edit.isFinishing());

        set(form, R.id.name_goods, "Milk 2L");
        keys(form, R.id.price, "1950000");
        assertEquals("1.950.000", text(form, R.id.price));
        set(form, R.id.explain_goods, "Box of 6");
        click(edit, R.id.send_goods);
        // The edit finishes once saved; its result is then delivered to details by hand, which
        // reloads the list.
        waitFor(edit::isFinishing);
        shadowOf(details).receiveResult(editIntent, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        // The list is loaded again from its first page.
        waitFor(() -> count(list) == 4 && text(row(list, 0), R.id.name).equals("Milk 2L"));
        // The new price of 1950000 shows as 1,950,000 in the list.
        assertEquals("1,950,000 تومان", text(row(list, 0), R.id.price));
        assertEquals("Box of 6", text(row(list, 0), R.id.description));
        scrollDown(list);
        waitFor(() -> count(list) == 5);

        // back() returns to home; the grid gets a new adapter, which shows it was loaded again.
        RecyclerView.Adapter shown = grid.getAdapter();
        back(details, home, started[0]);
        waitFor(() -> grid.getAdapter() != shown && count(grid) == 2);
    }

    @Test
    public void addGoodWithPictureThenItShowsInItsCategory() throws Exception {
        Activity home = loginOnTab("whole1", "w1-pass", 1);
        View form = tab(home);
        assertEquals("Dairy,Drinks,Snacks,Cleaning,Canned", suggestions(form));
        // An empty form is refused with the FILL_ALL dialog, dismissed so the next check reads a
        // fresh one.
        form.findViewById(R.id.send_goods).performClick();
        assertEquals(FILL_ALL, latestDialogText());
        ShadowDialog.getLatestDialog().dismiss();

        set(form, R.id.name_goods, "Salt Sticks");
        set(form, R.id.category, "Snacks");
        keys(form, R.id.price, "1500000");
        assertEquals("1.500.000", text(form, R.id.price));
        set(form, R.id.explain_goods, "Box of 24");
        // All text fields filled but no picture: a different dialog asks for a picture.
        form.findViewById(R.id.send_goods).performClick();
        assertEquals("لطفا یک عکس برای محصول خود قرار دهید.", latestDialogText());
        ShadowDialog.getLatestDialog().dismiss();

        // The picture: the cropper stand-in opens the picker, which hands back a PNG made here.
        File png = new File(home.getCacheDir(), "pick.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        form.findViewById(R.id.add_picture1).performClick();
        // Peeked so next(home) still finds the crop screen; the crop's own picker request is then
        // answered with the PNG's file Uri.
        Intent cropIntent = shadowOf(home).peekNextStartedActivityForResult().intent;
        Activity crop = next(home);
        Intent pick = shadowOf(crop).getNextStartedActivityForResult().intent;
        shadowOf(crop).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        // The crop screen finishes on that answer, and its result is passed back to home.
        assertTrue(crop.isFinishing());
        shadowOf(home).receiveResult(cropIntent, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        // Idling the main looper lets home handle the picture before send is tapped.
        shadowOf(Looper.getMainLooper()).idle();

        form.findViewById(R.id.send_goods).performClick();
        // The tab is left before the answer comes, so the form's fragment is detached by then.
        ((BottomNavigationView) home.findViewById(R.id.navigation)).setSelectedItemId(0);
        waitFor(() -> "با موفقیت محصول شما آپلود شد...".equals(latestDialogText()));
        assertEquals("", text(form, R.id.name_goods));

        ((BottomNavigationView) home.findViewById(R.id.navigation)).setSelectedItemId(0);
        // The goods tab is selected again and the looper idled so the grid reloads with the new
        // category.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView grid = tab(home).findViewById(R.id.recyclerview);
        waitFor(() -> count(grid) == 3);
        // The new good adds a Snacks tile with one good and one more under Dairy.
        assertEquals("Dairy=6,Drinks=1,Snacks=1", grid(grid));
        // Snacks is the third tile (index 2).
        Activity snacks = open(home, grid, 2, new Intent[1]);
        RecyclerView list = snacks.findViewById(R.id.recyclerview);
        waitFor(() -> count(list) == 1);
        assertEquals(List.of("Salt Sticks"), names(list));
        assertEquals("1,500,000 تومان", text(row(list, 0), R.id.price));
        assertEquals("Box of 24", text(row(list, 0), R.id.description));
    }
}
