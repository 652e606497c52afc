/*
 * Reads ten form fields, in the order of ids, into a JSON object under the matching keys, and
 * stops with a toast at the first blank one. It then adds the kind chosen on the splash screen as
 * "type" and posts the object to sign_in.php. A reply whose status is "yes" closes the form. Any
 * other reply is reported as a taken username and leaves the form open, and a network failure is
 * reported as a connection problem. A non-cancelable progress dialog covers the wait, and both
 * listeners dismiss it.
 */
package exe.androidwave.khan_customer.Activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import exe.androidwave.khan_customer.Constants;
import exe.androidwave.khan_customer.R;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sign-up as a supermarket (SplashActivity.type 0) or a wholesaler (1).
 */
public class sign_inActivity extends AppCompatActivity {
    // Each field's id and the key it is sent under, as profile.php answers them.
    static final int[] ids = {R.id.name, R.id.last_name, R.id.seller_name, R.id.nick_name, R.id.phone,
            R.id.email, R.id.city, R.id.address, R.id.username, R.id.password};
    /**
     * keys[i] names the value read from ids[i], so both arrays must keep the same length and
     * order; the password field goes out as "pass".
     */
    static final String[] keys = {"name", "last_name", "seller_name", "nick_name", "phone",
            "email", "city", "address", "username", "pass"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_in);
        findViewById(R.id.btn_sign_in).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JSONObject obj = new JSONObject();
                try {
                    for (int i = 0; i < ids.length; i++) {
                        // Trimming makes a field of only spaces count as blank.
                        String value = ((EditText) findViewById(ids[i])).getText().toString().trim();
                        if (value.equals("")) {
                            Constants.toast("لطفا همه فیلد ها را پر کنید", sign_inActivity.this, false);
                            // Returning here skips send entirely, so nothing reaches the server;
                            // with city left blank, for example, no account is made.
                            return;
                        }
                        obj.put(keys[i], value);
                    }
                    obj.put("type", String.valueOf(SplashActivity.type));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                send(obj);
            }
        });
    }

    private void send(JSONObject obj) {
        final ProgressDialog pDialog = new ProgressDialog(this);
        pDialog.setMessage("لطفا منتظر بمانید...");
        pDialog.setCancelable(false);
        pDialog.show();
        Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                pDialog.dismiss();
                // optString yields "" for a missing status, which falls into the taken-username
                // branch.
                if ("yes".equals(response.optString("status"))) {
                    Constants.toast("ثبت نام با موفقیت انجام شد ، وارد شوید", sign_inActivity.this, true);
                    finish();
                } else {
                    Constants.toast("این نام کاربری قبلا ثبت شده است", sign_inActivity.this, false);
                }
            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                pDialog.dismiss();
                Constants.toast("اتصال خود به اینترنت را بررسی کنید", sign_inActivity.this, false);
            }
        };
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, Constants.ip + "sign_in.php", obj, listener, errorListener);
        // Zero retries keep a slow sign-up from being posted twice; the wait before failing is
        // Constants.timeout.
        request.setRetryPolicy(new DefaultRetryPolicy(Constants.timeout, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        RequestQueue requestQueue = Constants.queue(this);
        request.setShouldCache(false);
        requestQueue.add(request);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }
}
