/*
 * Fragment that lists major sellers page by page from list_major.php, optionally filtered by a
 * search key. Every load goes through data_search, which posts page_number and key and, on a "yes"
 * reply, hands the parsed page to the adapter. The fields previoustotal, page_number and load form
 * the paging state. The scroll listener, pull-to-refresh, the search action and the text watcher
 * all share it, and the last three reset it to page 0 before reloading. onStop sets active, which
 * gates the reload that an emptied search box triggers.
 */
package exe.androidwave.khan_customer.super_market;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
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

import exe.androidwave.khan_customer.Adapter.major_seller_fragment_Adapter;
import exe.androidwave.khan_customer.Constants;
import exe.androidwave.khan_customer.R;
import exe.androidwave.khan_customer.model.major_seller;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class major_seller_Fragment  extends Fragment {

    SwipeRefreshLayout swipeRefreshLayout;
    RecyclerView recyclerView;
    major_seller_fragment_Adapter adapter;
    EditText search;
    View view;
    LinearLayoutManager layoutManager;
    /**
     * Holds only the most recent page, because data_search clears it on each call before the reply
     * fills it.
     */
    ArrayList<major_seller> data;

    /**
     * previoustotal is the adapter's item count at the moment page_number was last advanced, so a
     * new page number is taken only after the list has grown.
     */
    int previoustotal,page_number;
    int visibleItemCont,totalItemCount;
    /**
     * active becomes 1 in onStop and goes back to 0 when a search is submitted. While it is 1,
     * emptying the search box does not reload.
     */
    int firstVisibleItem,active=0;
    /**
     * When load is true, the next downward scroll may advance page_number. When it is false, a
     * page number has been advanced and is fetched once the end of the list is reached.
     */
    boolean load=true;

    boolean state=false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


    }
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view=inflater.inflate(R.layout.fragment_major_seller,container,false);

        recyclerView=view.findViewById(R.id.major_fragment_recyclerview);
        search=view.findViewById(R.id.search);
        swipeRefreshLayout=view.findViewById(R.id.swiperefresh);



        data=new ArrayList<>();
        previoustotal=0;
        page_number=0;
        // This first load runs before the adapter exists. It works because, with a null key,
        // data_search touches the adapter only in the reply listener, and Volley calls that
        // listener later on the main thread, after onCreateView has returned.
        data_search(page_number,null);
        Log.i("test","main");

        adapter=new major_seller_fragment_Adapter(view.getContext());
        layoutManager =new LinearLayoutManager(view.getContext());


        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(layoutManager);

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Reloads from page 0 with the current search key, if any.
                page_number=0;
                previoustotal=0;
                load=true;
                data.clear();
                adapter.removeall();
                // An empty box counts as no search, so the refresh reloads the unfiltered list.
                data_search(page_number,search.getText().length()==0 ? null : search.getText().toString());
                swipeRefreshLayout.setRefreshing(false);
            }
        });

        search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // Only the IME search action is consumed. With an empty box it is still consumed,
                // but nothing happens. The list is not cleared here, because data_search empties
                // the adapter itself for page 0 of a non-empty key.
                if(actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (search.getText().toString().length() > 0) {
                        Log.i("test","search");
                        // Resetting active turns the empty-box reload back on after the fragment
                        // has been stopped.
                        active=0;
                        page_number=0;
                        previoustotal=0;
                        load=true;
                        data_search(page_number,search.getText().toString());

                    }
                }else{
                    return false;
                }
                return true;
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
                Log.i("test","search");
                // Runs on every edit but reloads only when the box becomes empty, which restores
                // the unfiltered list.
                if (editable.length()==0 && active==0) {

                    page_number = 0;
                    previoustotal=0;
                    load=true;
                    data.clear();
                    adapter.removeall();
                    data_search(page_number,null);

                }
            }
        });
        // Pages in the next batch once the list is scrolled to its end
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                visibleItemCont=layoutManager.getChildCount();
                totalItemCount=layoutManager.getItemCount();
                // This position is -1 when no row is fully visible, which makes the end-of-list
                // test below harder to meet.
                firstVisibleItem=layoutManager.findFirstCompletelyVisibleItemPosition();

                Log.i("visibleItemCont",""+visibleItemCont);
                Log.i("totalItemCount",""+totalItemCount);
                Log.i("firstVisibleItem",""+firstVisibleItem);
                Log.i("load",""+load);


                // Only downward scrolls page. Trace with 10 rows loaded: load is true and 10 >
                // previoustotal 0, so previoustotal becomes 10, page_number becomes 1 and load
                // becomes false. Once the first fully visible position plus the visible count
                // reaches 10, load returns to true and page 1 is requested. Until that reply
                // pushes the count past 10, the first check fails, so no further page number is
                // taken.
                if (dy>0){
                    Log.i("test","recyclerview");
                    if (load){
                        if (totalItemCount>previoustotal ){
                            previoustotal=totalItemCount;
                            page_number=page_number+1;
                            load=false;
                            Log.i("page_number",page_number+"_"+load);
                        }

                    }
                    if (!load){
                        if ((firstVisibleItem+visibleItemCont)>=totalItemCount){
                            load=true;

                            // The page is fetched with the box's current text, so paging continues
                            // whatever search is in the box.
                            if(search.getText().length()==0){
                                data_search(page_number,null);
                            }else{
                                data_search(page_number,search.getText().toString());
                            }

                            Log.i("page_number",page_number+"_"+load);
                        }
                    }

                }

            }


        });
        return view;
    }
    private void data_search(int page, String key) {
        String url = Constants.ip + "list_major.php";
        Log.i("test",""+data.size());
        // Because data is cleared before the reply arrives, it holds only the page this call asked
        // for, and addItem then passes that page to the adapter.
        data.clear();

        // Runs for the first page of a search only; later search pages are added below it.
        if (key != null && key.length() > 0 && page == 0){
            adapter.removeall();
            adapter.notifyDataSetChanged();
        }       JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("page_number", page);
            // org.json's put removes a name whose value is null, so an unfiltered request carries
            // only page_number.
            jsonBody.put("key", key);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Response.Listener listener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.i("getdata",""+response);
                String status = null;
                try {
                    status = (String) response.get("status");
                } catch (JSONException e) {
                    e.printStackTrace();
                }


                // When the status is not "yes", no rows are added and the item count stays at
                // previoustotal. The scroll listener then does not advance page_number again until
                // a refresh or a search resets it.
                if (status.equals("yes")) {

                    try {
                        int count = Integer.parseInt(response.getString("a"));


                        for (int j = 0; j < count; j++) {

                            major_seller data_seller=new major_seller();
                            data_seller.setId(response.getJSONArray("id").get(j).toString());
                            // All six arrays are read at the same index j, and the name is the
                            // first and last name joined by two spaces.
                            data_seller.setName(response.getJSONArray("name").get(j).toString()+"  "+response.getJSONArray("last_name").get(j).toString());
                            data_seller.setPhoto(response.getJSONArray("photo").get(j).toString());
                            data_seller.setNickname(response.getJSONArray("nick_name").get(j).toString());
                            data_seller.setSellername(response.getJSONArray("seller_name").get(j).toString());
                            data_seller.setPhone(response.getJSONArray("phone").get(j).toString());

                            data.add(data_seller);

                        }
                        adapter.addItem(data);
                        adapter.notifyDataSetChanged();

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

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, jsonBody, listener, errlistener);
        // One attempt with zero retries and a backoff multiplier of 1, so a failed page is
        // reported only by the toast.
        request.setRetryPolicy(new DefaultRetryPolicy(Constants.timeout, 0, 1f));
        RequestQueue requestQueue = Constants.queue(view.getContext());
        request.setShouldCache(false);
        requestQueue.getCache().clear();
        requestQueue.add(request);

    }
    @Override
    public void onStop() {
        super.onStop();
        // Marks the fragment as stopped, so a later empty search box does not reload the list
        // until a search is submitted.
        active=1;
    }



}
