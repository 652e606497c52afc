/*
 * Shows a two-column grid of categories with item counts, and a product search list that can be
 * filtered and loaded page by page. Both are filled from POST requests that send Constants.id as
 * "mid". onCreateView binds the views, wires the chips and the search list, then calls
 * get_category. The search box, the chips and scrolling all end in get_data_search with the
 * current text, filter and page_number. The paging fields page_number, previoustotal and load are
 * shared by the text watcher, the chip listeners, reset, the scroll listener and onActivityResult.
 * Deleting or editing a product, here or in the activities opened from here, ends in
 * reset_goods_category so the grid's counts are fetched again.
 */
package exe.androidwave.khan_customer.fragment_omde;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.android.material.chip.Chip;

import exe.androidwave.khan_customer.Activity.Edit_ProductActivity;
import exe.androidwave.khan_customer.Activity.details_click_category_omdeActivity;
import exe.androidwave.khan_customer.Adapter.details_click_category_omdeAdapter;
import exe.androidwave.khan_customer.Adapter.view_goods_omdeAdapter;
import exe.androidwave.khan_customer.Constants;
import exe.androidwave.khan_customer.R;
import exe.androidwave.khan_customer.model.details_goods_omde_in_category;
import exe.androidwave.khan_customer.model.view_goods_omde;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class list_show extends Fragment {


    SwipeRefreshLayout swipeRefreshLayout;
    RecyclerView recyclerView;
    view_goods_omdeAdapter viewGoodsOmdeAdapter;
    View view;
    TextView text_null_data;
    EditText search;
    details_click_category_omdeAdapter adapter_search;
    /**
     * Rows of the response being parsed. get_data_search clears it before each request, and the
     * list handed to adapter_search.addItem is this same list.
     */
    ArrayList<details_goods_omde_in_category> data = new ArrayList<>();
    /**
     * Filled on each scroll event from layoutManager and read in the same event to decide whether
     * the last row is in view.
     */
    int visibleItemCont, totalItemCount, firstVisibleItem;
    /**
     * Item count when the last page advance was taken. The scroll listener advances page_number
     * only when the count has grown past it, so one page of new rows allows one advance.
     */
    int previoustotal;
    TextView welcome;
    /**
     * Page sent to the search endpoint, where 0 is the first page. Each new query sets it back to
     * 0.
     */
    int page_number = 0;
    //    search
    LinearLayout linearLayout;
    RecyclerView recyclerView_search;
    LinearLayoutManager layoutManager;
    Chip chip_1, chip_3, chip_4, chip_5, chip_6, chip_7;
    /**
     * Filter code sent as "conter": 0 when no chip applies, otherwise the number of the checked
     * chip (1 or 3 to 7).
     */
    int filter = 0;
    /**
     * Paging latch. While true, the scroll listener may take the next advance. While false, an
     * advance has been taken and the page is requested once the last row comes into view, which
     * sets it true again.
     */
    boolean load = true;


    /**
     * Scratch result of getstate, overwritten on every call.
     */
    boolean state = false;


    /**
     * Category rows behind viewGoodsOmdeAdapter. get_category appends to it, so callers clear it
     * first (reset_goods_category, onCreateView) or rows repeat.
     */
    ArrayList<view_goods_omde> data_category = new ArrayList<>();

    /**
     * Posts the query text, filter and page to the search endpoint and hands the parsed rows to
     * adapter_search. A response holds a count "a" and the parallel arrays id, name, description,
     * photo_name, price, title and date. Row m is built from index m of every array, so with a = 2
     * the rows come from index 0 and index 1. Rows are added only when status is "yes". A JSON
     * error stops parsing, and then nothing from that page reaches adapter_search.
     */
    private void get_data_search(String name, int conter, int page_number) {

        String url = Constants.ip + "list_search_major.php";


        // Cleared when the request starts, not in the response, so data holds only the rows of the
        // response that arrives next.
        data.clear();
        // A first page starts the list again, so a page advance still pending is dropped.
        if (page_number == 0) load = true;
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("name", name);
            jsonObject.put("conter", conter);
            jsonObject.put("page_number", page_number);
            jsonObject.put("mid", Constants.id);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                String status = null;
                try {
                    status = (String) response.get("status");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (status.equals("yes")) {

                    Log.i("response", "" + response);
                    Log.i("jsonobject", "" + jsonObject);

                    try {
                        int count = response.getInt("a");
                        for (int m = 0; m < count; m++) {
                            details_goods_omde_in_category dataModel = new details_goods_omde_in_category();
                            dataModel.setId(response.getJSONArray("id").getString(m));
                            dataModel.setName(response.getJSONArray("name").getString(m));
                            dataModel.setDescription(response.getJSONArray("description").getString(m));
                            dataModel.setPhoto_name(response.getJSONArray("photo_name").getString(m));
                            dataModel.setPrice(response.getJSONArray("price").getString(m));
                            dataModel.setTitle(response.getJSONArray("title").getString(m));
                            dataModel.setDate(response.getJSONArray("date").getString(m));


                            data.add(dataModel);
                        }

                        // Only this page's rows are passed here. Emptying the list for a new query
                        // is left to the callers' removeall calls.
                        adapter_search.addItem(data);
                        Log.i("data", "" + data.size());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Errors, timeouts included, only show a toast. data stays cleared, and
                // page_number keeps any value the scroll listener already advanced it to.
                Constants.toast("اتصال خود به اینترنت را بررسی کنید", view.getContext(), false);

            }
        };

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, jsonObject, listener, errorListener);
        jsonObjectRequest.setShouldCache(false);
        // Zero retries: a search that times out fails once through errorListener and is not sent
        // again.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(Constants.timeout, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        RequestQueue requestQueue = Constants.queue(view.getContext());
        // The queue's cache is emptied as well as disabled for this request, so no stored response
        // can answer the search.
        requestQueue.getCache().clear();
        // A search still in flight is dropped, so only the latest one's rows reach adapter_search.
        requestQueue.cancelAll(this);
        // Tagging with the fragment is what lets cancelAll(this) find this request on the next
        // call.
        jsonObjectRequest.setTag(this);
        requestQueue.add(jsonObjectRequest);
    }


    /**
     * Loads the categories for Constants.id and rebuilds the grid. The response carries a count
     * "a", the arrays "Title" and "photo", and one extra key per title holding that category's
     * number; for a title T the number is read from response[T]. Each successful response sets a
     * new view_goods_omdeAdapter over data_category with a 2-column GridLayoutManager.
     */
    private void get_category() {
        String url = Constants.ip + "list_category_my_major.php";
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("mid", Constants.id);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                String status = null;
                try {
                    status = (String) response.get("status");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (status.equals("yes")) {

                    try {
                        int count = response.getInt("a");
                        for (int i = 0; i < count; i++) {

                            view_goods_omde goods = new view_goods_omde();
                            goods.setName(response.getJSONArray("Title").get(i).toString());
                            goods.setImg(response.getJSONArray("photo").get(i).toString());
                            // The category name is also used as a response key. If a title has no
                            // matching key, JSONException ends the loop: the rows read so far stay
                            // in data_category and no new adapter is set.
                            goods.setNumber(response.get(goods.getName()).toString());
                            data_category.add(goods);


                        }
                        viewGoodsOmdeAdapter = new view_goods_omdeAdapter(data_category, view.getContext());
                        GridLayoutManager gridLayoutManager = new GridLayoutManager(view.getContext(), 2);
                        recyclerView.setLayoutManager(gridLayoutManager);
                        recyclerView.setAdapter(viewGoodsOmdeAdapter);
                        // The grid becomes visible even when "a" is 0, in which case it is empty.
                        recyclerView.setVisibility(View.VISIBLE);
                        text_null_data.setVisibility(View.GONE);

                        viewGoodsOmdeAdapter.setOnItemClickListener(new view_goods_omdeAdapter.OnItemClickListener() {
                            @Override
                            public void onDeleteClick(int position, String category) {

                            }

                            @Override
                            public void onClick(int position, String category) {
                                Intent intent = new Intent(view.getContext(), details_click_category_omdeActivity.class);
                                intent.putExtra("name", category);
                                // Request code 1. onActivityResult reloads the grid when this
                                // activity reports a deleted or edited product.
                                startActivityForResult(intent, 1);
                            }
                        });

                    } catch (JSONException e) {
                        e.printStackTrace();

                    }
                }
            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                Constants.toast("اتصال خود به اینترنت را بررسی کنید", view.getContext(), false);
            }
        };

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, jsonObject, listener, errorListener);
        jsonObjectRequest.setShouldCache(false);
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(Constants.timeout, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        RequestQueue requestQueue = Constants.queue(view.getContext());
        // Not tagged, so the search's cancelAll(this) leaves category requests alone.
        requestQueue.add(jsonObjectRequest);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_list_show, container, false);
        // The fragment instance can outlive its view, so both lists are emptied before the new
        // view is bound. Otherwise get_category below would append to the old category rows.
        data.clear();
        data_category.clear();
        swipeRefreshLayout = view.findViewById(R.id.swiperefresh);
        recyclerView = view.findViewById(R.id.recyclerview);
        text_null_data = view.findViewById(R.id.text_null_data);
        search = view.findViewById(R.id.search);
        linearLayout = view.findViewById(R.id.linearlayout_search);
        recyclerView_search = view.findViewById(R.id.search_recyclerview);
