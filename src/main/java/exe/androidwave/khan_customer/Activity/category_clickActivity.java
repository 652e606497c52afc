/*
 * Shows the items of one category, named by the Intent's "category" extra, in a RecyclerView,
 * loading them one page at a time through Volley POST requests. An empty "mid" extra sends every
 * request to getdata; any other value sends it to getdata_mid, which calls a second endpoint and
 * also sends mid. Swipe refresh, a search submit, clearing the search field, the filter chips and
 * reset all clear the list, reset the paging fields and ask for page 0 again. The scroll listener
 * advances page_number and asks for the next page. Each response writes all, sum and flag back
 * into fields that the next request sends, so these fields carry server state from one page to the
 * next.
 */
package exe.androidwave.khan_customer.Activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.android.material.chip.Chip;

import exe.androidwave.khan_customer.Adapter.item_click_categoryAdapter;
import exe.androidwave.khan_customer.Constants;
import exe.androidwave.khan_customer.R;
import exe.androidwave.khan_customer.model.item_click_category;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class category_clickActivity extends AppCompatActivity {
    RecyclerView recyclerView;
    TextView textView;
    RelativeLayout relativeLayout;
    /**
     * Chip numbers match the filter value sent to the server; there is no chip_2, so filter 2 is
     * never sent.
     */
    Chip chip_1, chip_3, chip_4, chip_5, chip_6, chip_7;
    EditText search;
    ProgressDialog pDialog;

    item_click_categoryAdapter adapter;
    /**
     * Each request clears this list before it is sent, so after a response it holds only that
     * page's rows, which are then passed to adapter.addItem.
     */
    ArrayList<item_click_category> data = new ArrayList<>();
    /**
     * filter is the checked chip's number, or 0 when none is checked. all, sum and flag hold the
     * last response's values; all and sum are sent back with the next request, and flag decides
     * whether that response is used. previoustotal is the adapter item count at the last page
     * advance.
     */
    int page_number = 0, filter = 0, all = 0, flag = 0, sum = 0, visibleItemCont, totalItemCount, previoustotal, firstVisibleItem;
    /**
     * load alternates between two scroll phases: while true, the scroll listener waits for the
     * list to grow past previoustotal and then advances page_number; while false, it waits for the
     * user to reach the end and then requests that page. state is only a working value for
     * getstate.
     */
    boolean load = true, state = false;

    LinearLayoutManager layoutManager;
    String category, mid = "";

    SwipeRefreshLayout swipeRefreshLayout;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context routes this activity's layout inflation through ViewPump.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category_click);
        recyclerView = findViewById(R.id.recyclerview);
        textView = findViewById(R.id.text_category);

        relativeLayout = findViewById(R.id.relative_filter);

        chip_1 = findViewById(R.id.chip_1);
        chip_3 = findViewById(R.id.chip_3);
        chip_4 = findViewById(R.id.chip_4);
        chip_5 = findViewById(R.id.chip_5);
        chip_6 = findViewById(R.id.chip_6);
        chip_7 = findViewById(R.id.chip_7);

        search = findViewById(R.id.search);

        swipeRefreshLayout = findViewById(R.id.swiperefresh);

        // category is shown in the header and sent with every request; mid chooses the endpoint
        // for the whole life of the activity.
        Intent i = getIntent();
        category = i.getStringExtra("category");
        textView.setText(category);
        mid = i.getStringExtra("mid");
        if (mid.equals("")) {
            // The first request is made before the adapter is created further down. This works
            // because Volley delivers the response on the main thread after onCreate has returned,
            // by which time adapter is set.
            getdata(category, filter, page_number, search.getText().toString());
        } else {
            getdata_mid(category, filter, page_number, search.getText().toString());
        }

        // Registers the chip listeners; they only refer to adapter when a chip is toggled, which
        // happens after onCreate.
        chip();

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh items
                adapter.removeall();
                data.clear();
                page_number = 0;
                previoustotal = 0;
                load = true;
                sum = 0;
                all = 0;
                if (mid.equals("")) {
                    // The search text stays, as the later pages send it too.
                    getdata(category, filter, page_number, search.getText().toString());
                } else {
                    getdata_mid(category, filter, page_number, search.getText().toString());
                }
                // The swipe spinner stops at once; the progress dialog from getdata or getdata_mid
                // shows while the page loads.
                swipeRefreshLayout.setRefreshing(false);
            }
        });
        // Created after the listeners above, which is fine, since those listeners only use adapter
        // when they are called.
        adapter = new item_click_categoryAdapter(this);

        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(layoutManager);
        search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action is handled, and an empty field triggers
                // nothing; the action is still consumed (true) so the keyboard does not act on it.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (search.getText().toString().length() > 0) {
                        load = true;
                        adapter.removeall();
                        data.clear();
                        page_number = 0;
                        previoustotal = 0;
                        sum = 0;
                        all = 0;
                        // The keyboard is hidden before the request so it does not cover the
                        // progress dialog and the new results.
                        hideKeybaord(v);
                        if (mid.equals("")) {
                            getdata(category, filter, page_number, search.getText().toString());
                        } else {
                            getdata_mid(category, filter, page_number, search.getText().toString());
                        }
                    }
                    return true;
                }
                return false;
            }
        });
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Emptying the field reloads page 0 without the search text. For getdata the key
                // is null; JSONObject.put with a null value removes the "key" entry, so that
                // request carries no key at all. getdata_mid instead receives the empty text.
                if (editable.length() == 0) {
                    adapter.removeall();
                    data.clear();
                    page_number = 0;
                    previoustotal = 0;
                    load = true;
                    sum = 0;
                    all = 0;
                    if (mid.equals("")) {
                        getdata(category, filter, page_number, null);
                    } else {
                        getdata_mid(category, filter, page_number, search.getText().toString());
                    }
                }
            }
        });

        // Infinite scrolling. Example: page 0 returns 10 rows, so totalItemCount is 10. On the
        // next downward scroll, 10 > previoustotal 0, so previoustotal becomes 10, page_number
        // becomes 1 and load becomes false. Once the first visible position plus the visible count
        // reaches 10, load turns true and page 1 is requested. When its rows raise the count to
        // 20, the same step moves to page 2.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                visibleItemCont = layoutManager.getChildCount();
                totalItemCount = layoutManager.getItemCount();
                // Only fully visible rows count here, so the end test fires once the list is
                // scrolled far enough that first position plus child count reaches the item count.
                firstVisibleItem = layoutManager.findFirstCompletelyVisibleItemPosition();
                Log.i("visibleItemCont", "" + visibleItemCont);
                Log.i("totalItemCount", "" + totalItemCount);
                Log.i("firstVisibleItem", "" + firstVisibleItem);
                Log.i("load", "" + load);

                // Upward scrolls (dy <= 0) and pure layout passes never advance the page.
                if (dy > 0) {
                    if (load) {
                        if (totalItemCount > previoustotal) {
                            previoustotal = totalItemCount;
                            page_number++;
                            load = false;
                        }
                    }

                    // Reached in the same call right after the page advance, or later while load
                    // is false, such as after a network error resets load to false.
                    if (!load && (firstVisibleItem + visibleItemCont) >=
                            totalItemCount) {
                        load = true;
                        if (mid.equals("")) {
                            getdata(category, filter, page_number, search.getText().toString());
                        } else {
                            getdata_mid(category, filter, page_number, search.getText().toString());
                        }
                    }
                }
            }
        });

    }

    /**
     * Loads one page from list_commodity_major_for_seller.php, sending mid together with the
     * category, filter, page, search key, the Constants.id value and the echoed sum and all.
     * Response handling is the same as in getdata: rows are parsed into data and handed to the
     * adapter.
     */
    private void getdata_mid(String category, int filter, int page_number, String s) {
        String url = Constants.ip + "list_commodity_major_for_seller.php";
        // A new non-cancelable dialog is created for every request and stored in pDialog; both
        // listeners dismiss whatever pDialog holds when they run.
        pDialog = new ProgressDialog(category_clickActivity.this);
        pDialog.setMessage("لطفا منتظر بمانید...");
        pDialog.setCancelable(false);
        pDialog.show();
        // Clearing here means a response appends only its own page, not the rows of earlier pages,
        // when passed to the adapter.
        data.clear();
        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("category", category);
            jsonBody.put("filter", filter);
            jsonBody.put("page_number", page_number);
            jsonBody.put("sid", Constants.id);
            jsonBody.put("mid", mid);
            jsonBody.put("key", s);
            // sum and all are the values from the previous response, or 0 after any reset, so the
            // server can continue from where the last page ended.
            jsonBody.put("sum", sum);
            jsonBody.put("all", all);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.i("getdata", "category:" + category + "---filter:" + filter + "---page_numder:" + page_number +
                "---s" + s + "---sum" + sum + "---all" + all + "---id" + Constants.id);

        Response.Listener<JSONObject> responseListener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // response
                Log.i("test", "" + response);
                String status = null;
                try {
                    status = (String) response.get("status");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // A response is used when its status is "yes", or when the flag stored from the
                // previous response is 0. flag starts at 0, so the first response is always
                // parsed. Example: after a response with flag 1, a later response whose status is
                // not "yes" is skipped and only the dialog is closed.
                if (status.equals("yes") || flag == 0) {
                    try {
                        // "a" is the row count. Each field arrives as a parallel array that must
                        // hold at least a entries; otherwise the JSONException ends the loop
                        // before the rows reach the adapter, and the catch dismisses the dialog.
                        int a = response.getInt("a");
                        // all, sum and flag are stored before the rows are read, so even if row
                        // parsing fails, the next request sends the new values.
                        all = response.getInt("all");
                        sum = response.getInt("sum");
                        flag = response.getInt("flag");
                        for (int i = 0; i < a; i++) {
                            item_click_category item_click_category = new item_click_category();
                            item_click_category.setId(response.getJSONArray("id").getString(i));
                            item_click_category.setName(response.getJSONArray("name").getString(i));
                            item_click_category.setDescription(response.getJSONArray("description").getString(i));
                            item_click_category.setImg(response.getJSONArray("photo_name").getString(i));
                            item_click_category.setPrice_orginal(response.getJSONArray("price").getString(i));
                            item_click_category.setDiscount(response.getJSONArray("discount").getString(i));
                            item_click_category.setDate(response.getJSONArray("date").getString(i));
                            item_click_category.setSeller_name(response.getJSONArray("seller_name").getString(i));
                            data.add(item_click_category);
                        }
                        // The whole page is passed in one call, followed by a full refresh of the
                        // RecyclerView.
                        adapter.addItem(data);
                        adapter.notifyDataSetChanged();
                        pDialog.dismiss();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        pDialog.dismiss();
                    }
                } else
                    pDialog.dismiss();
            }
        };

        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // error
                Constants.toast("اتصال خود به اینترنت را بررسی کنید", category_clickActivity.this, false);
                // Dismissing here keeps the non-cancelable dialog from blocking the screen after a
                // network failure. The next scroll to the end asks for the same page again.
                load = false;
                pDialog.dismiss();
            }
        };
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, jsonBody, responseListener, errorListener);
        RequestQueue rQueue = Constants.queue(this);
        // Caching is off and the queue's cache is cleared, so every page request reaches the
        // server instead of being answered from Volley's cache.
        jsonObjectRequest.setShouldCache(false);
        // The cache is cleared on the shared queue from Constants.queue, so it affects every
        // request using that queue, not just this one.
        rQueue.getCache().clear();
        rQueue.add(jsonObjectRequest);
    }

    /**
     * Hides the soft keyboard for the window that holds the given view, using that view's
     * application window token.
     */
    private void hideKeybaord(View view) {
        InputMethodManager inputMethodManager =
                (InputMethodManager)
                        getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);
    }

    /**
     * Gives all six chips the same listener pattern; only the chip and its filter number differ.
     * Checking a chip selects that filter and reloads page 0. Unchecking a chip falls back to
     * filter 0, but only when no other chip is left checked.
     */
    private void chip() {
        chip_1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // set_state runs first and unchecks the other chips, whose listeners then run
                    // with isChecked false. Since this chip is already checked by then, their
                    // getstate call returns true and they skip reset, so only this chip's request
                    // is sent.
                    set_state(1, chip_1);
                    data.clear();
                    adapter.removeall();
                    filter = 1;
                    page_number = 0;
                    previoustotal = 0;
                    load = true;
                    // all is not zeroed here, so the first request after a filter change still
                    // carries the all value from the last response.
                    sum = 0;
                    if (mid.equals("")) {
                        getdata(category, filter, page_number, search.getText().toString());
                    } else {
                        getdata_mid(category, filter, page_number, search.getText().toString());
                    }
                    Log.i("chip_1", "1+");
                } else {
                    chip_1.setChipBackgroundColor(ColorStateList.valueOf(getResources().getColor(R.color.radius_search)));
                    chip_1.setTextColor(getResources().getColor(R.color.text_black));
                    // The chip is already unchecked inside this callback, and CompoundButton does
                    // nothing when the state does not change, so this call fires no second event.
                    chip_1.setChecked(false);
                    // False only when the user unchecked the last checked chip; when another
                    // chip's selection caused the uncheck, that chip is already checked and the
                    // reload is left to it.
                    if (getstate() == false) {
                        reset();
                    }
                    Log.i("chip_1", "1-");
                }
            }
        });
        chip_3.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // Same sequence as chip_1, with filter 3.
                    set_state(3, chip_3);
                    data.clear();
                    adapter.removeall();
                    filter = 3;
                    page_number = 0;
                    previoustotal = 0;
                    load = true;
                    sum = 0;
                    if (mid.equals("")) {
                        getdata(category, filter, page_number, search.getText().toString());
                    } else {
                        getdata_mid(category, filter, page_number, search.getText().toString());
                    }
                    Log.i("chip_3", "3+");
                } else {
                    chip_3.setChipBackgroundColor(ColorStateList.valueOf(getResources().getColor(R.color.radius_search)));
                    chip_3.setTextColor(getResources().getColor(R.color.text_black));
                    chip_3.setChecked(false);
                    if (getstate() == false) {
                        reset();
                    }
                    Log.i("chip_3", "3-");
                }
            }
        });
        chip_4.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // Same sequence as chip_1, with filter 4.
                    set_state(4, chip_4);
                    data.clear();
                    adapter.removeall();
                    filter = 4;
                    page_number = 0;
                    previoustotal = 0;
                    load = true;
                    sum = 0;
                    if (mid.equals("")) {
                        getdata(category, filter, page_number, search.getText().toString());
                    } else {
                        getdata_mid(category, filter, page_number, search.getText().toString());
                    }
                    Log.i("chip_4", "4+");
                } else {
                    chip_4.setChipBackgroundColor(ColorStateList.valueOf(getResources().getColor(R.color.radius_search)));
                    chip_4.setTextColor(getResources().getColor(R.color.text_black));
                    chip_4.setChecked(false);
                    if (getstate() == false) {
                        reset();
                    }
                    Log.i("chip_4", "4-");
                }
            }
        });
        chip_5.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // Same sequence as chip_1, with filter 5.
                    set_state(5, chip_5);
                    data.clear();
                    adapter.removeall();
                    filter = 5;
                    page_number = 0;
                    previoustotal = 0;
                    load = true;
                    sum = 0;
                    if (mid.equals("")) {
                        getdata(category, filter, page_number, search.getText().toString());
                    } else {
                        getdata_mid(category, filter, page_number, search.getText().toString());
                    }
                    Log.i("chip_5", "5+");
                } else {
                    chip_5.setChipBackgroundColor(ColorStateList.valueOf(getResources().getColor(R.color.radius_search)));
                    chip_5.setTextColor(getResources().getColor(R.color.text_black));
                    chip_5.setChecked(false);
                    if (getstate() == false) {
                        reset();
                    }
                    Log.i("chip_5", "5-");
                }
            }
        });
        chip_6.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // Same sequence as chip_1, with filter 6.
                    set_state(6, chip_6);
                    data.clear();
                    adapter.removeall();
                    filter = 6;
                    page_number = 0;
                    previoustotal = 0;
                    load = true;
                    sum = 0;
                    if (mid.equals("")) {
                        getdata(category, filter, page_number, search.getText().toString());
                    } else {
                        getdata_mid(category, filter, page_number, search.getText().toString());
                    }
                    Log.i("chip_6", "6+");
                } else {
                    chip_6.setChipBackgroundColor(ColorStateList.valueOf(getResources().getColor(R.color.radius_search)));
                    chip_6.setTextColor(getResources().getColor(R.color.text_black));
                    chip_6.setChecked(false);
                    if (getstate() == false) {
                        reset();
                    }
                    Log.i("chip_6", "6-");
                }
            }
        });
        chip_7.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // Same sequence as chip_1, with filter 7.
                    set_state(7, chip_7);
                    data.clear();
                    adapter.removeall();
                    filter = 7;
                    page_number = 0;
                    previoustotal = 0;
                    load = true;
                    sum = 0;
                    if (mid.equals("")) {
                        getdata(category, filter, page_number, search.getText().toString());
                    } else {
                        getdata_mid(category, filter, page_number, search.getText().toString());
                    }
                    Log.i("chip_7", "7+");
                } else {
                    chip_7.setChipBackgroundColor(ColorStateList.valueOf(getResources().getColor(R.color.radius_search)));
                    chip_7.setTextColor(getResources().getColor(R.color.text_black));
                    chip_7.setChecked(false);
                    if (getstate() == false) {
                        reset();
                    }
                    Log.i("chip_7", "7-");
                }
            }
        });
    }

    /**
     * Returns to filter 0 and page 0 while keeping the current search text. all is left unchanged.
     */
    private void reset() {
        data.clear();
        adapter.removeall();
        filter = 0;
        page_number = 0;
        previoustotal = 0;
        load = true;
        sum = 0;
        if (mid.equals("")) {
            getdata(category, filter, page_number, search.getText().toString());
        } else {
            getdata_mid(category, filter, page_number, search.getText().toString());
        }
    }

    // True when any filter chip is currently checked
    private boolean getstate() {
        state = false;
        // The slots follow the same layout as in set_state, with nulls at 0 and 2. The loop skips
        // the nulls and stops at the first checked chip.
        ArrayList list = new ArrayList();
        list.add(0, null);
        list.add(1, chip_1);
        list.add(2, null);
        list.add(3, chip_3);
        list.add(4, chip_4);
        list.add(5, chip_5);
        list.add(6, chip_6);
        list.add(7, chip_7);
        for (int x = 0; x < list.size(); x++) {
            if (list.get(x) != null) {
                Chip c = (Chip) list.get(x);
                if (c.isChecked()) {
                    state = true;
                    break;
                }
            }
        }
        return state;
    }

    /**
     * Highlights chip, then unchecks and greys every other chip. number must be the chip's own number
     * so that the right slot is removed.
     */
    private void set_state(int number, Chip chip) {
        // The chosen chip gets the primary colour with white text; the others get the
        // radius_search background with black text.
        chip.setChipBackgroundColor(ColorStateList.valueOf(getResources().getColor(R.color.colorPrimary)));
        chip.setTextColor(getResources().getColor(R.color.white));
        ArrayList list = new ArrayList();
        list.add(0, null);
        list.add(1, chip_1);
        list.add(2, null);
        list.add(3, chip_3);
        list.add(4, chip_4);
        list.add(5, chip_5);
        list.add(6, chip_6);
        list.add(7, chip_7);
        // The element is removed by index, not by object. Slot positions match chip numbers, so
        // number 3 drops chip_3 and resets chips 1, 4, 5, 6 and 7.
        list.remove(number);
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i) != null) {
                Chip c = (Chip) list.get(i);
                c.setChipBackgroundColor(ColorStateList.valueOf(getResources().getColor(R.color.radius_search)));
                c.setTextColor(getResources().getColor(R.color.text_black));
                // Each uncheck fires that chip's listener with isChecked false. That listener
                // recolours the chip and, because getstate sees the chosen chip as checked, does
                // not reset.
                c.setChecked(false);
            }
        }
    }


    /**
     * Loads one page from list_commodity_category.php with category, filter, page, search key, the
     * Constants.id value and the echoed sum and all, without mid. Apart from the URL and that
     * field, it builds the request and handles the response exactly like getdata_mid.
     */
    private void getdata(String category, int filter, int page_number, String s) {
        String url = Constants.ip + "list_commodity_category.php";
        pDialog = new ProgressDialog(category_clickActivity.this);
        pDialog.setMessage("لطفا منتظر بمانید...");
        pDialog.setCancelable(false);
        pDialog.show();
        data.clear();
        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("category", category);
            jsonBody.put("filter", filter);
            jsonBody.put("page_number", page_number);
            jsonBody.put("sid", Constants.id);
            // When s is null the "key" entry is left out of the body, which only happens when the
            // search field was just cleared.
            jsonBody.put("key", s);
            jsonBody.put("sum", sum);
            jsonBody.put("all", all);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.i("getdata", "category:" + category + "---filter:" + filter + "---page_numder:" + page_number +
                "---s" + s + "---sum" + sum + "---all" + all + "---id" + Constants.id);

        Response.Listener<JSONObject> responseListener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // response
                Log.i("test", "" + response);
                String status = null;
                try {
                    status = (String) response.get("status");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Same rule as in getdata_mid: the response is parsed when its status is "yes" or
                // the stored flag is 0.
                if (status.equals("yes") || flag == 0) {
                    try {
                        int a = response.getInt("a");
                        all = response.getInt("all");
                        sum = response.getInt("sum");
                        flag = response.getInt("flag");
                        // As in getdata_mid, the rows arrive as parallel arrays of at least a
                        // entries each. Rows reach the adapter only if every array can be read for
                        // every index.
                        for (int i = 0; i < a; i++) {
                            item_click_category item_click_category = new item_click_category();
                            item_click_category.setId(response.getJSONArray("id").getString(i));
                            item_click_category.setName(response.getJSONArray("name").getString(i));
                            item_click_category.setDescription(response.getJSONArray("description").getString(i));
                            item_click_category.setImg(response.getJSONArray("photo_name").getString(i));
                            item_click_category.setPrice_orginal(response.getJSONArray("price").getString(i));
                            item_click_category.setDiscount(response.getJSONArray("discount").getString(i));
                            item_click_category.setDate(response.getJSONArray("date").getString(i));
                            item_click_category.setSeller_name(response.getJSONArray("seller_name").getString(i));
                            data.add(item_click_category);
                        }
                        adapter.addItem(data);
                        adapter.notifyDataSetChanged();
                        pDialog.dismiss();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        pDialog.dismiss();
                    }
                } else
                    pDialog.dismiss();
            }
        };

        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // error
                Constants.toast("اتصال خود به اینترنت را بررسی کنید", category_clickActivity.this, false);
                // Setting load to false, as in getdata_mid, lets the next downward scroll at the
                // end of the list send the same page_number again.
                load = false;
                pDialog.dismiss();
            }
        };
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, jsonBody, responseListener, errorListener);
        RequestQueue rQueue = Constants.queue(this);
        // Page requests are never answered from Volley's cache, the same as in getdata_mid.
        jsonObjectRequest.setShouldCache(false);
        rQueue.getCache().clear();
        rQueue.add(jsonObjectRequest);
    }
}
