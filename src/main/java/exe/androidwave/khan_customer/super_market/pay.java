/*
 * Fragment that shows the user's remaining days and fetches the available accounts from
 * list_account.php, with Constants.id as sid. getdata parses the reply's parallel id, day,
 * description and price arrays into account objects appended to data. It then writes the days
 * value into the days view and into Constants.days. set_account posts an account id to
 * set_account.php and, on a "yes" reply, calls getdata again to refresh those values. The credit
 * button opens payActivity.
 */
package exe.androidwave.khan_customer.super_market;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import exe.androidwave.khan_customer.Activity.payActivity;
import exe.androidwave.khan_customer.Adapter.accountAdapter;
import exe.androidwave.khan_customer.Constants;
import exe.androidwave.khan_customer.R;
import exe.androidwave.khan_customer.model.account;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class pay extends Fragment implements accountAdapter.ItemClickListener {
    TextView days;
    /**
     * Filled by each getdata reply. Entries are appended and are not cleared anywhere in this
     * class.
     */
    ArrayList<account> data;
    View view;
    int day_credit_for_user;
    Button btn_credit;
    accountAdapter adapter;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_pay, container, false);
        // Reads the data URI of the intent that started the host activity.
        Intent intent = getActivity().getIntent();
        Uri uri = intent.getData();
        String urlString = String.valueOf(uri);

        // The null check comes first, since String.valueOf on a null uri gives the text "null".
        // Only a non-null URI whose text contains 100 queues this extra fetch.
        if (uri != null && urlString.contains("100")) {
            // This call runs before days and data are set. That works because the reply is
            // delivered later on the main thread, after onCreateView has finished.
            getdata();

        }
        days = view.findViewById(R.id.day);
        btn_credit = view.findViewById(R.id.btn_credit);
        data = new ArrayList<>();
        getdata();
        btn_credit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The fragment's field must be reached as pay.this.view because the click
                // parameter named view hides it.
                pay.this.view.getContext().startActivity(new Intent(pay.this.view.getContext(), payActivity.class));

            }
        });
        return view;
    }

    private void getdata() {
        String url = Constants.ip + "list_account.php";

        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("sid", Constants.id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Response.Listener listener = new Response.Listener<JSONObject>() {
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
                        // Here a is read with getInt. For a = 2, indexes 0 and 1 of each array
                        // become two accounts. A shorter array throws JSONException, which skips
                        // the days update below.
                        int i = response.getInt("a");


                        Log.i("test",""+response);
                        for (int j = 0; j < i; j++) {

                            account account = new account();
                            account.setId(response.getJSONArray("id").getString(j));
                            account.setDay(response.getJSONArray("day").getString(j));
                            account.setDescription(response.getJSONArray("description").getString(j));
                            account.setPrice(response.getJSONArray("price").getString(j));
                            data.add(account);

                        }
                        // The typeface is applied on every reply, just before the text is set.
                        days.setTypeface(Constants.typeface(view.getContext()));
                        days.setText(response.getString("days"));
                        // Constants.days gets the same value as an int, parsed from the text just
                        // set, so the days field must be an integer string.
                        Constants.days= Integer.parseInt(days.getText().toString());


                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }
        };
        Response.ErrorListener errlistener = new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Constants.toast("اتصال خود به اینترنت را بررسی کنید", view.getContext(), false);

            }
        };

        JsonObjectRequest stingRequest = new JsonObjectRequest(Request.Method.POST, url, jsonBody, listener, errlistener);
        // One attempt, with zero retries and a backoff multiplier of 1.
        stingRequest.setRetryPolicy(new DefaultRetryPolicy(Constants.timeout, 0, 1f));
        RequestQueue requestQueue = Constants.queue(view.getContext());
        stingRequest.setShouldCache(false);
        requestQueue.getCache().clear();
        requestQueue.add(stingRequest);
    }

    @Override
    public void onItemClick(account account) {
    }

    /**
     * Assigns account aid to sid. A "yes" reply triggers getdata, so the days count reflects the
     * change.
     */
    private void set_account(String aid) {
        String url = Constants.ip + "set_account.php";

        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("sid", Constants.id);
            jsonBody.put("aid", aid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Response.Listener listener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                String status = null;
                try {
                    status = (String) response.get("status");
                } catch (JSONException e) {
                    e.printStackTrace();
                }


                if (status.equals("yes")) {
                    getdata();

                }
            }
        };
        Response.ErrorListener errlistener = new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Constants.toast("اتصال خود به اینترنت را بررسی کنید", view.getContext(), false);

            }
        };

        JsonObjectRequest stingRequest = new JsonObjectRequest(Request.Method.POST, url, jsonBody, listener, errlistener);
        stingRequest.setRetryPolicy(new DefaultRetryPolicy(Constants.timeout, 0, 1f));
        RequestQueue requestQueue = Constants.queue(view.getContext());
        stingRequest.setShouldCache(false);
        // Unlike getdata, this request does not clear the queue's cache first.
        // setShouldCache(false) only keeps this reply out of the cache.
        requestQueue.add(stingRequest);
    }
}
