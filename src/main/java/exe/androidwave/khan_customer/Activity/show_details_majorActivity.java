/*
 * Shows one seller's profile, a horizontal strip of that seller's categories and a paged vertical
 * list of their goods; the seller id comes from the "mid" intent extra. onCreate binds the views,
 * installs the goods adapter, asks for page 0 and then adds a scroll listener that asks for the
 * next page when a downward scroll reaches the end of the list. getdata posts the ids and paging
 * values. The page 0 response also fills the header and the categories, and each accepted response
 * passes its goods to the adapter. The fields load, previoustotal and page_number are shared by
 * the scroll listener and the error listener, and together they gate paging.
 */
package exe.androidwave.khan_customer.Activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import exe.androidwave.khan_customer.Adapter.category_shopAdapter;
import exe.androidwave.khan_customer.Adapter.goods_major_allAdapter;
import exe.androidwave.khan_customer.Constants;
import exe.androidwave.khan_customer.R;
import exe.androidwave.khan_customer.model.goods_major;
import exe.androidwave.khan_customer.model.item_shop_ott_category;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class show_details_majorActivity extends AppCompatActivity {
    /**
     * Seller id from the "mid" extra; it is sent as "mid" with every page request and is passed to
     * the category adapter.
     */
    String id;
    RecyclerView recyclerView_category, recyclerView_goods;
    LinearLayoutManager layoutManager_category, layoutManager_goods;
    category_shopAdapter adapter_category;
    ArrayList<item_shop_ott_category> data_category = new ArrayList<>();
    ArrayList<goods_major> data_goods = new ArrayList<>();
    goods_major_allAdapter adapter_goods;

    /**
     * previoustotal is the item count recorded the last time paging was re-armed; the other three
     * are refreshed on every scroll event.
     */
    int previoustotal, visibleItemCont, totalItemCount, firstVisibleItem;
    /**
     * Index of the last page requested. It starts at 0 so that the first request also loads the
     * header, and the error listener steps it back after a failure.
     */
    int page_number = 0;
    /**
     * While true, the scroll listener will not fetch. It stays true from the moment a request is
     * sent until the list grows past previoustotal.
     */
    boolean load = true;
    TextView phone, name, nick_name, address, seller_name;
    ImageView img_major;
    /**
     * Overwritten from the "flag" value of each response; a value of 0 makes a response count as
     * accepted even when its status is not "yes".
     */
    int flag = 0;
    /**
     * Nothing in this class changes these, so both are sent as 0 on every request.
     */
    int all=0,sum=0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_details_major);
        id = getIntent().getStringExtra("mid");

        // Horizontal manager for the category strip; it is attached only when the page 0 response
        // arrives.
        layoutManager_category = new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false);
        layoutManager_goods = new LinearLayoutManager(this);

        recyclerView_goods = findViewById(R.id.recyclerview_goods);
        recyclerView_category = findViewById(R.id.recyclerview_category);

        phone = findViewById(R.id.phone);
        name = findViewById(R.id.name);
        nick_name = findViewById(R.id.nick_name);
        address = findViewById(R.id.address);
        seller_name = findViewById(R.id.name_seller);
        img_major = findViewById(R.id.img_major);

        adapter_goods = new goods_major_allAdapter(this);
        recyclerView_goods.setLayoutManager(layoutManager_goods);
        recyclerView_goods.setAdapter(adapter_goods);

        getdata(page_number);

        // load the next page when scrolling down reaches the end of the list
        recyclerView_goods.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                visibleItemCont = layoutManager_goods.getChildCount();
                totalItemCount = layoutManager_goods.getItemCount();
                firstVisibleItem =  layoutManager_goods.findFirstCompletelyVisibleItemPosition();
                Log.i("visibleItemCont",""+visibleItemCont);
                Log.i("totalItemCount",""+totalItemCount);
                Log.i("firstVisibleItem",""+firstVisibleItem);
                Log.i("load",""+load);
                Log.i("dy",""+dy);
                // Upward scrolls (dy <= 0) never change the paging state.
                if(dy>0) {
                    if (load) {
                        // Example: page 0 brings 10 items, so total 10 > previoustotal 0;
                        // previoustotal becomes 10 and load becomes false, which arms the next
                        // fetch.
                        if ((totalItemCount > previoustotal)) {
                            previoustotal = totalItemCount;
                            load = false;
                            Log.i("page_number", page_number + "_" + load);
                        }
                    }
                    if (!load) {
                        // The end counts as reached when the first completely visible position
                        // plus the attached child count reaches the total, e.g. 6 + 4 >= 10.
                        // Setting load to true before fetching stops later scroll events from
                        // asking for the same page while the list still has 10 items.
                        if ((firstVisibleItem + visibleItemCont) >= totalItemCount) {
                            load = true;
                            page_number++;
                            getdata(page_number);
                            Log.i("page_number", page_number + "_" + load);
                        }
                    }
                }
            }
        });

    }

    /**
     * The parameter hides the field. The listener below reads this parameter, so its page 0 branch
     * depends on what was requested, not on later changes to the field.
     */
    private void getdata(int page_number) {
        String url = Constants.ip + "list_major_for_seller.php";
        // Emptied on every call, so the list holds only the page being parsed when it is handed to
        // the adapter.
        data_goods.clear();
        // A new non-cancelable dialog is shown for each request; every branch of both listeners
        // dismisses it.
        final ProgressDialog pDialog = new ProgressDialog(this);
        pDialog.setMessage("لطفا منتظر بمانید...");
        pDialog.setCancelable(false);
        pDialog.show();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("mid", id);
            jsonObject.put("sid", Constants.id);
            jsonObject.put("page_number", page_number);
            jsonObject.put("all", all);
            jsonObject.put("sum", sum);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.i("major",""+jsonObject);
        Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                String status = null;
                try {
                    status = (String) response.get("status");
                    flag = response.getInt("flag");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // A response is accepted when its status is "yes" or its flag is 0; anything else
                // only closes the dialog.
                if (status.equals("yes") || flag==0) {
                    try {
                        if (page_number == 0) {
                            // "conter_title" gives how many entries to read; index i takes the
                            // name and image of the same category from the parallel "Title" and
                            // "photo" arrays.
                            int conter = response.getInt("conter_title");
                            for (int i = 0; i < conter; i++) {
                                item_shop_ott_category item_category = new item_shop_ott_category();
                                item_category.setName(response.getJSONArray("Title").getString(i));
                                item_category.setImg(response.getJSONArray("photo").getString(i));
                                data_category.add(item_category);
                            }
                            adapter_category = new category_shopAdapter(data_category, show_details_majorActivity.this, id);
                            recyclerView_category.setAdapter(adapter_category);
                            recyclerView_category.setLayoutManager(layoutManager_category);
                            name.setText(response.getString("mname") + "   " + response.getString("mlast_name"));
                            seller_name.setText(response.getString("mseller_name"));
                            nick_name.setText(response.getString("mnick_name"));
                            address.setText(response.getString("mcity") + "," + response.getString("maddress"));
                            // The seller photo is cropped to a circle and skips both Glide caches,
                            // so the image is loaded again each time.
                            Glide.with(show_details_majorActivity.this).
                                    load(Constants.ip + "uploads/" + response.getString("mphoto"))
                                    .apply(RequestOptions.circleCropTransform()).
                                    diskCacheStrategy(DiskCacheStrategy.NONE)
                                    .skipMemoryCache(true).into(img_major);
                            phone.setText(response.getString("mphone"));
                        }
                        // "commodity" gives the number of goods; each item is built from the same
                        // index i in seven parallel arrays.
                        int count = response.getInt("commodity");
                        Log.i("test",response+"");
                        for (int i = 0; i < count ; i++) {
                            goods_major item_good = new goods_major();
                            item_good.setId(response.getJSONArray("cid").getString(i));
                            item_good.setName(response.getJSONArray("cname").getString(i));
                            item_good.setTitle(response.getJSONArray("cTitle").getString(i));
                            item_good.setPrice(response.getJSONArray("cPrice").getString(i));
                            item_good.setImg(response.getJSONArray("cphoto").getString(i));
                            item_good.setDescription(response.getJSONArray("cdescription").getString(i));
                            item_good.setDiscount(response.getJSONArray("discount").getString(i));
                            data_goods.add(item_good);
                        }
                        adapter_goods.addItem(data_goods);
                        adapter_goods.notifyDataSetChanged();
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
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Constants.toast("اتصال خود به اینترنت را بررسی کنید", show_details_majorActivity.this, false);
                // The failed page is asked for again when the next scroll reaches the end.
                show_details_majorActivity.this.page_number--;
                load = false;
                pDialog.dismiss();
            }
        };
        // Response caching is off and the cache is cleared, so each page is fetched fresh.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, jsonObject, listener, errorListener);
        RequestQueue requestQueue = Constants.queue(this);
        jsonObjectRequest.setShouldCache(false);
        requestQueue.getCache().clear();
        requestQueue.add(jsonObjectRequest);
    }


    /**
     * Wraps the base context with ViewPump so that view inflation in this screen goes through its
     * interceptors.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }
}
