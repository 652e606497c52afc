/*
 * Lists the people who viewed a post, one row each with a full name and a photo, above a close
 * button. onCreate binds the views and calls getdata once. getdata posts the post id held in
 * Constants.tid and waits behind a progress dialog. On a "yes" status it builds one row per viewer
 * from parallel name, last_name and photo arrays, then attaches a new adapter and layout manager.
 * Any other status, and any network error, shows a toast and closes the dialog.
 */
package exe.androidwave.khan_customer.Activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import exe.androidwave.khan_customer.Adapter.views_post_omdeAdapter;
import exe.androidwave.khan_customer.Constants;
import exe.androidwave.khan_customer.R;
import exe.androidwave.khan_customer.model.data_views_post_omde;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class show_view_super_market extends AppCompatActivity {
    RecyclerView recyclerView;
    /**
     * Rows are only appended here; getdata runs once per activity instance, from onCreate.
     */
    ArrayList<data_views_post_omde> data = new ArrayList<>();
    views_post_omdeAdapter adapter;
    Button btn_close;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_view_super_market);
        recyclerView = findViewById(R.id.recyclerview);
        btn_close = findViewById(R.id.btn_close);
        btn_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        getdata();
    }

    /**
     * Sends only "tid", taken from the value last stored in Constants.tid.
     */
    private void getdata() {
        String url = Constants.ip + "visit_twit.php";
        final ProgressDialog pDialog = new ProgressDialog(this);
        pDialog.setMessage("لطفا منتظر بمانید...");
        pDialog.setCancelable(false);
        pDialog.show();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("tid", Constants.tid);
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
                        // "a" holds the row count as a string, so it is parsed to an int before
                        // the loop.
                        int count = Integer.parseInt(response.getString("a"));
                        for (int i = 0; i < count; i++) {
                            data_views_post_omde item = new data_views_post_omde();
                            // The full name joins first and last name with one space, both taken
                            // from the same index i of their arrays, e.g. "Sara" and "Ahmadi" give
                            // "Sara Ahmadi".
                            item.setName(response.getJSONArray("name").get(i).toString() + " " +
                                    response.getJSONArray("last_name").get(i).toString());
                            item.setImg(response.getJSONArray("photo").get(i).toString());
                            data.add(item);
                        }
                        // The adapter and the layout manager are created only after all rows are
                        // parsed, so the list appears complete in one step.
                        adapter = new views_post_omdeAdapter(getApplicationContext(), data);
                        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getApplicationContext());
                        recyclerView.setAdapter(adapter);
                        recyclerView.setLayoutManager(linearLayoutManager);
                        pDialog.dismiss();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    // The toast uses the application context rather than the activity.
                    Constants.toast("مشکلی به وجود آمده است لطفا دوباره تلاش کنید!!!",
                            show_view_super_market.this.getApplicationContext(), false);
                    pDialog.dismiss();
                }
            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Constants.toast("اتصال خود به اینترنت را بررسی کنید",
                        show_view_super_market.this.getApplicationContext(), false);
                pDialog.dismiss();
            }
        };
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, jsonObject, listener, errorListener);
        // The shared queue with caching off and the cache cleared, so the viewer list is never served
        // from cache.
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
