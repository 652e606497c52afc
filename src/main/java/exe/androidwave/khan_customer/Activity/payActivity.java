/*
 * Lets the user pick a subscription plan and then opens an external payment page for it. onCreate
 * sets up the views and sets the explanatory text based on Constants.type. It then queues two
 * independent POST requests: setdata fills the plan list through accountAdapter, and get_profile
 * stores the user's phone and email in mobile and email. Tapping a plan with a nonzero price calls
 * pay. pay builds a query URL from the plan and whatever mobile and email hold at that moment, so
 * it depends on get_profile having answered first. The activity finishes once the payment page is
 * launched.
 */
package exe.androidwave.khan_customer.Activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.zarinpal.ewallets.purchase.OnCallbackRequestPaymentListener;
import com.zarinpal.ewallets.purchase.PaymentRequest;
import com.zarinpal.ewallets.purchase.ZarinPal;

import exe.androidwave.khan_customer.Adapter.accountAdapter;
import exe.androidwave.khan_customer.Constants;
import exe.androidwave.khan_customer.R;
import exe.androidwave.khan_customer.model.account;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class payActivity extends AppCompatActivity {
    TextView textView;
    RelativeLayout relative_back_button;
    RecyclerView recyclerView;
    accountAdapter adapter;
    /**
     * Plans parsed by setdata; the list is created once per activity and only appended to, then
     * handed to the adapter as a whole.
     */
    ArrayList<account> data = new ArrayList<>();
    /**
     * mobile and email are filled asynchronously by get_profile and read only when pay builds the
     * payment URL.
     */
    String mobile;
    String email;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay);
        textView = findViewById(R.id.explain);
        recyclerView = findViewById(R.id.recyclerview);
        relative_back_button = findViewById(R.id.relative_button);
        // Type "2" hides the back button. Types "0" and "2" share the first text, and any other
        // type value gets the second.
        if (Constants.type.equals("2")) {
            relative_back_button.setVisibility(View.GONE);
        }
        if (Constants.type.equals("0") || Constants.type.equals("2")) {
            textView.setText("با خرید اشتراک خوان شما میتوانید به اطلاعت نامحدودی از قیمت ها,تخفیفات و پیغام های عمده فروشان شهر خود\n" +
                    "دسترسی داشته باشید و بهترین خرید جنس به بهترین قیمت را در بین عمده فروشان شهر خود داشته باشید");
        } else {
            textView.setText("با خرید اشتراک خوان شما میتوانید محصولات خود را به صورت روزانه به اطلاع سوپر مارکت های شهر خود برسانید و\n" +
                    "تخفیفات ویژه ای بر روی اجناس خود اعمال کنید.همچنین میتوانید برای سوپر مارکت ها پیغام بگذارید و اطلاع رسانی\n" +
                    "هایی برای ان ها انجام دهید ");
        }
        LinearLayoutManager manager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        adapter = new accountAdapter(payActivity.this);
        recyclerView.setLayoutManager(manager);

        recyclerView.setAdapter(adapter);
        adapter.addItemClickListener(new accountAdapter.ItemClickListener() {
            @Override
            public void onItemClick(account account) {
                // Price is compared as a string: exactly "0" shows the negative-balance dialog.
                // Any other value goes to pay, where Long.parseLong throws NumberFormatException
                // for text such as "" or "0.0".
                if (!account.getPrice().equals("0")) {
                    pay(account);
                } else {
                    Constants.alertdialog("تراز مالی برای شما مثبت است ، امکان پرداخت برای شما وجود ندارد", payActivity.this, R.layout.dialog_negative_layout);
                }

            }
        });
        relative_back_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Both requests are queued back to back without waiting for each other, so their replies
        // can arrive in either order.
        setdata();
        get_profile();

    }

    /**
     * Shows a non-cancelable progress dialog, posts the user id to profile.php and keeps phone and
     * email from the reply; the dialog is closed on both the success and the network-error path.
     */
    private void get_profile() {
        final ProgressDialog pDialog = new ProgressDialog(this);
        pDialog.setMessage("لطفا منتظر بمانید...");
        pDialog.setCancelable(false);
        pDialog.show();
        String url = Constants.ip + "profile.php";
        JSONObject postparam = new JSONObject();
        try {
            postparam.put("id", Constants.id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Response.Listener<JSONObject> responseListener = new Response.Listener<JSONObject>() {
            String status;

            @Override
            public void onResponse(JSONObject response) {
                try {
                    status = (String) response.get("status");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                try {
                    // Dismissing first closes the dialog even when a key is missing; a missing
                    // "phone" throws before "email" is read, leaving email as it was.
                    pDialog.dismiss();
                    mobile = response.getString("phone");
                    email = response.getString("email");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                pDialog.dismiss();

            }
        };
        JsonObjectRequest postrequest = new JsonObjectRequest(Request.Method.POST, url, postparam, responseListener, errorListener);

        // Uses the shared timeout with zero retries, so a slow server produces one error callback
        // instead of a repeated POST; the backoff multiplier of 1 has no effect without retries.
        postrequest.setRetryPolicy(new DefaultRetryPolicy(Constants.timeout, 0, 1f));
        RequestQueue requestQueue = Constants.queue(this);
        // Caching is off and the queue cache is cleared, so no stored reply is served for this
        // POST.
        postrequest.setShouldCache(false);
        requestQueue.getCache().clear();
        requestQueue.add(postrequest);
    }

    /**
     * Sends the plan to the payment page as query parameters. Amount goes through Long.parseLong
     * and back, which normalises "01500" to "1500". ACTION_VIEW hands the URI to whatever app
     * handles web links. finish then removes this screen, so coming back leaves the user on the
     * previous activity.
     */
    private void pay(account account) {

        Uri uri = Uri.parse("http://payment-gateway.example/api_app/request.php").buildUpon()
                .appendQueryParameter("Amount", String.valueOf(Long.parseLong(account.getPrice())))
                .appendQueryParameter("Description", String.valueOf(account.getDescription()))
                .appendQueryParameter("Email", String.valueOf(email))
                .appendQueryParameter("Mobile", String.valueOf(mobile))
                .appendQueryParameter("sid", String.valueOf(Constants.id))
                .appendQueryParameter("aid", String.valueOf(account.getId()))
                .build();
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        Log.i("browser", "" + intent.getData());
        startActivity(intent);
        finish();

    }

    /**
     * Starts a payment through the ZarinPal SDK with a fixed amount, description and a
     * custom-scheme callback URL. A callback status of 100 launches the intent the SDK returns;
     * any other status shows an error toast.
     */
    private void send_for_pay(account account) {
        ZarinPal purchase = ZarinPal.getPurchase(this);
        PaymentRequest payment = ZarinPal.getPaymentRequest();
        payment.setMerchantID("YOUR_ZARINPAL_MERCHANT_ID");
        payment.setAmount(1000L);
        payment.setDescription("پرداخت اشتراک برنامه");
        payment.setCallbackURL("return://zarinpalpayment");
        purchase.startPayment(payment, new OnCallbackRequestPaymentListener() {
            @Override
            public void onCallbackResultPaymentRequest(int status, String s, Uri uri, Intent intent) {
                if (status == 100) {
                    startActivity(intent);
                } else {
                    Toast.makeText(payActivity.this, "خطا در ایجاد درخواست پرداخت", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Posts the user id as "sid" to list_account.php. The reply carries a count "a" and parallel
     * arrays id, day, description and price, and index i of each array forms one plan. For
     * example, a=2 builds two accounts from indices 0 and 1.
     */
    private void setdata() {

        String url = Constants.ip + "list_account.php";
        JSONObject postparam = new JSONObject();
        try {
            postparam.put("sid", Constants.id);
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
                // Only status "yes" fills the list; any other status leaves it empty.
                if (status.equals("yes")) {
                    try {
                        int lenght = response.getInt("a");
                        Log.i("test", "" + response);
                        // The loop bound comes from "a", not from the array lengths. If an array
                        // is shorter, getString throws, and the plans already added stay in data
                        // but never reach the adapter.
                        for (int i = 0; i < lenght; i++) {
                            account account = new account();
                            account.setId(response.getJSONArray("id").getString(i));
                            account.setDay(response.getJSONArray("day").getString(i));
                            account.setDescription(response.getJSONArray("description").getString(i));
                            account.setPrice(response.getJSONArray("price").getString(i));
                            data.add(account);

                        }
                        // The whole accumulated list is passed to the adapter, followed by a full
                        // refresh rather than per-item notifications.
                        adapter.additem(data);
                        adapter.notifyDataSetChanged();

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }


                }

            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network failure only shows a connectivity toast; the list stays empty and
                // nothing is retried.
                Constants.toast("اتصال خود به اینترنت را بررسی کنید", payActivity.this, false);

            }
        };
        JsonObjectRequest postrequest = new JsonObjectRequest(Request.Method.POST, url, postparam, responseListener, errorListener);

        postrequest.setRetryPolicy(new DefaultRetryPolicy(Constants.timeout, 0, 1f));
        RequestQueue requestQueue = Constants.queue(this);
        postrequest.setShouldCache(false);
        requestQueue.getCache().clear();
        requestQueue.add(postrequest);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context so view inflation in this activity passes through ViewPump's
        // interceptors.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }
}
