/*
 * Composes a text post and sends it either as one broadcast request or to the supermarkets chosen
 * earlier. The "check_all" extra decides both the layout and the endpoint. When it is true, the
 * recipient list is hidden and send_to_all posts a single object. Otherwise, the horizontal list
 * shows the selection and senddata posts one object per chosen id. The selection lives in static
 * state shared with chat and ListSuperMarketAdapter, so removing a recipient here also unchecks it
 * there. A "yes" reply sets result 1 and finishes the activity.
 */
package exe.androidwave.khan_customer.Activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.JsonObjectRequest;

import exe.androidwave.khan_customer.Adapter.ListSuperMarketAdapter;
import exe.androidwave.khan_customer.Adapter.show_choose_list_supermarketAdapter;
import exe.androidwave.khan_customer.Adapter.show_listsendpost_supermarket_omdeAdapter;
import exe.androidwave.khan_customer.Constants;
import exe.androidwave.khan_customer.R;
import exe.androidwave.khan_customer.fragment_omde.chat;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class send_post_omdeActivity extends AppCompatActivity {
    EditText matn;
    Button btn_send;
    RecyclerView recyclerView;
    show_listsendpost_supermarket_omdeAdapter adapter;
    LinearLayoutManager manager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_post_omde);
        matn = findViewById(R.id.post);
        btn_send = findViewById(R.id.btn_send);
        recyclerView = findViewById(R.id.recyclerview_show_supermarket);
        Intent intent = getIntent();
        // The extra defaults to false, so an intent without it opens the selected-recipients mode.
        if (intent.getBooleanExtra("check_all", false)) {
            recyclerView.setVisibility(View.GONE);

        } else {
            adapter = new show_listsendpost_supermarket_omdeAdapter(send_post_omdeActivity.this);
            manager = new LinearLayoutManager(send_post_omdeActivity.this, LinearLayoutManager.HORIZONTAL, false);
            recyclerView.setLayoutManager(manager);
            recyclerView.setAdapter(adapter);
            // The listener type comes from show_choose_list_supermarketAdapter but is registered
            // on this screen's adapter.
            adapter.setOnItemClickListener(new show_choose_list_supermarketAdapter.OnItemClickListener() {
                @Override
                public void onDeleteClick(int position) {
                    // At least one recipient must remain, so with a single entry the delete is
                    // refused with a toast. Otherwise, every entry in
                    // ListSuperMarketAdapter.original whose id matches the removed id gets
                    // checkbox "0".
                    if (chat.select_super_market.size() > 1) {
                        for (int i = 0; i < ListSuperMarketAdapter.original.size(); i++) {
                            if (chat.select_super_market.get(position).equals(ListSuperMarketAdapter.original.get(i).getId())) {
                                ListSuperMarketAdapter.original.get(i).setCheckbox("0");

                            }
                        }
                        // Removal must come after the loop, because the loop reads the id at this
                        // position.
                        chat.select_super_market.remove(position);
                        adapter.notifyItemRemoved(position);

                    } else {
                        Constants.toast("تعداد سوپر مارکت ها حداقل تعداد است !!!", send_post_omdeActivity.this, false);
                    }
                }
            });
        }

        btn_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Text length is counted in characters, spaces included: 0 characters and 1 to 9
                // characters give different toasts, and 10 or more characters are sent.
                if (matn.getText().toString().length() == 0) {
                    Constants.toast("قابلیت ارسال متن خالی را ندارید !!!", send_post_omdeActivity.this, false);

                } else if (matn.getText().toString().length() < 10) {
                    Constants.toast("متن شما کوچک تر از حد مجاز است !!!", send_post_omdeActivity.this, false);


                } else {

                    // check_all is read again at click time from the intent captured in onCreate,
                    // so the endpoint always matches the layout chosen there.
                    if (!intent.getBooleanExtra("check_all", false)) {
                        senddata();
                    } else {
                        send_to_all();
                    }


                }
            }
        });

    }

    /**
     * Posts one object holding the sender id as "mid" and the text; there is no list of
     * recipients.
     */
    private void send_to_all() {
        String url = Constants.ip + "set_twit_all_seller.php";
        final ProgressDialog pd = new ProgressDialog(send_post_omdeActivity.this);
        pd.setMessage("لطفا منتظر بمانید...");
        pd.setCancelable(false);
        pd.show();

        JSONObject postparam = new JSONObject();
        try {
            postparam.put("mid", Constants.id);
            postparam.put("text", matn.getText().toString());

        } catch (JSONException e) {
            e.printStackTrace();
        }
        Response.Listener<JSONObject> responseListener = new Response.Listener<JSONObject>() {
            String status = null;

            @Override
            public void onResponse(JSONObject response) {

                try {
                    status = (String) response.get("status");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Result code 1 tells the caller the post was stored; the activity finishes before
                // the dialog is dismissed.
                if (status.equals("yes")) {
                    Constants.toast("با موفقیت ثبت شد", getApplicationContext(), true);
                    setResult(1);
                    send_post_omdeActivity.this.finish();
                    pd.dismiss();
                } else {
                    Constants.toast("لطفا دوباره تلاش کنید", getApplicationContext(), false);
                    pd.dismiss();
                }


            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network error only closes the dialog; the text stays in the box so the user
                // can send again.
                pd.dismiss();
            }
        };
        JsonObjectRequest postrequest = new JsonObjectRequest(Request.Method.POST, url, postparam, responseListener, errorListener);

        postrequest.setRetryPolicy(new DefaultRetryPolicy(Constants.timeout, 0, 1f));
        RequestQueue requestQueue = Constants.queue(send_post_omdeActivity.this);
        postrequest.setShouldCache(false);
        requestQueue.getCache().clear();
        requestQueue.add(postrequest);
    }

    /**
     * Builds a JSON array with one record per selected id. For example, ids "4" and "9" give
     * [{sid:"4",mid,text},{sid:"9",mid,text}] in a single POST.
     */
    private void senddata() {
        final String url = Constants.ip + "set_twit.php";
        final ProgressDialog pd = new ProgressDialog(send_post_omdeActivity.this);
        pd.setMessage("لطفا منتظر بمانید...");
        pd.setCancelable(false);
        pd.show();

        JSONArray postparam = new JSONArray();
        for (int i = 0; i < chat.select_super_market.size(); i++) {
            try {
                postparam.put(generateJsonObject(chat.select_super_market.get(i), Constants.id, matn.getText().toString()));
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        Log.i("info", postparam.toString());


        Response.Listener<JSONArray> responseListener = new Response.Listener<JSONArray>() {

            @Override
            public void onResponse(JSONArray response) {
                try {
                    // Only the first element of the reply is checked, and any status containing
                    // "yes" counts as success. An empty reply array throws here, and the dialog
                    // stays open.
                    if (response.getJSONObject(0).getString("status").contains("yes")) {
                        Constants.toast("با موفقیت ثبت شد", getApplicationContext(), true);
                        setResult(1);
                        send_post_omdeActivity.this.finish();
                        pd.dismiss();
                    } else {
                        Constants.toast("لطفا دوباره تلاش کنید", getApplicationContext(), false);
                        pd.dismiss();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.i("error", "" + error);
                pd.dismiss();
            }
        };
        // No retry policy is set here, so this request uses Volley's default timeout and retry,
        // unlike send_to_all.
        JsonArrayRequest postrequest = new JsonArrayRequest(Request.Method.POST, url, postparam, responseListener, errorListener);

        RequestQueue requestQueue = Constants.queue(send_post_omdeActivity.this);
        postrequest.setShouldCache(false);
        requestQueue.getCache().clear();
        requestQueue.add(postrequest);
    }

    /**
     * One recipient record: sid is the supermarket, mid the sender and text the post body.
     */
    private JSONObject generateJsonObject(String sid, String mid, String desc) throws JSONException {

        JSONObject postparam = new JSONObject();
        postparam.put("sid", sid);
        postparam.put("mid", mid);
        postparam.put("text", desc);
        return postparam;
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context so view inflation in this activity passes through ViewPump's
        // interceptors.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }
}