//        filters
        chip_1 = view.findViewById(R.id.chip_1);
        chip_3 = view.findViewById(R.id.chip_3);
        chip_4 = view.findViewById(R.id.chip_4);
        chip_5 = view.findViewById(R.id.chip_5);
        chip_6 = view.findViewById(R.id.chip_6);
        chip_7 = view.findViewById(R.id.chip_7);
        search.setSelected(false);

        // This only registers listeners. The chips and the text watcher use adapter_search, which
        // search_operation creates right after, before any user input can fire them.
        chip();
        search_operation();


        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh reloads only the category grid and leaves the search list as it
                // is.
                reset_goods_category();
                swipeRefreshLayout.setRefreshing(false);
            }
        });

        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Non-empty text starts a new query at page 0 with the current filter. Each typed
                // character sends one request, and cancelAll in get_data_search drops the one
                // before it.
                if (s.toString().length() > 0) {
                    Constants.state_search = true;
                    linearLayout.setVisibility(View.VISIBLE);
                    linearLayout.animate().alpha(1.0f).setDuration(1000);
                    page_number = 0;
                    previoustotal = 0;
                    adapter_search.removeall();
                    data.clear();
                    get_data_search(search.getText().toString(), filter, page_number);

                } else {
                    // Empty text clears the results and hides the panel without sending a request.
                    page_number = 0;
                    previoustotal = 0;
                    adapter_search.removeall();
                    adapter_search.notifyDataSetChanged();
                    data.clear();

                    Constants.state_search = false;

                    linearLayout.setVisibility(View.GONE);

                }
            }
        });


        // The grid loads as soon as the view is built. The search list stays empty until text is
        // typed or a chip is checked.
        get_category();
        return view;
    }

    /**
     * Creates adapter_search and its vertical layout manager, wires delete and edit on search
     * rows, and adds the scroll listener that requests further pages.
     */
    private void search_operation() {

        adapter_search = new details_click_category_omdeAdapter(view.getContext());

        layoutManager = new LinearLayoutManager(view.getContext());
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView_search.setAdapter(adapter_search);
        recyclerView_search.setLayoutManager(layoutManager);
        adapter_search.setOnItemClickListener(new details_click_category_omdeAdapter.OnItemClickListener() {
            @Override
            public void onDeleteClick(int position, String id) {

                // Deletion runs only after the positive button. The negative button just closes
                // the dialog.
                AlertDialog alertDialog = new AlertDialog.Builder(view.getContext()).setMessage("آیا میخواهید این محصول را پاک کنید ؟").setPositiveButton("بله", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        delete_goods(position, id);
                    }
                }).setNegativeButton("خیر", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }).create();

                alertDialog.show();


            }

            @Override
            public void onEditClick(details_goods_omde_in_category item) {
                Intent intent = new Intent(view.getContext(), Edit_ProductActivity.class);
                intent.putExtra("goods", item);
                // Request code 3. A RESULT_OK from Edit_ProductActivity resets paging, filter and
                // search text in onActivityResult.
                startActivityForResult(intent, 3);
            }
        });
        recyclerView_search.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                visibleItemCont = layoutManager.getChildCount();
                totalItemCount = layoutManager.getItemCount();
                firstVisibleItem = layoutManager.findFirstCompletelyVisibleItemPosition();
                Log.i("visibleItemCont", "" + visibleItemCont);
                Log.i("totalItemCount", "" + totalItemCount);
                Log.i("firstVisibleItem", "" + firstVisibleItem);

                Log.i("load", "" + load);

                // Only downward scrolls page. A dy of 0 or less never changes page_number or load.
                if (dy > 0) {

                    // Step one: when the item count has grown since the last advance, take the
                    // next page number and close the latch. Example: with 10 rows loaded and
                    // previoustotal 0, this sets previoustotal to 10, page_number to 1 and load to
                    // false.
                    if (load)
                        if (totalItemCount > previoustotal) {
                            previoustotal = totalItemCount;
                            page_number++;

                            load = false;
                            Log.i("page_number", page_number + "_" + load);
                        }

                    // Step two: request the page once the last row is in view, then reopen the
                    // latch. Continuing the example, firstVisibleItem 3 with 7 rows visible
                    // reaches 10 and requests page 1. Until that page arrives the count stays 10,
                    // which is not above previoustotal, so no second advance is taken.
                    if (!load) {
                        if (firstVisibleItem + visibleItemCont >= totalItemCount) {
                            load = true;
                            get_data_search(search.getText().toString(), filter, page_number);
                            Log.i("page_number", page_number + "_" + load);

                        }
                    }

                }

            }
        });


    }

    /**
     * Posts the product id as "cid" to the delete endpoint behind a progress dialog that cannot be
     * cancelled. The dialog is dismissed on success, on a status other than "yes" and on a network
     * error. On success the category grid is reloaded, since its counts change, and the row at
     * position is taken out of adapter_search.data.
     */
    private void delete_goods(int position, String id) {
        String url = Constants.ip + "delete_commodity.php";

        ProgressDialog progressDialog = new ProgressDialog(view.getContext());
        progressDialog.setMessage("لطفا منتظر بمانید...");
        progressDialog.setCancelable(false);
        progressDialog.show();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("cid", id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                String status = null;
                try {
                    status = (String) response.get("status");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                if (status.equals("yes")) {

                    reset_goods_category();
                    adapter_search.notifyItemRemoved(position);
                    adapter_search.data.remove(position);


                    adapter_search.notifyDataSetChanged();

                    progressDialog.dismiss();
                } else {
                    Constants.toast("لطفا دوباره تلاش کنید !!!", view.getContext(), false);
                    progressDialog.dismiss();
                }
            }
        };

        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Constants.toast("اتصال خود به اینترنت را بررسی کنید", view.getContext(), false);
                progressDialog.dismiss();
            }
        };

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, jsonObject, listener, errorListener);
        jsonObjectRequest.setShouldCache(false);
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(Constants.timeout, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        RequestQueue requestQueue = Constants.queue(view.getContext());
        requestQueue.add(jsonObjectRequest);
    }

    /**
     * Empties the grid and fetches the categories again. Clearing is skipped when there are no
     * rows; without the clear, get_category would append the new rows after the old ones.
     */
    void reset_goods_category() {
        if (data_category.size() > 0) {
            data_category.clear();
            viewGoodsOmdeAdapter.removeall();
            viewGoodsOmdeAdapter.notifyDataSetChanged();
        }
        get_category();
    }

    /**
     * Registers the six filter chips, which all follow one pattern. Checking a chip calls
     * set_state, which unchecks the others, then starts a new query at page 0 with the chip's
     * number as filter. Unchecking a chip recolors it and, only if no other chip is left checked,
     * falls back to an unfiltered query through reset.
     */
    private void chip() {
        chip_1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // set_state unchecks any other checked chip, which fires that chip's else
                    // branch. getstate there already sees this chip checked, so reset is skipped
                    // and only this chip's query is sent. Example: with chip_1 checked, checking
                    // chip_3 unchecks chip_1, chip_1's getstate returns true, and filter becomes
                    // 3.
                    set_state(1, chip_1);
                    data.clear();
                    adapter_search.removeall();
                    filter = 1;
                    page_number = 0;
                    previoustotal = 0;
                    get_data_search(search.getText().toString(), filter, page_number);
                    Log.i("chip_1", "1+");

                } else {
                    chip_1.setChipBackgroundColor(ColorStateList.valueOf(getResources().getColor(R.color.radius_search)));
                    chip_1.setTextColor(getResources().getColor(R.color.text_black));
                    chip_1.setChecked(false);
                    // True only when this chip was turned off with no other chip checked, so the
                    // list falls back to filter 0.
                    if (!getstate()) {
                        reset();
                    }

                    Log.i("chip_1", "1-");


                }
            }
        });

        // Same pattern as chip_1, with filter 3.
        chip_3.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    set_state(3, chip_3);
                    data.clear();
                    adapter_search.removeall();
                    filter = 3;
                    page_number = 0;
                    previoustotal = 0;
                    get_data_search(search.getText().toString(), filter, page_number);
                    Log.i("chip_3", "3+");

                } else {
                    chip_3.setChipBackgroundColor(ColorStateList.valueOf(getResources().getColor(R.color.radius_search)));
                    chip_3.setTextColor(getResources().getColor(R.color.text_black));
                    chip_3.setChecked(false);
                    if (!getstate()) {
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
                    set_state(4, chip_4);
                    data.clear();
                    adapter_search.removeall();
                    filter = 4;
                    page_number = 0;
                    previoustotal = 0;
                    get_data_search(search.getText().toString(), filter, page_number);
                    Log.i("chip_4", "4+");

                } else {
                    chip_4.setChipBackgroundColor(ColorStateList.valueOf(getResources().getColor(R.color.radius_search)));
                    chip_4.setTextColor(getResources().getColor(R.color.text_black));
                    chip_4.setChecked(false);
                    if (!getstate()) {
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
                    set_state(5, chip_5);
                    data.clear();
                    adapter_search.removeall();
                    filter = 5;
                    page_number = 0;
                    previoustotal = 0;
                    get_data_search(search.getText().toString(), filter, page_number);
                    Log.i("chip_5", "5+");

                } else {
                    chip_5.setChipBackgroundColor(ColorStateList.valueOf(getResources().getColor(R.color.radius_search)));
                    chip_5.setTextColor(getResources().getColor(R.color.text_black));
                    chip_5.setChecked(false);
                    if (!getstate()) {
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
                    set_state(6, chip_6);
                    data.clear();
                    adapter_search.removeall();
                    filter = 6;
                    page_number = 0;
                    previoustotal = 0;
                    get_data_search(search.getText().toString(), filter, page_number);
                    Log.i("chip_6", "6+");

                } else {
                    chip_6.setChipBackgroundColor(ColorStateList.valueOf(getResources().getColor(R.color.radius_search)));
                    chip_6.setTextColor(getResources().getColor(R.color.text_black));
                    chip_6.setChecked(false);
                    if (!getstate()) {
                        reset();
                    }

                    Log.i("chip_6", "6-");


                }
            }
        });


        // Same pattern with filter 7. Chip numbers are list indexes in set_state and getstate, so
        // adding a chip means updating both lists as well.
        chip_7.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    set_state(7, chip_7);
                    data.clear();
                    adapter_search.removeall();
                    filter = 7;
                    page_number = 0;
                    previoustotal = 0;
                    get_data_search(search.getText().toString(), filter, page_number);
                    Log.i("chip_7", "7+");

                } else {
                    chip_7.setChipBackgroundColor(ColorStateList.valueOf(getResources().getColor(R.color.radius_search)));
                    chip_7.setTextColor(getResources().getColor(R.color.text_black));
                    chip_7.setChecked(false);
                    if (!getstate()) {
                        reset();
                    }

                    Log.i("chip_7", "7-");


                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled. A cancelled activity leaves the grid and the search as they
        // are.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 1) {

                // The Intent parameter named data hides the field data here. Either flag from the
                // category details activity reloads the grid; if both are false the grid is
                // unchanged.
                boolean deleted = data.getBooleanExtra("delete_goods", false);
                boolean edited = data.getBooleanExtra("edit_goods", false);

                if (deleted) {
                    reset_goods_category();
                } else if (edited) {
                    reset_goods_category();
                }
            } else if (requestCode == 3) {
                // Paging is reset before the text is cleared. Setting the text fires the watcher,
                // whose empty branch clears adapter_search and hides the search panel.
                previoustotal = 0;
                page_number = 0;
                load = true;
                filter = 0;

                reset_goods_category();

                search.setText("");
            }
        }
    }


    /**
     * Falls back to an unfiltered query at page 0 with the current text. It is called when the
     * last checked chip is unchecked.
     */
    private void reset() {
        data.clear();
        adapter_search.removeall();
        filter = 0;
        page_number = 0;
        previoustotal = 0;
        get_data_search(search.getText().toString(), filter, page_number);

    }

    // true if any filter chip is still checked
    private boolean getstate() {
        // Reset first so an earlier true cannot carry over.
        state = false;
        // list index matches the chip number; slots 0 and 2 have no chip
        ArrayList<Chip> chips = new ArrayList<>();
        chips.add(0, null);
        chips.add(1, chip_1);
        chips.add(2, null);
        chips.add(3, chip_3);
        chips.add(4, chip_4);
        chips.add(5, chip_5);
        chips.add(6, chip_6);
        chips.add(7, chip_7);

        // Slots 0 and 2 are null and skipped. The loop stops at the first checked chip.
        for (int i = 0; i < chips.size(); i++) {
            if (chips.get(i) != null) {
                if (chips.get(i).isChecked()) {
                    state = true;
                    break;
                }
            }

        }

        return state;

    }

    // highlights the given chip and unchecks all the others
    private void set_state(int number, Chip chip) {
        // Colors the chip passed in as selected; callers pass the chip that matches number.
        chip.setChipBackgroundColor(ColorStateList.valueOf(getResources().getColor(R.color.colorPrimary)));
        chip.setTextColor(getResources().getColor(R.color.white));
        ArrayList<Chip> chips = new ArrayList<>();
        chips.add(0, null);
        chips.add(1, chip_1);
        chips.add(2, null);
        chips.add(3, chip_3);
        chips.add(4, chip_4);
        chips.add(5, chip_5);
        chips.add(6, chip_6);
        chips.add(7, chip_7);

        // remove(int) removes by index. That chip is therefore left out of the loop and stays
        // checked, and number must be between 0 and 7.
        chips.remove(number);

        // Every other chip is recolored and unchecked. Unchecking one that was checked fires its
        // listener's else branch.
        for (int i = 0; i < chips.size(); i++) {
            if (chips.get(i) != null) {
                Chip chip_set;
                chip_set = chips.get(i);

                chip_set.setChipBackgroundColor(ColorStateList.valueOf(getResources().getColor(R.color.radius_search)));
                chip_set.setTextColor(getResources().getColor(R.color.text_black));
                chip_set.setChecked(false);
            }

        }


    }
}
