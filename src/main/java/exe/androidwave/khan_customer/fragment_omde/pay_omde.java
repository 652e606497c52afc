/*
 * Shows the account's remaining day count and opens payActivity when the credit button is pressed.
 * onCreateView binds both views, makes a fresh data list and calls getdata, which sends sid to
 * list_account.php. On a "yes" status it builds one account per index from parallel arrays id,
 * day, description and price, then shows the days value and stores it in Constants.days.
 */
package exe.androidwave.khan_customer.fragment_omde;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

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

public class pay_omde extends Fragment implements  accountAdapter.ItemClickListener{

    View view ;
    TextView days ;
    Button btn_credit ;
    accountAdapter adapter  ;
    /**
     * Filled by getdata with one entry per returned index; a new list is made on each
     * onCreateView.
     */
    ArrayList<account> data ;

    public pay_omde() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view =  inflater.inflate(R.layout.fragment_pay_omde, container, false);
        days = (TextView) view.findViewById(R.id.day);
        btn_credit = (Button) view.findViewById(R.id.btn_credit);
        data = new ArrayList<>();
        // Asynchronous: the day view keeps its layout text until the response arrives.
        getdata();
        btn_credit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                view.getContext().startActivity(new Intent(view.getContext() , payActivity.class));
            }
        });
        return view ;
    }
    /**
     * Unlike the chat requests, no progress dialog is shown; a network error only produces a
     * toast.
     */
    private void getdata(){
        String url = Constants.ip + "list_account.php";
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("sid", Constants.id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Response.Listener<JSONObject> responseListener = new Response.Listener<JSONObject>() {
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
                        Log.i("test", "" + response);
                        for(int i =0 ; i < count ; i++)
                        {
                           account obj = new account();
                           obj.setId(response.getJSONArray("id").getString(i));
                            obj.setDay(response.getJSONArray("day").getString(i));
                            obj.setDescription(response.getJSONArray("description").getString(i));
                            obj.setPrice(response.getJSONArray("price").getString(i));
                            data.add(obj);
                        }
                        // The typeface from Constants is applied before the value is set.
                        days.setTypeface(Constants.typeface(view.getContext()));
                        days.setText(response.getString("days"));
                        // Parsed from the text just set, so days must be integer text: "30" stores
                        // 30. A non-numeric value throws NumberFormatException, which the
                        // JSONException handler does not catch.
                        Constants.days = Integer.parseInt(days.getText().toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener()
        {

            @Override
            public void onErrorResponse(VolleyError error) {
                Constants.toast("اتصال خود به اینترنت را بررسی کنید", view.getContext(), false);
            }
        };
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, jsonObject, responseListener, errorListener);
        request.setRetryPolicy(new DefaultRetryPolicy(
                Constants.timeout,
                0,
                1.0F));
        RequestQueue requestQueue = Constants.queue(view.getContext());
        // Caching is turned off and the queue's cache emptied before the request is added, so each
        // load asks the server again.
        request.setShouldCache(false);
        requestQueue.getCache().clear();
        requestQueue.add(request);
    }

    @Override
    public void onItemClick(account item) {

    }
}
