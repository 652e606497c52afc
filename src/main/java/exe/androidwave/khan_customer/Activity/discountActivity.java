/*
 * Manages the discount groups of one goods item, whose id arrives in the "goods_id" intent extra:
 * it lists the item's discount percentages, creates a new one in the range 1 to 99, deletes one,
 * and for an opened group lists its sellers and adds more, either chosen one by one from a paged
 * search or all at once. The screens are containers in one layout, shown and hidden by toggling
 * visibility. The back button and onBackPressed work out where to return by checking which
 * container is visible. The fields did and discount are set when a group is opened and are read by
 * every later group request. The two selection lists are shared by reference with the search and
 * confirmation adapters. Every server call is a Volley JSON POST to Constants.ip plus a script
 * name, and its reply is judged by its "status" field.
 */
package exe.androidwave.khan_customer.Activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import exe.androidwave.khan_customer.Adapter.Item_discountAdapter;
import exe.androidwave.khan_customer.Adapter.list_supermarket_discountAdapter;
import exe.androidwave.khan_customer.Adapter.show_choose_list_supermarketAdapter;
import exe.androidwave.khan_customer.Adapter.views_post_omdeAdapter;
import exe.androidwave.khan_customer.Constants;
import exe.androidwave.khan_customer.R;
import exe.androidwave.khan_customer.model.data_super_market_twit;
import exe.androidwave.khan_customer.model.data_views_post_omde;
import exe.androidwave.khan_customer.model.item_discount;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives row events from Item_discountAdapter: onItemClick opens a group's seller list and
 * onItemDelete removes the group.
 */
public class discountActivity extends AppCompatActivity implements Item_discountAdapter.ItemClickListener {

