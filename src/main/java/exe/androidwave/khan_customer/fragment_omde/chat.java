/*
 * Lists the posts this account has sent, lets the user delete one, and runs the flow for writing a
 * new post to chosen markets or to all of them. onCreateView inflates the layout and calls
 * check_post, which binds every view and starts the first post load into the static data_review
 * list. The send button swaps the post list for the recipient panel and calls send_post, which
 * loads the markets into the static data list and filters them through the search box. Picking
 * recipients opens send_post_omdeActivity for a result; a result code of 1 restores the post list,
 * clears every selection and reloads the posts. The three public static lists outlive any one
 * fragment instance.
 */
package exe.androidwave.khan_customer.fragment_omde;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import exe.androidwave.khan_customer.Activity.send_post_omdeActivity;
import exe.androidwave.khan_customer.Adapter.ListSuperMarketAdapter;
import exe.androidwave.khan_customer.Adapter.review_chat_omdeAdapter;
import exe.androidwave.khan_customer.Constants;
import exe.androidwave.khan_customer.R;
import exe.androidwave.khan_customer.model.data_super_market_twit;
import exe.androidwave.khan_customer.model.review_post_chat_omde;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class chat extends Fragment {

    View view ;
    RecyclerView recyclerView , recyclerview_post ;
    review_chat_omdeAdapter adapter_chat_review ;
    ListSuperMarketAdapter adapter ;
    RelativeLayout relative_button , layout_down ;
    EditText search ;
    CheckBox checkBox_all ;
    LinearLayout linear_checkbox_all ;
    SwipeRefreshLayout swipeRefreshLayout ;
    FloatingActionButton floatingActionButton ;
    /**
     * Ids of the chosen markets, read by the send button, which needs at least one unless the all
     * checkbox is ticked. It is cleared when send_post starts and after a result of 1; nothing in
     * this class adds to it.
     */
    public static ArrayList<String> select_super_market = new ArrayList<>() ;
    /**
     * Markets fetched by get_super_market and handed to each ListSuperMarketAdapter made in this
     * class.
     */
    public  static ArrayList<data_super_market_twit> data = new ArrayList<>() ;
    /**
     * Posts loaded by get_review_post. Its size decides whether leaving the recipient panel shows
     * the post list or the empty-state text.
     */
    public static  ArrayList<review_post_chat_omde> data_review = new ArrayList<>() ;
    FloatingActionButton fb_send_post ;
    TextView text_no_data ;

    public chat() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Must run before check_post, which looks up every view through this inflated root.
        view = inflater.inflate(R.layout.fragment_chat, container, false);

        // Binds the fields the listeners below use. It also sends the post request, whose response
        // arrives later, so adapter_chat_review can still be null while the first request is in
        // flight.
        check_post();

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A swipe reloads only when posts are already shown; with an empty list it stops
                // the spinner and sends no request. Both the static list and the adapter's data
                // field are emptied first, so the reload does not append to old rows.
                if(!data_review.isEmpty()){
                    data_review.clear();
                    adapter_chat_review.data.clear();
                    adapter_chat_review.notifyDataSetChanged();
                    get_review_post();
                }
                // Runs at once rather than when the response arrives; the progress dialog from
                // get_review_post shows the wait instead.
                swipeRefreshLayout.setRefreshing(false);
            }
        });
        linear_checkbox_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on the row does not reach the checkbox, so the row toggles it and then
                // branches on the new state. While it is checked, the send button passes
                // check_all=true and ignores select_super_market.
                checkBox_all.setChecked(!checkBox_all.isChecked());
                if(checkBox_all.isChecked()){
                    search.setEnabled(false);
                    recyclerView.setVisibility(View.INVISIBLE);
                    // Once send_post has attached its TextWatcher, clearing the box also hides the
                    // market list and filters with empty text.
                    search.setText("");
                   Constants.alertdialog_fullchange("جهت تکمیل فرایند دکمه پایین صفحه را فشار دهید...",view.getContext(),R.layout.dialog_postive_layout,"ارسال پیام برای همه");
                }
                else {
                    search.setEnabled(true);
                    recyclerView.setVisibility(View.VISIBLE);
                }
            }
        });
        fb_send_post.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switches panels: the post list, its refresh wrapper, the empty-state text and
                // this button are hidden, and layout_down, the recipient panel, is shown.
                recyclerview_post.setVisibility(View.GONE);
                swipeRefreshLayout.setVisibility(View.GONE);
                text_no_data.setVisibility(View.GONE);
                fb_send_post.setVisibility(View.GONE);
                layout_down.setVisibility(View.VISIBLE);
                // Each press runs send_post again and so attaches one more TextWatcher to search;
                // every attached watcher reads the adapter field when it fires.
                send_post();
            }
        });
        return view ;
    }
    /**
     * Resets the selection and the market list, then wires the back button, loads the markets, and
     * wires the send button and search. data is cleared before get_super_market so the response
     * does not add to entries from an earlier fetch. The empty adapter serves search and back
     * until the markets arrive, or if they fail to.
     */
    private void send_post(){
        data.clear();
        select_super_market.clear();
        adapter = new ListSuperMarketAdapter(view.getContext(), data);
        relative_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back leaves the recipient panel. With posts loaded it restores the post list;
                // with none it shows the empty-state text. Either way it empties the market
                // adapter and clears the search box.
                if(data_review.size() > 0) {
                    recyclerview_post.setVisibility(View.VISIBLE);
                    swipeRefreshLayout.setVisibility(View.VISIBLE);
                    layout_down.setVisibility(View.GONE);
                    fb_send_post.setVisibility(View.VISIBLE);
                    // The adapter field is read at click time, so once the markets have arrived
                    // this empties the adapter get_super_market made, not the empty one made
                    // above.
                    adapter.removeall();
                    adapter.notifyDataSetChanged();
                    search.setText("");
                }
                else {
                    text_no_data.setVisibility(View.VISIBLE);
                    search.setText("");
                    layout_down.setVisibility(View.GONE);
                    fb_send_post.setVisibility(View.VISIBLE);
                    adapter.removeall();
                    adapter.notifyDataSetChanged();
                }
            }
        });
        // Asynchronous: its response replaces the adapter field with one built over the fetched
        // markets.
        get_super_market();
        floatingActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both paths open send_post_omdeActivity with request code 1 and a boolean
                // check_all extra. Without all markets ticked, at least one market must be
                // selected, otherwise only a toast is shown.
                if(!checkBox_all.isChecked()) {
                    if (select_super_market.size() > 0) {
                        search.setText("");
                        Intent intent = new Intent(view.getContext() , send_post_omdeActivity.class);
                        intent.putExtra("check_all",false);
                        startActivityForResult(intent,1);
                    }
                    else {
                        Constants.toast("هیچ سوپر مارکتی انتخاب نشده است !!!",view.getContext(),false);
                    }
                }
                else {
                    search.setText("");
                    Intent intent = new Intent(view.getContext() , send_post_omdeActivity.class);
                    intent.putExtra("check_all",true);
                    startActivityForResult(intent,1);
                }
            }
        });
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The market list shows only while the box holds text. Typing one letter shows the
                // list filtered by it; deleting it hides the list again.
                if (editable.length() > 0) {
                    recyclerView.setVisibility(View.VISIBLE);
                }
                else {
                    recyclerView.setVisibility(View.INVISIBLE);
                }
                adapter.getFilter().filter(editable);
            }
        });
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode == 1)
        {
            if (data_review.size() > 0) {
                recyclerview_post.setVisibility(View.VISIBLE);
                swipeRefreshLayout.setVisibility(View.VISIBLE);
                layout_down.setVisibility(View.GONE);
                fb_send_post.setVisibility(View.VISIBLE);
                adapter.removeall();
                adapter.notifyDataSetChanged();
                search.setText("");
            } else {
                text_no_data.setVisibility(View.VISIBLE);
                search.setText("");
                layout_down.setVisibility(View.GONE);
                fb_send_post.setVisibility(View.VISIBLE);
                adapter.removeall();
                adapter.notifyDataSetChanged();
            }
            // Selection is reset in two places, the id list and the checkbox field of each entry
            // in ListSuperMarketAdapter.original, so the next recipient session starts with
            // nothing selected.
            select_super_market.clear();
            for (int i = 0; i < ListSuperMarketAdapter.original.size(); i++) {
                ListSuperMarketAdapter.original.get(i).setCheckbox("0");
            }
            // Emptied before the reload so the response does not append to the posts already
            // shown.
            data_review.clear();
            get_review_post();
        }
        }
    /**
     * Binds every view field from the inflated layout and then loads the posts; it must run before
     * any listener is set. data_review is static and may still hold posts from an earlier
     * instance, so it is emptied before the request.
     */
    private void check_post(){
        relative_button = (RelativeLayout) view.findViewById(R.id.relative_button);
        layout_down = (RelativeLayout) view.findViewById(R.id.layout_down);
        fb_send_post = (FloatingActionButton) view.findViewById(R.id.fb_send_post);
        recyclerview_post = (RecyclerView) view.findViewById(R.id.recyclerview_post);
        text_no_data = (TextView) view.findViewById(R.id.text_no_data);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerview);
        floatingActionButton = (FloatingActionButton) view.findViewById(R.id.floating);
        search = (EditText) view.findViewById(R.id.search);
        checkBox_all = (CheckBox) view.findViewById(R.id.checkbox_all);
        linear_checkbox_all = (LinearLayout) view.findViewById(R.id.linear_checkbox_all);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swiperefresh);
        data_review.clear();
        get_review_post();
    }
    /**
     * Sends mid from Constants.id to list_twit_major.php behind a progress dialog the user cannot
     * cancel. The response carries a count a, given as a string, and parallel arrays date, time,
     * text, id and b; entry i of each array makes post i. For example, a of "2" with two-element
     * arrays appends two posts. Each success builds a new review_chat_omdeAdapter over data_review
     * and installs it.
     */
    private void get_review_post(){
        String url = Constants.ip + "list_twit_major.php";
        final ProgressDialog pDialog = new ProgressDialog(view.getContext());
        pDialog.setMessage("لطفا منتظر بمانید...");
        pDialog.setCancelable(false);
        pDialog.show();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("mid", Constants.id);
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
                // Any status other than "yes" leaves the views as they are and only closes the
                // dialog.
                if (status.equals("yes")) {
                    text_no_data.setVisibility(View.GONE);
                    recyclerview_post.setVisibility(View.VISIBLE);
                    swipeRefreshLayout.setVisibility(View.VISIBLE);
                    try {
                        int count = Integer.parseInt(response.getString("a"));
                        for (int i = 0; i < count; i++) {
                            review_post_chat_omde post = new review_post_chat_omde();
                            post.setDate(response.getJSONArray("date").get(i).toString());
                            post.setTime(response.getJSONArray("time").get(i).toString());
                            post.setText(response.getJSONArray("text").get(i).toString());
                            post.setText_id(response.getJSONArray("id").get(i).toString());
                            post.setViews_super_market(response.getJSONArray("b").get(i).toString());
                            data_review.add(post);
                        }
                        adapter_chat_review = new review_chat_omdeAdapter(view.getContext(), data_review);
                        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(view.getContext());
                        recyclerview_post.setAdapter(adapter_chat_review);
                        recyclerview_post.setLayoutManager(linearLayoutManager);
                        // Deleting needs confirmation: only the positive button calls remove_post,
                        // with the adapter position and post id passed to this callback. The
                        // negative button just closes the dialog.
                        adapter_chat_review.setOnItemClickListener(new review_chat_omdeAdapter.OnItemClickListener() {
                            @Override
                            public void onDeleteClick(final int position, final String id) {
                                AlertDialog.Builder al = new android.app.AlertDialog.Builder(view.getContext());
                                al.setMessage("آیا میخواهید این توییت را پاک کنید ؟")
                                        .setPositiveButton("بله", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                               remove_post(position, id);
                                            }
                                        })
                                        .setNegativeButton("خیر", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {

                                            }
                                        });
                                AlertDialog alertDialog = al.create();
                                alertDialog.show();
                            }
                        });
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
                Constants.toast("اتصال خود به اینترنت را بررسی کنید", view.getContext(), false);
                pDialog.dismiss();
            }
        };
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, jsonObject, responseListener, errorListener);
        // Zero retries with a backoff multiplier of 1.0, so a request that fails or exceeds
        // Constants.timeout goes straight to the error listener.
        request.setRetryPolicy(new DefaultRetryPolicy(
                Constants.timeout,
                0,
                1.0F));
        RequestQueue requestQueue = Constants.queue(view.getContext());
        requestQueue.getCache().clear();
        requestQueue.add(request);
    }
    /**
     * Sends tid, the post id, to delete_twit.php. On "yes" the row at pos is removed from the
     * adapter's data and the list is redrawn; any other status shows a retry toast. pos is the
     * position captured when the dialog opened, so it must still point at the same row when the
     * response arrives.
     */
    private void remove_post(final int pos , final String id) {

        String url = Constants.ip + "delete_twit.php";
        final ProgressDialog pDialog = new ProgressDialog(view.getContext());
        pDialog.setMessage("لطفا منتظر بمانید...");
        pDialog.setCancelable(false);
        pDialog.show();

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("tid", id);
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
                    adapter_chat_review.notifyItemRemoved(pos);
                    adapter_chat_review.data.remove(pos);
                    adapter_chat_review.notifyDataSetChanged();
                    pDialog.dismiss();
                }
                else {
                    Constants.toast("لطفا دوباره تلاش کنید !!!" , view.getContext(),false);
                    pDialog.dismiss();
                }
            }
        };

        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Constants.toast("اتصال خود به اینترنت را بررسی کنید", view.getContext(), false);
                pDialog.dismiss();
            }
        };

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, jsonObject, responseListener, errorListener);
        request.setRetryPolicy(new DefaultRetryPolicy(
                Constants.timeout,
                0,
                1.0F));
        RequestQueue requestQueue = Constants.queue(view.getContext());
        requestQueue.add(request);
        request.setShouldCache(false);
    }
    /**
     * Sends an empty JSON body to list_supermarket.php and appends one market per index to the
     * static data list from parallel arrays id, name, last_name, photo and seller_name, with count
     * a. The shown name joins name and last_name with a space: "X" and "Y" give "X Y".
     */
    private void get_super_market(){
        String url = Constants.ip + "list_supermarket.php";
        final ProgressDialog pDialog = new ProgressDialog(view.getContext());
        pDialog.setMessage("لطفا منتظر بمانید...");
        pDialog.setCancelable(false);
        pDialog.show();
        Response.Listener<JSONObject> responseListener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                String status = null;
                try
                {
                    status = (String) response.get("status");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (status.equals("yes"))
                {
                    try
                    {
                        int count = Integer.parseInt(response.getString("a"));
                        for (int i=0; i< count; i++)
                        {
                            data_super_market_twit market = new data_super_market_twit();
                            market.setId(response.getJSONArray("id").get(i).toString());
                            market.setName(response.getJSONArray("name").get(i).toString()+" "+response.getJSONArray("last_name").get(i).toString());
                            market.setImg(response.getJSONArray("photo").get(i).toString());
                            market.setSeller_name(response.getJSONArray("seller_name").get(i).toString());
                            data.add(market);
                        }
                        adapter = new ListSuperMarketAdapter(view.getContext(), data );
                        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(view.getContext());
                        // Kept hidden after loading; the search TextWatcher shows it once the box
                        // holds text.
                        recyclerView.setVisibility(View.INVISIBLE);
                        recyclerView.setAdapter(adapter);
                        recyclerView.setLayoutManager(linearLayoutManager);
                        pDialog.dismiss();
                    }
                    catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                else {
                    pDialog.dismiss();
                }
            }
        };

        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Constants.toast("اتصال خود به اینترنت را بررسی کنید" , view.getContext(),false);
                pDialog.dismiss();
            }
        };
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, new JSONObject(), responseListener, errorListener);
        request.setRetryPolicy(new DefaultRetryPolicy(
                Constants.timeout,
                0,
                1.0F));
        RequestQueue requestQueue = Constants.queue(view.getContext());
        requestQueue.add(request);
        request.setShouldCache(false);
    }
    }
