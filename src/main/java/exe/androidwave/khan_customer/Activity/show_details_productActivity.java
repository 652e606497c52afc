/*
 * Shows the full details of one commodity, whose id arrives in the "cid" intent extra, and offers
 * a button that closes the screen. getdata posts the commodity id and Constants.id, waits behind a
 * progress dialog and copies the response fields into the text views and the product image. The
 * price is taken from the caller's "price" extra when that text already contains a certain marker
 * word; otherwise the server's price is formatted here.
 */
package exe.androidwave.khan_customer.Activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import exe.androidwave.khan_customer.Constants;
import exe.androidwave.khan_customer.R;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import org.json.JSONException;
import org.json.JSONObject;

public class show_details_productActivity extends AppCompatActivity {

    TextView address, cname, description, price, date_shamsi, phone, mname, nick_name, seller_name;
    ImageView photo_name;
    RelativeLayout relative_button;
    /**
     * Kept as a field because the response listener reads the "price" extra long after onCreate
     * has finished.
     */
    Intent intent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_details_product);

        address = findViewById(R.id.address);
        photo_name = findViewById(R.id.img_product);
        cname = findViewById(R.id.name);
        description = findViewById(R.id.explain);
        price = findViewById(R.id.price);
        date_shamsi = findViewById(R.id.date);
        phone = findViewById(R.id.phone);
        mname = findViewById(R.id.seller);
        seller_name = findViewById(R.id.shop);
        nick_name = findViewById(R.id.name_famous);

        relative_button = findViewById(R.id.relative_button);
        // The close button only finishes the activity; nothing is returned to the caller.
        relative_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        intent = getIntent();
        String cid = intent.getStringExtra("cid");
        getdata(cid);
    }

    private void getdata(String cid) {
        // The dialog cannot be cancelled by the user, so it stays until a listener dismisses it.
        final ProgressDialog pDialog = new ProgressDialog(this);
        pDialog.setMessage("لطفا منتظر بمانید...");
        pDialog.setCancelable(false);
        pDialog.show();
        String url =  Constants.ip + "list_Commodity_details.php";
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("cid", cid);
            jsonObject.put("sid", Constants.id);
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
                // Any status other than "yes" only closes the dialog and leaves the views empty.
                if (status.equals("yes")) {
                    Log.i("show_details","" + response);
                    try {
                        cname.setText(response.getString("cname"));
                        description.setText(response.getString("description"));
                        // Both Glide caches are skipped, so the photo is downloaded on every
                        // visit.
                        Glide.with(show_details_productActivity.this)
                                .load(Constants.ip + "uploads/" + response.getString("photo_name"))
                                .diskCacheStrategy(DiskCacheStrategy.NONE)
                                .skipMemoryCache(true).into(photo_name);
                        // When the caller's price text contains this word, it is shown as it is.
                        // Otherwise the server's "price" string is parsed as an int and passed
                        // through Constants.formatter; for example, "12000" becomes 12000 before
                        // formatting.
                        if(intent.getStringExtra("price").contains("تومان")){
                            price.setText(intent.getStringExtra("price"));
                        }else {
                            price.setText(Constants.formatter.format(Integer.parseInt(response.getString("price"))));
                        }
                        date_shamsi.setText(response.getString("date_shamsi"));
                        phone.setText(response.getString("phone"));
                        mname.setText(response.getString("mname"));
                        nick_name.setText(response.getString("nick_name"));
                        seller_name.setText(response.getString("seller_name"));
                        address.setText(response.getString("address"));
                        pDialog.dismiss();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    pDialog.dismiss();
                }
            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Constants.toast("اتصال خود به اینترنت را بررسی کنید", show_details_productActivity.this, false);
                pDialog.dismiss();
            }
        };
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, jsonObject, listener, errorListener);
        // Zero retries means one attempt that times out after Constants.timeout, and a failure
        // goes straight to the error listener.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(Constants.timeout, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // The shared queue with caching off, so the details always come from the server.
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