    FloatingActionButton add;
    EditText editText,search;
    RecyclerView recyclerView;
    Item_discountAdapter adapter;
    Intent intent;
    TextView null_data,text_title;
    /**
     * Sellers of the currently opened group, shown through adapter_view. get_supermarket appends
     * to it, so it is cleared before each reload and whenever the group screen is left.
     */
    ArrayList<data_views_post_omde> data_view=new ArrayList<>();
    views_post_omdeAdapter adapter_view;
    RelativeLayout back,back_add_supermarket,relative_button_choose_supermarket;
    RecyclerView recyclerview_list_supermarket,recyclerView_supermarket,recyclerView_choose_supermarket;
    /**
     * Discount groups of the goods item, shown in recyclerView. getdata appends to this list, so
     * setdata and deletediscount clear it before they refetch.
     */
    ArrayList<item_discount> data=new ArrayList<>();
    /**
     * Paging state for the seller search list. previoustotal is the adapter item count recorded
     * when the list last grew, and the other three values are refreshed on every scroll event.
     */
    int previoustotal,firstVisibleItem,visibleItemCont,totalItemCount;
    int page_number=0;
    /**
     * The zero-based search page last requested, and load, which is true while the scroll listener
     * waits for the list to grow past previoustotal before it arms the next page request.
     */
    boolean load=true;
    /**
     * Becomes "all" when the server reports that every seller is already in the opened group,
     * which makes the add button refuse. It is reset to "yes" when the group screen is left or
     * after save_all_supermarket succeeds.
     */
    String status_supermarket="yes";
    LinearLayoutManager layoutManager;
    RelativeLayout relativeLayout;
    CoordinatorLayout coordinatorLayout,coordinatorLayout_choose_supermarket;
    CheckBox for_all;ArrayList<data_super_market_twit>data_supermarket=new ArrayList<>();
    /**
     * Ids of the sellers ticked in the search list. details_select_data_supermarket holds their
     * records at the same indexes, and removeItem deletes from both lists at one position to keep
     * them aligned.
     */
    Button add_supermarket,add_choose_supermarket;ArrayList<String>select_super_market=new ArrayList<>();
    ArrayList<data_super_market_twit>details_select_data_supermarket=new ArrayList<>();
    list_supermarket_discountAdapter adapter_supermarket;
    /**
     * Id and percentage of the opened group, set by onItemClick. They are sent by get_supermarket,
     * save_all_supermarket and each element built by jsonobject_discount_supermarket.
     */
    String did,discount;
    show_choose_list_supermarketAdapter adapter_show_choose_supermarket;
    LinearLayout linear_for_all;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_discount);
        data.clear();

        coordinatorLayout_choose_supermarket=(CoordinatorLayout)findViewById(R.id.coordinator_list_choose_supermarket);
        recyclerView_choose_supermarket=(RecyclerView)findViewById(R.id.recyclerview_list_choose_supermarket);
        add_choose_supermarket=(Button)findViewById(R.id.add__choose_supermarket);
        relative_button_choose_supermarket=(RelativeLayout)findViewById(R.id.relative_button_choose_supermarket);

        add_supermarket=(Button)findViewById(R.id.add_supermarket);
        recyclerView_supermarket=(RecyclerView)findViewById(R.id.recyclerview_supermarket);
        search=(EditText)findViewById(R.id.search);
        coordinatorLayout=(CoordinatorLayout)findViewById(R.id.coordinator);
        back_add_supermarket=(RelativeLayout)findViewById(R.id.back_add_supermarket);
        linear_for_all=(LinearLayout) findViewById(R.id.linear_for_all);
        for_all=(CheckBox)findViewById(R.id.for_all);
        relativeLayout=(RelativeLayout)findViewById(R.id.relative);
        recyclerView=(RecyclerView)findViewById(R.id.recyclerview);
        null_data=(TextView)findViewById(R.id.text_null_data);
        add=(FloatingActionButton)findViewById(R.id.add);
        back=(RelativeLayout)findViewById(R.id.relative_button);
        editText=(EditText)findViewById(R.id.edittext);
        recyclerview_list_supermarket=(RecyclerView)findViewById(R.id.recyclerview_list_supermarket);
        text_title=(TextView)findViewById(R.id.text_title);

        // Listeners are wired before the first group fetch starts, so a row click is handled as
        // soon as the list appears.
        intent=getIntent();
        setbutton();
        getdata(intent.getStringExtra("goods_id"));
    }

    /**
     * Wires every button and the search watcher. The listeners that touch adapter_supermarket or
     * adapter_show_choose_supermarket rely on those adapters having been built, which happens when
     * the search screen or the confirmation screen is first opened.
     */
    private void setbutton() {
        // Leaving the confirmation screen empties its adapter and returns to the seller search
        // screen.
        relative_button_choose_supermarket.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adapter_show_choose_supermarket.removeall();
                adapter_show_choose_supermarket.notifyDataSetChanged();
                coordinatorLayout_choose_supermarket.setVisibility(View.GONE);
                coordinatorLayout.setVisibility(View.VISIBLE);
            }
        });
        add_choose_supermarket.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save_supermarket();
            }
        });
        // A ticked for_all box means the bottom button will add every seller through
        // save_all_supermarket, so the search field is disabled and its results are hidden.
        // Unticking restores both.
        for_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (for_all.isChecked()) {
                    search.setEnabled(false);
                    recyclerView_supermarket.setVisibility(View.INVISIBLE);
                    Constants.toast("جهت تکمیل فرایند دکمه پایین صفحه را فشار دهید...", discountActivity.this,true);
                } else {
                    search.setEnabled(true);
                    recyclerView_supermarket.setVisibility(View.VISIBLE);
                }
            }
        });
        // Tapping the surrounding row toggles the box through go_for_all, with the same visible
        // result as tapping the box itself.
        linear_for_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                go_for_all();
            }
        });
        back_add_supermarket.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reset();
                recyclerview_list_supermarket.setVisibility(View.VISIBLE);
                coordinatorLayout.setVisibility(View.GONE);
                relativeLayout.setVisibility(View.VISIBLE);
                add.setVisibility(View.VISIBLE);
            }
        });
        // The bottom button of the search screen chooses among three paths: add all sellers when
        // for_all is ticked, open the confirmation list when at least one seller is selected, or
        // show an error dialog.
        add_supermarket.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (for_all.isChecked()) {
                    save_all_supermarket();
                } else if (select_super_market.size() > 0) {
                    show_list_choose_supermarket();
                } else {
                    Constants.alertdialog_fullchange("هیچ سوپر مارکتی توسط شما انتخاب نشده است", discountActivity.this, R.layout.dialog_negative_layout, "یک مشکل !");
                }
            }
        });
        // The add button has two modes, chosen by which list is visible. On the group screen
        // (seller list gone) it creates a group from the typed percentage. On a group's seller
        // screen it opens the seller search, unless the group already holds all sellers.
        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (recyclerview_list_supermarket.getVisibility() == View.GONE) {
                    if (editText.getText().length() > 0) {
                        int re = Integer.parseInt(editText.getText().toString());
                        // Only whole percentages from 1 to 99 are sent. For example, "15" goes to
                        // setdata, while "0" or "100" sets an error on the field and sends
                        // nothing.
                        if (re <= 99 && re >= 1) {
                            setdata(editText.getText().toString(), intent.getStringExtra("goods_id"));

                        } else {
                            editText.setError("مقدار مشخص شده غیر مجاز است");
                        }
                    } else {
                        editText.setError("باید مقداری برای تخفیف خود مشخص کنید");
                    }
                } else {
                    if (status_supermarket.equals("all")) {
                        Constants.alertdialog_fullchange("امکان افزودن بیشتر وجود ندارد!!!", discountActivity.this, R.layout.dialog_negative_layout, "یک مشکل");
                    } else {
                        // Earlier selections are dropped here because get_supermarket_for_add
                        // hands these same list objects to the new search adapter.
                        if (select_super_market.size()>0||details_select_data_supermarket.size()>0){
                            select_super_market.clear();
                            details_select_data_supermarket.clear();
                        }
                        recyclerview_list_supermarket.setVisibility(View.GONE);
                        coordinatorLayout.setVisibility(View.VISIBLE);
                        relativeLayout.setVisibility(View.GONE);
                        add.setVisibility(View.GONE);
                        get_supermarket_for_add(intent.getStringExtra("goods_id"));
                    }
                }
            }
        });
        // From the group list the activity closes, and from a seller list it returns to the group
        // list with the member rows and the "all" flag cleared. On the search or confirmation
        // screens this button does nothing, unlike onBackPressed.
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (recyclerView.getVisibility() == View.VISIBLE) {
                    finish();
                } else if (recyclerview_list_supermarket.getVisibility() == View.VISIBLE) {
                    text_title.setText("گروه های تخفیف");

                    data_view.clear();
                    recyclerView.setVisibility(View.VISIBLE);
                    add.setVisibility(View.VISIBLE);
                    editText.setVisibility(View.VISIBLE);
                    status_supermarket = "yes";
                    recyclerview_list_supermarket.setVisibility(View.GONE);
                }

            }
        });
        // Each edit of the search text restarts the search from page 0 and replaces the shown
        // results.
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Replies still on the way for the earlier text are dropped.
                Constants.queue(discountActivity.this).cancelAll(adapter_supermarket);
                // Non-empty text resets the paging state so the scroll listener counts from
                // scratch, empties the adapter, and then requests page 0 with the text as the key.
                // Empty text clears and hides the results without a request.
                if (s.length() > 0) {
                    recyclerView_supermarket.setVisibility(View.VISIBLE);
                    previoustotal = 0;
                    load = true;
                    page_number = 0;
                    data_supermarket.clear();
                    adapter_supermarket.removeall();adapter_supermarket.notifyDataSetChanged();
                    Log.i("inja1","1");
                    get_super_market(page_number, s.toString());
                } else {
                    page_number = 0;
                    previoustotal = 0;
                    load = true;
                    data_supermarket.clear();
                    adapter_supermarket.removeall();
                    recyclerView_supermarket.setVisibility(View.INVISIBLE);
                }
            }
        });

    }

    /**
     * Takes the selection lists gathered by the search adapter as the user ticked rows, and shows
     * them in a confirmation adapter that shares those same lists. Clearing the search text
     * afterwards runs the watcher's empty branch, which hides and empties the search results.
     */
    private void show_list_choose_supermarket() {
        select_super_market = adapter_supermarket.getSelect_super_market();
        details_select_data_supermarket = adapter_supermarket.getDetails_select_data_supermarket();adapter_show_choose_supermarket=new show_choose_list_supermarketAdapter(this,select_super_market,details_select_data_supermarket);
        LinearLayoutManager llm = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        coordinatorLayout.setVisibility(View.GONE);coordinatorLayout_choose_supermarket.setVisibility(View.VISIBLE);
        search.setText("");
        recyclerView_choose_supermarket.setAdapter(adapter_show_choose_supermarket);
        recyclerView_choose_supermarket.setLayoutManager(llm);

        // A delete tap on a confirmation row removes that seller from the pending selection.
        Log.i("SslctSuprmarktforchoose", select_super_market.size() + "");adapter_show_choose_supermarket.setOnItemClickListener(new show_choose_list_supermarketAdapter.OnItemClickListener() {
            @Override
            public void onDeleteClick(int position) {
                removeItem(position);
            }
        });
    }

    /**
     * Removes the same index from both lists held by the confirmation adapter, then points the
     * activity fields at those lists, so save_supermarket sends only the sellers still shown. For
     * example, with three sellers chosen, deleting position 1 leaves two, and the log reads
     * "2---2".
     */
    public void removeItem(int position) {
        adapter_show_choose_supermarket.select_super_market.remove(position);
        adapter_show_choose_supermarket.details_select_data_supermarket.remove(position);
        adapter_show_choose_supermarket.notifyItemRemoved(position);

        details_select_data_supermarket=adapter_show_choose_supermarket.details_select_data_supermarket;
        select_super_market=adapter_show_choose_supermarket.select_super_market;
        Log.i("list",details_select_data_supermarket.size()+"---"+select_super_market.size());


    }

    /**
     * Returns the seller search screen to an empty state. The adapter is emptied only when it has
     * selections or rows, and the search text and the three shared lists are cleared in every
     * case. adapter_supermarket must already exist when this runs.
     */
    private void reset() {
        if (select_super_market.size()>0||adapter_supermarket.dataSuperMarketTwits.size()>0){
            adapter_supermarket.removeall();adapter_supermarket.notifyDataSetChanged();
        }
        search.setText("");
        data_supermarket.clear();
        select_super_market.clear();
        details_select_data_supermarket.clear();
    }


    /**
     * Adds every seller to the opened group with one request carrying the group's percentage and
     * the goods id. A non-cancelable progress dialog blocks the screen until the reply or the
     * error arrives.
     */
    private void save_all_supermarket() {
        String targeturl = Constants.ip + "set_discount_all.php";
        Log.i("discount",""+discount);Log.i("cid",""+intent.getStringExtra("goods_id"));
        final ProgressDialog pDialog = new ProgressDialog(this);
        pDialog.setMessage("لطفا منتظر بمانید...");
        pDialog.setCancelable(false);
        pDialog.show();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("discount", discount);
            jsonObject.put("cid", intent.getStringExtra("goods_id"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Response.Listener<JSONObject> response = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                String status=null;
                try {
                    status=(String)response.get("status");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // A "yes" reply clears the "all" flag and, through refresh_back, returns to the
                // group's seller list and reloads it.
                if (status.equals("yes")){
                    Constants.alertdialog("با موفقیت به گروه تخفیفی اضافه شدند", discountActivity.this, R.layout.dialog_postive_layout);
                    status_supermarket="yes";
                    refresh_back();
                    pDialog.dismiss();
                }else{
                    Constants.toast("مشکلی به وجود آمده لطفا دوباره تلاش کنید!!!",getApplicationContext(),false);
                    pDialog.dismiss();
                }
            }
        };

        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.i("error",error.getMessage()+"");
                pDialog.dismiss();
            }
        };

        JsonObjectRequest jsonObjectRequest =
                new JsonObjectRequest(Request.Method.POST, targeturl, jsonObject, response, errorListener);

        // A retry count of 0 gives one attempt that waits up to Constants.timeout.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(Constants.timeout, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        RequestQueue queue = Constants.queue(this);
        // Caching is turned off for this request and the queue's stored replies are cleared before
        // it is sent.
        jsonObjectRequest.setShouldCache(false);
        queue.getCache().clear();
        queue.add(jsonObjectRequest);
    }

    /**
     * Toggles for_all in code and applies the same visible changes as the box's click listener.
     * Those changes are repeated here because setChecked does not invoke an OnClickListener.
     */
    private void go_for_all(){

        if (for_all.isChecked()){
            search.setEnabled(true);
            for_all.setChecked(false);
            recyclerView_supermarket.setVisibility(View.VISIBLE);
        }else{
            search.setEnabled(false);
            for_all.setChecked(true);

                recyclerView_supermarket.setVisibility(View.INVISIBLE);
            Constants.alertdialog_fullchange("جهت تکمیل فرایند دکمه پایین صفحه را فشار دهید...", discountActivity.this, R.layout.dialog_postive_layout,"");
        }
    }
    /**
     * Sends one JSON array with an element per selected seller id, each carrying sid, did, cid and
     * discount. Unlike the other dialogs in this class, this progress dialog keeps the default
     * cancelable setting.
     */
    private void save_supermarket() {
        String targeturl = Constants.ip + "set_discount_seller.php";
        final ProgressDialog pDialog = new ProgressDialog(this);
        pDialog.setMessage("لطفا منتظر بمانید...");
        pDialog.show();
        JSONArray jsonArray=new JSONArray();
        for (int i=0;i<select_super_market.size();i++){
            jsonArray.put(jsonobject_discount_supermarket(select_super_market.get(i),intent.getStringExtra("goods_id")));
        }
        Log.i("jsonarray",""+jsonArray);
        Response.Listener<JSONArray> response = new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                Log.i("data",""+response);
                // Success is judged by the text "yes" appearing anywhere in the reply array. For
                // example, a reply of [{"status":"yes"},{"status":"no"}] counts as success.
                if (response.toString().contains("yes")){
                    Constants.alertdialog("با موفقیت به گروه تخفیفی اضافه شدند", discountActivity.this, R.layout.dialog_postive_layout);
                    refresh_back();
                    pDialog.dismiss();
                }else{
                    Constants.toast("مشکلی به وجود آمده است لطفا دوباره تلاش کنید",discountActivity.this,false);
                    pDialog.dismiss();
                }
            }
        };

        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Constants.toast("اتصال خود به اینترنت را بررسی کنید", discountActivity.this, false);
                pDialog.dismiss();
            }
        };

        final JsonArrayRequest jsonArrayRequest =
                new JsonArrayRequest(Request.Method.POST, targeturl, jsonArray, response, errorListener);


        // No retry policy is set here, so the request uses Volley's default policy.
        RequestQueue queue = Constants.queue(this);
        queue.add(jsonArrayRequest);
        jsonArrayRequest.setShouldCache(false);
    }

    /**
     * After a save, returns to the opened group's seller list and reloads it. It clears the
     * selections and the search screen, hides the search and confirmation containers, and empties
     * the old member rows first, because get_supermarket appends to data_view.
     */
    private void refresh_back() {
        data_supermarket.clear();select_super_market.clear();details_select_data_supermarket.clear();
        recyclerview_list_supermarket.setVisibility(View.VISIBLE);
        coordinatorLayout_choose_supermarket.setVisibility(View.GONE);
        reset();
        coordinatorLayout.setVisibility(View.GONE);
        relativeLayout.setVisibility(View.VISIBLE);
        add.setVisibility(View.VISIBLE);
        if (data_view.size()>0){
            data_view.clear();adapter_view.removeall();adapter_view.notifyDataSetChanged();
        }

        get_supermarket(did,intent.getStringExtra("goods_id"));

    }

    /**
     * Only sid and cid are passed in. did and discount come from the opened group's fields, so
     * every element of a batch names the same group.
     */
    private JSONObject jsonobject_discount_supermarket(String sid, String id) {
        JSONObject jsonObject=new JSONObject();
        try {
            jsonObject.put("sid",sid);jsonObject.put("did",did);jsonObject.put("cid",id);jsonObject.put("discount",discount);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * Builds a fresh search adapter around the shared selection lists and attaches paging by
     * scroll. The list stays invisible until the search watcher receives text.
     */
    private void get_supermarket_for_add(String id) {
        adapter_supermarket = new list_supermarket_discountAdapter(discountActivity.this, id,select_super_market,details_select_data_supermarket);
        layoutManager = new LinearLayoutManager(discountActivity.this, LinearLayoutManager.VERTICAL, false);
        recyclerView_supermarket.setVisibility(View.INVISIBLE);
        recyclerView_supermarket.setAdapter(adapter_supermarket);
        recyclerView_supermarket.setLayoutManager(layoutManager);
        recyclerView_supermarket.addOnScrollListener(
                new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                        super.onScrolled(recyclerView, dx, dy);
                        visibleItemCont = layoutManager.getChildCount();
                        totalItemCount = layoutManager.getItemCount();
                        // findFirstCompletelyVisibleItemPosition gives RecyclerView.NO_POSITION
                        // (-1) when no row is fully visible, which lowers the sum checked below.
                        firstVisibleItem = layoutManager.findFirstCompletelyVisibleItemPosition();
                        Log.i("visibleItemCont", visibleItemCont + "");
                        Log.i("totalItemCount", totalItemCount + "");
                        Log.i("firstVisibleItem", firstVisibleItem + "");
                        Log.i("load", load + "");
                        Log.i("dy", dy + "");

                        // Paging runs only on downward scrolls and has two phases. First, when the
                        // item count has grown past previoustotal, that count is recorded and the
                        // next request is armed. Second, when the visible window reaches the end,
                        // the next page is requested. For example, page 0 brings 10 rows: total 10
                        // > 0 arms it, and first visible 4 plus 6 children = 10 >= 10 requests
                        // page 1. No further request fires until the count exceeds 10, so an empty
                        // page stops paging.
                        if (dy > 0) {
                            if (load) {
                                if (totalItemCount > previoustotal) {
                                    previoustotal = totalItemCount;
                                    load = false;
                                    Log.i("page_number", page_number + "_" + load);
                                }
                            }
                            if (!load) {
                                if ((firstVisibleItem + visibleItemCont) >= totalItemCount) {
                                    load = true;
                                    page_number++;
                                    get_super_market(page_number, search.getText().toString());
                                    Log.i("page_number", page_number + "_" + load);
                                }
                            }
                        }
                    }
                }
        );
    }

    /**
     * Requests one page of sellers that match the key. The reply carries a count "a" and parallel
     * arrays id, name, last_name, photo and seller_name that are read at the same index.
     */
    private void get_super_market(int page_number, String search) {
        Log.i("size",select_super_market.size()+"---"+details_select_data_supermarket.size()+"---"+page_number);
        String targeturl = Constants.ip + "list_seller_for_discount.php";
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("page_number", page_number);
            jsonObject.put("key", search);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Response.Listener<JSONObject> response = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                String status = null;
                try {
                    status = (String) response.get("status");
                    Log.i("data", "" + response);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Each row's display name is the name and last_name entries joined by a space. If
                // an array is shorter than the count, a JSONException leaves the loop before
                // addItem, and nothing from this page is shown.
                if (status.equals("yes")) {
                    JSONArray jsonArray;
                    try {
                        int count = Integer.parseInt(response.getString("a"));
                        data_supermarket.clear();
                        for (int i = 0; i < count; i++) {
                            data_super_market_twit super_market = new data_super_market_twit();
                            jsonArray = response.getJSONArray("id");
                            super_market.setId(jsonArray.get(i).toString());
                            jsonArray = response.getJSONArray("name");
                            super_market.setName(jsonArray.get(i).toString() + " " + response.getJSONArray("last_name").get(i).toString());
                            jsonArray = response.getJSONArray("photo");
                            super_market.setImg(jsonArray.get(i).toString());
                            jsonArray = response.getJSONArray("seller_name");
                            super_market.setSeller_name(jsonArray.get(i).toString());
                            // data_supermarket holds this page's rows only; addItem appends them
                            // to the rows already shown.
                            data_supermarket.add(super_market);
                        }
                        adapter_supermarket.addItem(data_supermarket);
                        adapter_supermarket.notifyDataSetChanged();

                        Log.i("inja3", "3");

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }
        };

        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Constants.toast("اتصال خود به اینترنت را بررسی کنید", discountActivity.this, false);
            }
        };
        JsonObjectRequest jsonObjectRequest = new
                JsonObjectRequest(Request.Method.POST, targeturl, jsonObject, response, errorListener);
        // The adapter is the request tag, which lets the search watcher cancel pending page
        // requests with cancelAll.
        jsonObjectRequest.setTag(adapter_supermarket);
        RequestQueue queue = Constants.queue(this);
        queue.add(jsonObjectRequest);
        jsonObjectRequest.setShouldCache(false);
    }

    /**
     * Creates a discount group for the goods item with the given percentage. On "yes" the field is
     * cleared and the group list is emptied and refetched, because getdata appends. Any other
     * status is shown as the dialog for a value that already exists.
     */
    private void setdata(final String discount, final String id) {
        String targeturl = Constants.ip + "set_discount.php";
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("cid", "" + id);
            jsonObject.put("discount", "" + discount);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Response.Listener<JSONObject> response = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                String status = null;
                try {
                    status = (String) response.get("status");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (status.equals("yes")) {
                    Constants.alertdialog("درخواست شما با موفقیت ثبت شد", discountActivity.this, R.layout.dialog_postive_layout);
                    editText.setText("");
                    if (data.size() > 0) {
                        data.clear();
                        adapter.removedata();
                    }
                    getdata(id);
                } else {
                    Constants.alertdialog_fullchange("این مقدار قبلا وارد شده است!!!", discountActivity.this, R.layout.dialog_negative_layout, "یک مشکل ");
                }
            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Constants.toast("اتصال خود به اینترنت را بررسی کنید", discountActivity.this, false);
            }
        };
        JsonObjectRequest jsonObjectRequest = new
                JsonObjectRequest(Request.Method.POST, targeturl, jsonObject, response, errorListener);
        RequestQueue queue = Constants.queue(this);
        jsonObjectRequest.setShouldCache(false);
        // The cache is cleared first, so this request does not get a stored reply.
        queue.getCache().clear();
        queue.add(jsonObjectRequest);
    }

    /**
     * Fetches the goods item's discount groups as parallel arrays id and discount with count "a",
     * and appends them to data. Each successful reply builds a new adapter, registers this
     * activity for its row events, and shows the list in place of the empty-data text. A reply
     * whose status is not "yes" leaves the screen unchanged.
     */
    private void getdata(final String cid) {
        String targeturl = Constants.ip + "list_discount.php";
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("cid", cid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Response.Listener<JSONObject> response = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                String status = null;
                try {
                    status = (String) response.get("status");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (status.equals("yes")) {
                    JSONArray jsonArray;
                    try {
                        int num_data = response.getInt("a");
                        Log.i("test", response + "");
                        for (int i = 0; i < num_data; i++) {
                            item_discount item = new item_discount();
                            jsonArray = response.getJSONArray("id");
                            item.setId(jsonArray.getString(i));
                            jsonArray = response.getJSONArray("discount");
                            // The group's percentage is stored through setName, and
                            // Item_discountAdapter displays it from there.
                            item.setName(jsonArray.getString(i));
                            data.add(item);
                        }
                        adapter = new Item_discountAdapter(data, discountActivity.this);
                        LinearLayoutManager layoutManager = new LinearLayoutManager(discountActivity.this);
                        recyclerView.setAdapter(adapter);
                        recyclerView.setLayoutManager(layoutManager);
                        adapter.addItemClickListener(discountActivity.this);
                        adapter.notifyDataSetChanged();
                        recyclerView.setVisibility(View.VISIBLE);
                        null_data.setVisibility(View.GONE);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Constants.toast("اتصال خود به اینترنت را بررسی کنید", discountActivity.this, false);
            }
        };
        JsonObjectRequest jsonObjectRequest = new
                JsonObjectRequest(Request.Method.POST, targeturl, jsonObject, response, errorListener);
        // Like the other modal requests, this makes a single attempt limited by Constants.timeout.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(Constants.timeout, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        RequestQueue queue = Constants.queue(this);
        queue.getCache().clear();
        queue.add(jsonObjectRequest);
        jsonObjectRequest.setShouldCache(false);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with ViewPump so that this activity's view inflation passes
        // through its interceptors.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    /**
     * Stores the tapped group's id and percentage for every later group request, swaps the group
     * list for the seller list, hides the percentage field, and loads the group's sellers.
     */
    @Override
    public void onItemClick(String did,String dis) {
        this.did=did;this.discount=dis;
        recyclerview_list_supermarket.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
        text_title.setText("لیست افراد دارای تخفیف");
        editText.setVisibility(View.GONE);
        get_supermarket(did,intent.getStringExtra("goods_id"));
    }

    @Override
    public void onItemDelete(String did) {
        deletediscount(did);
    }

    /**
     * Deletes a group by its id behind a modal dialog. On "yes" the group list is emptied and
     * reloaded for the same goods item, and on any other status a toast asks the user to try
     * again.
     */
    private void deletediscount(String did) {
        String url = Constants.ip + "delete_discount.php";
        final ProgressDialog pDialog = new ProgressDialog(discountActivity.this);
        pDialog.setMessage("لطفا منتظر بمانید...");
        pDialog.setCancelable(false);
        pDialog.show();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("did", did);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Response.Listener<JSONObject> response = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                String status = null;
                try {
                    status = (String) response.get("status");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (status.equals("yes")) {
                    pDialog.dismiss();
                    data.clear();
                    adapter.removedata();
                    getdata(intent.getStringExtra("goods_id"));
                } else {
                    Constants.toast("مشکلی به وجود آمده لطفا دوباره تلاش کنید!!!", getApplicationContext(), false);
                    pDialog.dismiss();
                }
            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Constants.toast("اتصال خود به اینترنت را بررسی کنید", getApplicationContext(), false);
                pDialog.dismiss();
            }
        };
        JsonObjectRequest jsonObjectRequest = new
                JsonObjectRequest(Request.Method.POST, url, jsonObject, response, errorListener);
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(Constants.timeout, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        RequestQueue queue = Constants.queue(getApplicationContext());
        queue.add(jsonObjectRequest);
        jsonObjectRequest.setShouldCache(false);
    }

    /**
     * Loads the sellers of a group. The request sends did, cid and the discount field, so
     * onItemClick must have set that field first. There are three outcomes: "yes" lists the
     * sellers, "all" sets status_supermarket so the add button refuses, and any other status shows
     * a toast and leaves the list as it was.
     */
    private void get_supermarket(String did,String cid) {
        String url = Constants.ip + "list_discount_seller.php";
        final ProgressDialog pDialog = new ProgressDialog(discountActivity.this);
        pDialog.setMessage("لطفا منتظر بمانید...");
        pDialog.setCancelable(false);
        pDialog.show();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("did", did);
            jsonObject.put("cid", cid);
            jsonObject.put("discount", discount);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Response.Listener<JSONObject> response = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                String status = null;
                try {
                    status = (String) response.get("status");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (status.equals("yes")) {
                    JSONArray jsonArray_name, jsonArray_img, jsonArray_id;
                    try {
                        // Entries of the parallel arrays name, last_name, photo and id at the same
                        // index describe one seller, and the count "a" arrives as text that is
                        // parsed to an int.
                        int a = Integer.parseInt(response.getString("a"));
                        for (int i = 0; i < a; i++) {
                            data_views_post_omde views_post_omde = new data_views_post_omde();
                            jsonArray_name = response.getJSONArray("name");
                            views_post_omde.setName(jsonArray_name.get(i).toString() + " " + response.getJSONArray("last_name").get(i).toString());
                            jsonArray_img = response.getJSONArray("photo");
                            views_post_omde.setImg(jsonArray_img.get(i).toString());
                            jsonArray_id = response.getJSONArray("id");
                            views_post_omde.setId(jsonArray_id.get(i).toString());
                            data_view.add(views_post_omde);
                        }
                        // A new adapter is built over data_view on each successful load, so
                        // data_view must be cleared beforehand or earlier rows are shown twice.
                        adapter_view = new views_post_omdeAdapter(getApplicationContext(), data_view);
                        LinearLayoutManager m = new LinearLayoutManager(getApplicationContext());
                        recyclerview_list_supermarket.setAdapter(adapter_view);
                        recyclerview_list_supermarket.setLayoutManager(m);

                        pDialog.dismiss();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                } else if (status.equals("all")){
                    recyclerview_list_supermarket.setVisibility(View.VISIBLE);
                    Constants.toast("همه ی سوپر مارکت ها در گروه تخفیفی قرار دارند",discountActivity.this,true);
                    status_supermarket="all";
                    pDialog.dismiss();
                } else {
                    Constants.toast("کسی در این گروه اضافه نشده است", getApplicationContext(), false);
                    pDialog.dismiss();
                }
            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Constants.toast("اتصال خود به اینترنت را بررسی کنید", getApplicationContext(), false);
                pDialog.dismiss();
            }
        };
        JsonObjectRequest jsonObjectRequest = new
                JsonObjectRequest(Request.Method.POST, url, jsonObject, response, errorListener);
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(Constants.timeout, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        RequestQueue queue = Constants.queue(getApplicationContext());
        queue.add(jsonObjectRequest);
        jsonObjectRequest.setShouldCache(false);
    }

    /**
     * Checks the screens from the outermost inward. The group list closes the activity, the seller
     * list returns to the groups, the search screen resets and returns to the seller list, and the
     * confirmation screen empties its adapter and returns to the search.
     */
    @Override
    public void onBackPressed() {
        if (recyclerView.getVisibility()==View.VISIBLE){
            super.onBackPressed();
        }else if (recyclerview_list_supermarket.getVisibility()==View.VISIBLE){
            text_title.setText("گروه های تخفیف");
            data_view.clear();status_supermarket="yes";
            recyclerView.setVisibility(View.VISIBLE);add.setVisibility(View.VISIBLE);editText.setVisibility(View.VISIBLE);
            recyclerview_list_supermarket.setVisibility(View.GONE);
        }else if (coordinatorLayout.getVisibility()==View.VISIBLE){
            recyclerview_list_supermarket.setVisibility(View.VISIBLE);
            reset();
            coordinatorLayout.setVisibility(View.GONE);
            relativeLayout.setVisibility(View.VISIBLE);
            add.setVisibility(View.VISIBLE);
        }else if (coordinatorLayout_choose_supermarket.getVisibility()==View.VISIBLE){
            coordinatorLayout_choose_supermarket.setVisibility(View.GONE);
            coordinatorLayout.setVisibility(View.VISIBLE);
            adapter_show_choose_supermarket.removeall();
        }
    }
}
