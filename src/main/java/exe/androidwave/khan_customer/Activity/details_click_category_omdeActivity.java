/*
 * Lists the goods of one category, whose name comes from the launching intent, by POSTing paged
 * requests (category, search key, page number and Constants.id) to a server script and handing
 * each page's rows to the adapter's addItem. The paging state (page_number, previoustotal, load)
 * is shared by the scroll listener, the search watcher, pull-to-refresh and the edit-result
 * handler. The last three of these reset it to page 0 before calling getdata. Delete clicks from
 * the adapter go through a confirm dialog to delete_goods, and edit clicks open
 * Edit_ProductActivity for a result. The back press returns flags telling the caller whether
 * either happened.
 */
package exe.androidwave.khan_customer.Activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import exe.androidwave.khan_customer.Adapter.details_click_category_omdeAdapter;
import exe.androidwave.khan_customer.Constants;
import exe.androidwave.khan_customer.R;
import exe.androidwave.khan_customer.model.details_goods_omde_in_category;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The adapter holds the rows shown across all pages, while data only buffers the rows of one
 * response.
 */
public class details_click_category_omdeActivity extends AppCompatActivity {

    /**
     * getdata clears this buffer on each call, fills it from the response arrays and passes it to
     * adapter.addItem.
     */
    ArrayList<details_goods_omde_in_category> data = new ArrayList<>();
    details_click_category_omdeAdapter adapter;
    RecyclerView recyclerView;
    LinearLayoutManager layoutManager;
    TextView category;
    String category_name;
    SwipeRefreshLayout swipeRefreshLayout;
    EditText search;
    /**
     * The first three are scratch values for the scroll listener. page_number starts at 0, and
     * previoustotal is the item count at the moment the last page number was claimed.
     */
    int visibleItemCont, totalItemCount, firstVisibleItem, previoustotal, page_number;
    /**
     * active is only ever assigned 0 in this class, so the empty-text branch of the search watcher
     * runs whenever the box is emptied.
     */
    int active = 0;
    /**
     * load true means the next page number may be claimed; false means a page number has been
     * claimed and waits for the user to reach the end of the list.
     */
    boolean load = true;
    /**
     * Both flags are returned to the caller in onBackPressed; they are set after a successful
     * delete or after an edit that came back with RESULT_OK.
     */
    boolean delete_goods = false;
    boolean edit_goods = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_details_click_category_omde);

        Intent intent = getIntent();
        recyclerView = findViewById(R.id.recyclerview);
        category = findViewById(R.id.category);
        search = findViewById(R.id.search);

        swipeRefreshLayout = findViewById(R.id.swiperefresh);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull clears the list and reloads page 0 with the search text, as the later
                // pages send it.
                data.clear();
                adapter.removeall();
                adapter.notifyDataSetChanged();
                page_number = 0;
                previoustotal = 0;
                load = true;
                getdata(page_number, search.getText().toString(), category_name);
                // The swipe spinner is stopped at once, because getdata shows its own
                // ProgressDialog while the page loads.
                swipeRefreshLayout.setRefreshing(false);
            }
        });

        category_name = intent.getStringExtra("name");
        // A null key keeps getdata from touching the adapter synchronously, which matters because
        // the adapter is only created two lines below; the adapter is next used in the response
        // callback.
        getdata(page_number, null, category_name);
        category.setText(category_name);
        adapter = new details_click_category_omdeAdapter(this);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(layoutManager);
        adapter.setOnItemClickListener(new details_click_category_omdeAdapter.OnItemClickListener() {
            @Override
            public void onDeleteClick(final int position, final String id) {
                // position and id are captured now, and the delete request is sent only if the
                // positive button is chosen.
                AlertDialog alertDialog = new AlertDialog.Builder(details_click_category_omdeActivity.this)
                        .setMessage("آیا میخواهید این محصول را پاک کنید ؟")
                        .setPositiveButton("بله", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                delete_goods(position, id);
                            }
                        })
                        .setNegativeButton("خیر", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        }).create();
                alertDialog.show();

            }

            @Override
            public void onEditClick(details_goods_omde_in_category d) {
                Intent intent = new Intent(details_click_category_omdeActivity.this, Edit_ProductActivity.class);
                intent.putExtra("goods", d);
                // Request code 3 is the one onActivityResult checks before reloading the list.
                startActivityForResult(intent, 3);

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
                Log.i("test", "search");
                // Any change that leaves text in the box starts a new page-0 search, so each
                // keystroke sends its own request and shows its own ProgressDialog.
                if (s.length() > 0) {
                    active = 0;
                    page_number = 0;
                    previoustotal = 0;
                    load = true;
                    getdata(page_number, s.toString(), category_name);
                } else if (s.length() == 0 && active == 0) {
                    page_number = 0;
                    previoustotal = 0;
                    load = true;
                    data.clear();
                    adapter.removeall();
                    getdata(page_number, null, category_name);
                }
            }
        });


        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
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


                if (dy > 0) {

                    Log.i("test", "recyclerview");
                    // Paging has two phases. While load is true, a list that has grown past
                    // previoustotal claims the next page number and sets load to false; once load
                    // is false, reaching the last item fetches that page. Example: page 0 gives 10
                    // rows and previoustotal is 0, so scrolling sets previoustotal to 10 and
                    // page_number to 1. When first visible 3 plus 7 children reaches 10, page 1 is
                    // requested. If that page adds no rows, the total stays at 10 and no further
                    // page is claimed.
                    if (load) {
                        if (totalItemCount > previoustotal) {
                            previoustotal = totalItemCount;
                            page_number++;
                            load = false;
                            Log.i("page_number", page_number + "_" + load);
                        }
                    }
                    if (!load && (firstVisibleItem + visibleItemCont) >= totalItemCount) {
                        load = true;
                        // Empty text sends a null key, as the first load does; otherwise the typed
                        // text also filters the next page.
                        if (search.getText().length() == 0) {
                            getdata(page_number, null, category_name);
                        } else {
                            getdata(page_number, search.getText().toString(), category_name);
                        }

                        Log.i("page_number", page_number + "_" + load);

                    }
                }

            }
        });


    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK from the edit screen triggers a reload; any other result leaves the list
        // as it is.
        if (resultCode == RESULT_OK) {
            if (requestCode == 3) {
                this.data.clear();
                adapter.removeall();
                adapter.notifyDataSetChanged();
                edit_goods = true;
                page_number = 0;
                previoustotal = 0;
                load = true;
                // Reloads from page 0 with the current search text. An empty text sends "" as
                // the key, and getdata does not clear the adapter for it.
                getdata(page_number, search.getText().toString(), category_name);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The result is RESULT_OK on every back press, and the two extras tell the caller whether
        // any good was deleted or edited while this screen was open.
        Intent intent = new Intent();
        intent.putExtra("delete_goods", delete_goods);
        intent.putExtra("edit_goods", edit_goods);
        setResult(RESULT_OK, intent);
        super.onBackPressed();
    }

    private void delete_goods(final int position,String id) {
        // Posts the good's id as "cid" and removes the row locally only when the status is "yes".
        String url = Constants.ip + "delete_commodity.php";
        final ProgressDialog pDialog = new ProgressDialog(this);
        pDialog.setMessage("لطفا منتظر بمانید...");
        pDialog.setCancelable(false);
        pDialog.show();

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("cid", id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Response.Listener<JSONObject> res = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                String status = null;
                try {
                    status = (String) response.get("status");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                if ("yes".equals(status)) {
                    // position is the one captured when the dialog opened, and it indexes
                    // adapter.data directly.
                    adapter.notifyItemRemoved(position);
                    adapter.data.remove(position);
                    adapter.notifyDataSetChanged();
                    delete_goods = true;
                    pDialog.dismiss();
                } else {
                    Constants.alertdialog("لطفا دوباره تلاش کنید !!!", details_click_category_omdeActivity.this, R.layout.dialog_negative_layout);
                    pDialog.dismiss();

                }
            }
        };
        Response.ErrorListener posterror = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Constants.toast("اتصال خود به اینترنت را بررسی کنید", details_click_category_omdeActivity.this, false);
                pDialog.dismiss();

            }
        };
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, jsonObject, res, posterror);
        // Zero retries with a backoff multiplier of 1 means the delete is attempted once, within
        // Constants.timeout.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(Constants.timeout, 0, 1));
        Constants.queue(this).add(jsonObjectRequest);
        jsonObjectRequest.setShouldCache(false);
    }


    private void getdata(int pagenumber, String key, String cname) {
        String url = Constants.ip + "list_commodity_major.php";
        // The buffer is cleared before every request, so a response adds only the rows of its own
        // page.
        data.clear();

        // The first page of a non-empty search replaces the list instead of appending to it, so
        // the adapter is emptied before the request goes out.
        if (pagenumber == 0 && key != null && key.length() > 0) {
            adapter.removeall();
            adapter.notifyDataSetChanged();
        }


        final ProgressDialog pDialog = new ProgressDialog(this);
        pDialog.setMessage("لطفا منتظر بمانید...");
        pDialog.setCancelable(false);
        pDialog.show();


        JSONObject jsonObject = new JSONObject();
        try {
            // JSONObject.put with a null value removes that field instead of sending null, so a
            // null key or category is left out, while empty search text is sent as "".
            jsonObject.put("mid", Constants.id);
            jsonObject.put("category", cname);
            jsonObject.put("page_number", pagenumber);
            jsonObject.put("key", key);
        } catch (JSONException e) {
            e.printStackTrace();
        }


        Log.i("test1", pagenumber + "--");
        Response.Listener<JSONObject> res = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                String status = null;
                try {
                    status = (String) response.get("status");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Any status other than "yes" adds nothing and shows no message. Since load is
                // already true and the count is unchanged, scrolling claims no new page until a
                // reset.
                if ("yes".equals(status)) {
                    try {
                        // "a" gives the row count, and each field is read from its own parallel
                        // array at the same index. If any array is shorter than "a", the
                        // JSONException skips addItem and none of that page's rows are shown.
                        int c = response.getInt("a");

                        Log.i("test", "" + response);


                        for (int i = 0; i < c; i++) {

                            details_goods_omde_in_category d = new details_goods_omde_in_category();
                            d.setId(response.getJSONArray("id").getString(i));
                            d.setName(response.getJSONArray("name").getString(i));
                            d.setDescription(response.getJSONArray("description").getString(i));
                            d.setPhoto_name(response.getJSONArray("photo_name").getString(i));
                            d.setPrice(response.getJSONArray("Price").getString(i));
                            d.setDate(response.getJSONArray("date_shamsi").getString(i));
                            d.setTitle(response.getJSONArray("title").getString(i));
                            data.add(d);
                        }

                        adapter.addItem(data);
                        adapter.notifyDataSetChanged();
                        pDialog.dismiss();

                    } catch (JSONException e) {
                        e.printStackTrace();
                        pDialog.dismiss();
                    }

                } else {

                    pDialog.dismiss();


                }
            }
        };
        Response.ErrorListener posterror = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Constants.toast("اتصال خود به اینترنت را بررسی کنید", details_click_category_omdeActivity.this, false);
                // The next scroll to the end asks for the same page again.
                load = false;
                pDialog.dismiss();

            }
        };
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, jsonObject, res, posterror);
        RequestQueue requestQueue = Constants.queue(this);
        jsonObjectRequest.setShouldCache(false);
        // The request opts out of caching and the queue's cache is emptied before it is added, so
        // the rows come from the server and not from a stored copy.
        requestQueue.getCache().clear();
        requestQueue.add(jsonObjectRequest);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with ViewPump so its interceptors apply to the views this
        // activity inflates.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }
}
