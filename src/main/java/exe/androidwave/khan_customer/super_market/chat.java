/*
 * Fragment that lists rows built from a POST to list_twit.php, which carries Constants.id as sid.
 * onCreateView binds the views, registers pull-to-refresh and calls getdata once. A refresh
 * empties the shared data list and calls getdata again. On a "yes" reply, getdata's listener turns
 * the reply's parallel JSON arrays into data_chat_super rows, appends them to data, and binds a
 * fresh chat_superAdapter over that list. A network error only shows a fixed toast.
 */
package exe.androidwave.khan_customer.super_market;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import exe.androidwave.khan_customer.Adapter.chat_superAdapter;
import exe.androidwave.khan_customer.Constants;
import exe.androidwave.khan_customer.R;
import exe.androidwave.khan_customer.model.data_chat_super;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class chat extends Fragment {
    /**
     * Shared by every fetch. It is emptied before each load so that rows from earlier replies are
     * not repeated.
     */
    ArrayList<data_chat_super> data = new ArrayList<>();
    RecyclerView recyclerView;
    chat_superAdapter adapter;
    View view;
    TextView no_text;
    SwipeRefreshLayout swipeRefreshLayout;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_chat2, container, false);
        // The fragment's fields outlive its view, so clearing here keeps rows from a previous view
        // out of the list when the view is rebuilt.
        data.clear();
        recyclerView = view.findViewById(R.id.recyclerview);
        no_text = view.findViewById(R.id.no_text);
        swipeRefreshLayout = view.findViewById(R.id.swiperefresh);

      swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                data.clear();
                getdata();
                // The spinner stops at once, not when the reply arrives, because getdata only
                // queues the request.
                swipeRefreshLayout.setRefreshing(false);
            }
        });

        getdata();

        return view;

    }

    private void getdata() {
        String url = Constants.ip + "list_twit.php";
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
                    no_text.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                    try {
                        // The count arrives as a string under a and sets how many indexes are read
                        // from each array. For a = "3", indexes 0 to 2 of tid, name, photo and the
                        // other arrays make three rows. An array shorter than that throws
                        // JSONException, which jumps past the adapter binding, so the rows added
                        // so far are not shown by a new adapter.
                        int count = Integer.parseInt(response.getString("a"));

                        for (int j = 0; j < count; j++) {
                            data_chat_super data_chat = new data_chat_super();

                            data_chat.setTid(response.getJSONArray("tid").get(j).toString());
                            // The display name is the first and last name joined by two spaces.
                            data_chat.setName(response.getJSONArray("name").get(j).toString() + "  " + response.getJSONArray("last_name").get(j).toString());
                            data_chat.setImg(response.getJSONArray("photo").get(j).toString());
                            data_chat.setFlag(response.getJSONArray("flag").get(j).toString());

                            data_chat.setDate(response.getJSONArray("date").get(j).toString());
                            data_chat.setTime(response.getJSONArray("time").get(j).toString());
                            data_chat.setText(response.getJSONArray("text").get(j).toString());

                            data.add(data_chat);

                        }
                        // A new adapter and layout manager are set after each successful parse, so
                        // the list shows the full contents of data after every reply.
                        adapter = new chat_superAdapter(view.getContext(), data);
                        LinearLayoutManager layoutManager = new LinearLayoutManager(view.getContext());
                        recyclerView.setAdapter(adapter);
                        recyclerView.setLayoutManager(layoutManager);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                } else {
                    // Any status other than "yes" hides the list and shows the note.
                    recyclerView.setVisibility(View.GONE);
                    no_text.setVisibility(View.VISIBLE);
                }

            }
        };

        Response.ErrorListener errlistener = new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Any Volley failure, including a timeout, only shows a fixed toast, and the list
                // stays as it was.
                Constants.toast("اتصال خود به اینترنت را بررسی کنید", view.getContext(), false);

            }
        };

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, jsonBody, listener, errlistener);


        // One attempt using Constants.timeout as its timeout, with zero retries and a backoff
        // multiplier of 1.
        request.setRetryPolicy(new DefaultRetryPolicy(Constants.timeout, 0, 1f));
        // Caching is off and the cache is cleared, so every fetch
        // reaches the server.
        RequestQueue requestQueue = Constants.queue(view.getContext());
        request.setShouldCache(false);
        requestQueue.getCache().clear();
        requestQueue.add(request);
    }


}
