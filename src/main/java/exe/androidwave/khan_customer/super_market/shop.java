/*
 * Builds the supermarket front page: a banner slider, a strip of categories and three titled
 * product rows, all filled from one POST request, plus a search panel with paged results and
 * filter chips. onCreateView binds the views, wires the chips, search box and swipe-to-refresh,
 * then calls getdata() for the front page and more() for the row title links. Search requests go
 * through getdata(name, filter, page); the scroll listener, the chip listeners, the editor action
 * and reset() share the fields page_number, previoustotal, load, filter and data. Chips are
 * addressed by number (1 and 3 to 7), with set_state and getstate mapping numbers to chips.
 */
package exe.androidwave.khan_customer.super_market;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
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
import com.google.android.material.chip.Chip;
import com.smarteist.autoimageslider.IndicatorAnimations;
import com.smarteist.autoimageslider.SliderAnimations;
import com.smarteist.autoimageslider.SliderView;

import exe.androidwave.khan_customer.Activity.category_clickActivity;
import exe.androidwave.khan_customer.Adapter.SliderAdapterExample;
import exe.androidwave.khan_customer.Adapter.category_shopAdapter;
import exe.androidwave.khan_customer.Adapter.item_click_categoryAdapter;
import exe.androidwave.khan_customer.Adapter.item_shop_ott_Adapter;
import exe.androidwave.khan_customer.Constants;
import exe.androidwave.khan_customer.OnBackPressed;
import exe.androidwave.khan_customer.R;
import exe.androidwave.khan_customer.model.SliderItem;
import exe.androidwave.khan_customer.model.item_click_category;
import exe.androidwave.khan_customer.model.item_shop_ott;
import exe.androidwave.khan_customer.model.item_shop_ott_category;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class shop extends Fragment  implements OnBackPressed{
    View view;
    /**
     * Three product rows, the horizontal category strip, and the vertical list of search results.
     */
    RecyclerView recyclerView_1,recyclerView_2,recyclerView_3,recyclerView_category,recyclerView_search;
    /**
     * Reassigned once for each product row in getdata(), so after a front-page load it refers to
     * the third row's adapter.
     */
    item_shop_ott_Adapter adapter;
    /**
     * txt_* are the row titles, set from the response's "field" array; more_* are links that open
     * the same category as the title above them.
     */
    TextView txt_one,txt_two,txt_three,more_one,more_two,more_three;
    EditText search;
    LinearLayout linearLayout;
    Chip chip_1 ,chip_3,chip_4,chip_5,chip_6,chip_7;
    /**
     * Items from the most recent search response only: getdata(name, filter, page) clears it
     * before each request, and the listener refills it before passing it to adapter_search.
     */
    ArrayList<item_click_category> data = new ArrayList<>();
    item_click_categoryAdapter adapter_search;
    /**
     * Kept as a field because the scroll listener reads its child count, item count and first
     * fully visible position.
     */
    LinearLayoutManager layoutManager;
    /**
     * Paging state for the search list: previoustotal is the item count already seen when the last
     * page was requested, so a page is only counted as loaded once the list grows beyond it.
     */
    int firstVisibleItem, visibleItemCont, totalItemCount,previoustotal;
    /**
     * filter is 0 when no chip is checked, otherwise the number of the checked chip, and is sent
     * as "conter"; page_number is the next search page to request.
     */
    int page_number=0,filter=0;
    /**
     * load is true while the list waits for the next page to arrive; state is only a holder for
     * getstate's result.
     */
    boolean load=true,state=false;
    ArrayList<item_shop_ott> data1 = new ArrayList<>();
    ArrayList<item_shop_ott> data2 = new ArrayList<>();
    ArrayList<item_shop_ott> data3 = new ArrayList<>();
    ArrayList<item_shop_ott_category> data_category = new ArrayList<>();
    List<SliderItem> sliderItemList = new ArrayList<>();
    SliderView sliderView;
    private SliderAdapterExample sliderAdapterExample;
    /**
     * sum and all go into every search request body and flag gates the search response check;
     * nothing in this class assigns any of them after initialisation.
     */
    int sum = 0,all = 0,flag = 0;
    SwipeRefreshLayout swipeRefreshLayout;


    /**
     * Fragment view setup: binds every widget, installs the listeners, then starts the front-page
     * request, which fills the rows asynchronously.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view= inflater.inflate(R.layout.fragment_shop, container, false);

        // Fragment fields outlive the fragment's view, so when the view is inflated again these
        // lists would otherwise still hold the previous load and the new response would be
        // appended after it.
        data1.clear();
        data2.clear();
        data3.clear();
        data_category.clear();
        sliderItemList.clear();

        recyclerView_1=(RecyclerView)view.findViewById(R.id.recyclerview_1);
        recyclerView_2=(RecyclerView)view.findViewById(R.id.recyclerview_2);
        recyclerView_3=(RecyclerView)view.findViewById(R.id.recyclerview_3);
        recyclerView_category=(RecyclerView)view.findViewById(R.id.recyclerview_category);

        txt_one=(TextView)view.findViewById(R.id.text_one);
        txt_two=(TextView)view.findViewById(R.id.text_two);
        txt_three=(TextView)view.findViewById(R.id.text_three);
        sliderView=(SliderView)view.findViewById(R.id.imageSlider);

        more_one=(TextView)view.findViewById(R.id.more_one);
        more_two=(TextView)view.findViewById(R.id.more_two);
        more_three=(TextView)view.findViewById(R.id.more_three);

        search=(EditText)view.findViewById(R.id.search);
        linearLayout=(LinearLayout)view.findViewById(R.id.linearlayout_search);

        recyclerView_search=(RecyclerView)view.findViewById(R.id.search_recyclerview);

        chip_1 = (Chip) view.findViewById(R.id.chip_1);
        chip_3=(Chip)view.findViewById(R.id.chip_3);
        chip_4=(Chip)view.findViewById(R.id.chip_4);
        chip_5=(Chip)view.findViewById(R.id.chip_5);
        chip_6=(Chip)view.findViewById(R.id.chip_6);
        chip_7=(Chip)view.findViewById(R.id.chip_7);

        swipeRefreshLayout=(SwipeRefreshLayout)view.findViewById(R.id.swiperefresh);

        search.setSelected(false);
        
        chip();

        // Creates adapter_search and layoutManager, which the editor, text and chip listeners all
        // call into when they fire.
        search_operation();

        // Runs a search only from the keyboard's search action. Typing alone never sends a
        // request.
        search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // Empty text sends nothing, but the search action is still reported as
                    // handled, so the keyboard does not run its default action. Any other action
                    // returns false.
                    if (search.getText().toString().length()>0){
                        // Restarts paging from page 0 and empties both the adapter and data, so
                        // the new results do not follow the old ones.
                        page_number = 0 ;
                        previoustotal = 0 ;
                        adapter_search.removeall();
                        data.clear();
                        getdata(search.getText().toString(),filter,page_number);
                    }

                    handled = true;
                }
                return handled;
            }
        });

        // Shows or hides the results panel as the text changes and clears results that no longer
        // match the text.
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Clearing the box hides the panel and sets the shared Constants.state_search flag
                // to false.
                if (s.toString().length()==0){
                    Constants.state_search = false ;
                    linearLayout.setVisibility(View.GONE);
                }else{
                    Constants.state_search = true ;
                    linearLayout.setVisibility(View.VISIBLE);
                    // Brings the panel back to full opacity, because onBackPressed fades it toward
                    // alpha 0 before hiding it.
                    linearLayout.animate().alpha(1.0f).setDuration(1000);
                    // Resets paging and empties the list without fetching. New results only arrive
                    // through the search action, a chip change or reset().
                    page_number = 0 ;
                    previoustotal = 0 ;
                    adapter_search.removeall();
                    data.clear();
                }
            }
        });

        // Pull-to-refresh reloads the front page and re-registers the title click listeners.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getdata();
                more();
                // These lists are cleared right after the request is queued. Volley delivers the
                // response later on the main thread, so the fresh items land in empty lists and
                // nothing is duplicated.
                data1.clear();
                data2.clear();
                data3.clear();
                data_category.clear();
                sliderItemList.clear();
                // Stops the swipe spinner at once. The non-cancelable ProgressDialog opened by
                // getdata() shows progress until the response or error arrives.
                swipeRefreshLayout.setRefreshing(false);
            }
        });

        getdata();
        more();
        return view;
    }

    /**
     * Sets up the vertical search list and its endless scroll. Each time the user scrolls near the
     * end of a list that has grown, the next page is requested with the current text and filter.
     */
    private void search_operation() {
        adapter_search = new item_click_categoryAdapter(view.getContext());
        layoutManager = new LinearLayoutManager(view.getContext());
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView_search.setAdapter(adapter_search);
        recyclerView_search.setLayoutManager(layoutManager);

        recyclerView_search.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Number of item views currently attached, total items in the adapter, and the
                // first item that is fully on screen.
                visibleItemCont = layoutManager.getChildCount();
                totalItemCount = layoutManager.getItemCount();
                firstVisibleItem = layoutManager.findFirstCompletelyVisibleItemPosition();

                Log.i("visibleItemCont", "" +  visibleItemCont);
                Log.i("totalItemCount", "" + totalItemCount);
                Log.i("firstVisibleItem", "" + firstVisibleItem);
                Log.i("load", "" + load);

                // Only scrolling down can trigger paging. Upward scrolls and layout passes with dy
                // of 0 are ignored.
                if (dy>0){
                    if (load){
                        // The list has grown since the last page was counted, so that page has
                        // arrived. Record the new size, advance to the next page number and mark
                        // the list as ready to load. Example: page 0 brings 10 items while
                        // previoustotal is 0, so previoustotal becomes 10 and page_number becomes
                        // 1.
                        if (totalItemCount>previoustotal){
                            previoustotal = totalItemCount;
                            page_number = page_number + 1;
                            load = false;
                            Log.i("page_number", "" + page_number + "_" + load);

                        }
                    }
                    // Fires once the last visible item reaches the end. In the example, first
                    // fully visible 6 plus 4 visible is at least 10, so page 1 is requested. If a
                    // page adds nothing, the total never exceeds previoustotal, load stays true
                    // and no further page is requested.
                    if (!load && (firstVisibleItem + visibleItemCont)>=totalItemCount){
                        load = true;
                        getdata(search.getText().toString(),filter,page_number);
                        Log.i("page_number", "" + page_number + "_" + load);
                    }
                }
            }
        });
    }

    /**
     * Gives each chip a listener. Checking a chip restarts the search with that chip's number as
     * the filter. Unchecking one falls back to filter 0, but only when no other chip is still
     * checked.
     */
    private void chip() {

        chip_1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // set_state runs first and unchecks the previously checked chip. That fires the
                // other chip's unchecked branch, where getstate already sees this chip as checked
                // and skips reset(). So one switch between chips sends a single request, with the
                // new filter.
                if (isChecked){
                    set_state(1,chip_1);
                    data.clear();
                    adapter_search.removeall();
                    filter=1;
                    page_number = 0 ;
                    previoustotal = 0 ;
                    getdata(search.getText().toString(),filter,page_number);
                    Log.i("chip_1", "1+");
                }
                else {
                    // Restores the idle colours. The setChecked(false) call has no effect here,
                    // because the chip is already unchecked and the listener does not fire again.
                    chip_1.setChipBackgroundColor(ColorStateList.valueOf(getResources().getColor(R.color.radius_search)));
                    chip_1.setTextColor(getResources().getColor(R.color.text_black));
                    chip_1.setChecked(false);
                    // Only when this uncheck leaves no chip checked does the search revert to
                    // filter 0 and reload from page 0.
                    if (!getstate()){
                        reset();
                    }
                    Log.i("chip_1", "1-");
                }
            }
        });
        chip_3.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    set_state(3,chip_3);
                    data.clear();
                    adapter_search.removeall();
                    filter=3;
                    page_number = 0 ;
                    previoustotal = 0 ;
                    getdata(search.getText().toString(),filter,page_number);
                    Log.i("chip_3", "3+");
                }
                else {
                    chip_3.setChipBackgroundColor(ColorStateList.valueOf(getResources().getColor(R.color.radius_search)));
                    chip_3.setTextColor(getResources().getColor(R.color.text_black));
                    chip_3.setChecked(false);
                    if (!getstate()){
                        reset();
                    }
                    Log.i("chip_3", "3-");
                }
            }
        });
        chip_4.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    set_state(4,chip_4);
                    data.clear();
                    adapter_search.removeall();
                    filter=4;
                    page_number = 0 ;
                    previoustotal = 0 ;
                    getdata(search.getText().toString(),filter,page_number);
                    Log.i("chip_4", "4+");
                }
                else {
                    chip_4.setChipBackgroundColor(ColorStateList.valueOf(getResources().getColor(R.color.radius_search)));
                    chip_4.setTextColor(getResources().getColor(R.color.text_black));
                    chip_4.setChecked(false);
                    if (!getstate()){
                        reset();
                    }
                    Log.i("chip_4", "4-");
                }
            }
        });
        chip_5.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    set_state(5,chip_5);
                    data.clear();
                    adapter_search.removeall();
                    filter=5;
                    page_number = 0 ;
                    previoustotal = 0 ;
                    getdata(search.getText().toString(),filter,page_number);
                    Log.i("chip_5", "5+");
                }
                else {
                    chip_5.setChipBackgroundColor(ColorStateList.valueOf(getResources().getColor(R.color.radius_search)));
                    chip_5.setTextColor(getResources().getColor(R.color.text_black));
                    chip_5.setChecked(false);
                    if (!getstate()){
                        reset();
                    }
                    Log.i("chip_5", "5-");
                }
            }
        });
        chip_6.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    set_state(6,chip_6);
                    data.clear();
                    adapter_search.removeall();
                    filter=6;
                    page_number = 0 ;
                    previoustotal = 0 ;
                    getdata(search.getText().toString(),filter,page_number);
                    Log.i("chip_6", "6+");
                }
                else {
                    chip_6.setChipBackgroundColor(ColorStateList.valueOf(getResources().getColor(R.color.radius_search)));
                    chip_6.setTextColor(getResources().getColor(R.color.text_black));
                    chip_6.setChecked(false);
                    if (!getstate()){
                        reset();
                    }
                    Log.i("chip_6", "6-");
                }
            }
        });
        chip_7.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    set_state(7,chip_7);
                    data.clear();
                    adapter_search.removeall();
                    filter=7;
                    page_number = 0 ;
                    previoustotal = 0 ;
                    getdata(search.getText().toString(),filter,page_number);
                    Log.i("chip_7", "7+");
                }
                else {
                    chip_7.setChipBackgroundColor(ColorStateList.valueOf(getResources().getColor(R.color.radius_search)));
                    chip_7.setTextColor(getResources().getColor(R.color.text_black));
                    chip_7.setChecked(false);
                    if (!getstate()){
                        reset();
                    }
                    Log.i("chip_7", "7-");
                }
            }
        });
    }

    /**
     * Makes each row title and its "more" link open category_clickActivity for that row, passing
     * the title's current text as "category". The text is read on click, so it reflects whatever
     * title the last front-page response set.
     */
    private void more() {
        txt_one.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The explicit shop.this.view reaches the fragment's root view, because the click
                // parameter named view shadows the field.
                Intent intent=new Intent(shop.this.view.getContext(), category_clickActivity.class);
                intent.putExtra("category",txt_one.getText());
                intent.putExtra("mid","");
                startActivity(intent);
            }
        });
        txt_two.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(shop.this.view.getContext(), category_clickActivity.class);
                intent.putExtra("category",txt_two.getText());
                intent.putExtra("mid","");
                startActivity(intent);
            }
        });
        txt_three.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(shop.this.view.getContext(), category_clickActivity.class);
                intent.putExtra("category",txt_three.getText());
                intent.putExtra("mid","");
                startActivity(intent);
            }
        });


        more_one.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(shop.this.view.getContext(), category_clickActivity.class);
                intent.putExtra("category",txt_one.getText());
                // The "more" links, like the titles, put an empty "mid" extra.
                intent.putExtra("mid","");
                startActivity(intent);
            }
        });
        more_two.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(shop.this.view.getContext(), category_clickActivity.class);
                intent.putExtra("category",txt_two.getText());
                intent.putExtra("mid","");
                startActivity(intent);
            }
        });
        more_three.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(shop.this.view.getContext(), category_clickActivity.class);
                intent.putExtra("category",txt_three.getText());
                intent.putExtra("mid","");
                startActivity(intent);
            }
        });
    }

    /**
     * Requests the front page for the store in Constants.id and builds the slider, the category
     * strip and the three product rows from the reply. The progress dialog is dismissed on every
     * outcome: success, a JSON error, a status other than "yes", or a network error.
     */
    private void getdata() {

        String url= Constants.ip+"list_front_page_supermatket.php";
        // Not cancelable, so the page stays blocked until one of the listeners dismisses it.
        final ProgressDialog pDialog = new ProgressDialog(view.getContext());
        pDialog.setMessage("لطفا منتظر بمانید...");
        pDialog.setCancelable(false);
        pDialog.show();

        JSONObject jsonBody = new JSONObject();
        {
            try {

                jsonBody.put("sid",Constants.id);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        Response.Listener<JSONObject> listener=new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                String status=null;

                try {
                    status=(String)response.get("status");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Only a "yes" status is parsed. Any other status just closes the dialog and
                // leaves the views as they were.
                if (status.equals("yes")){

                    try {
                        Log.i("shop",""+response);
                        // Counts arrive as strings and are parsed to int. Each count gives the
                        // number of leading entries read from the parallel arrays that follow. For
                        // example, a "banner" of "3" reads photo_banner[0] through
                        // photo_banner[2].
                        int banner=Integer.parseInt(response.getString("banner"));
                        for (int i=0;i<banner;i++){
                            SliderItem sliderItem=new SliderItem();
                            sliderItem.setImageUrl(response.getJSONArray("photo_banner").get(i).toString());
                            sliderItemList.add(sliderItem);
                        }

                        // A new slider adapter is built on every load. It auto-cycles back and
                        // forth, advancing every 3 seconds.
                        sliderAdapterExample=new SliderAdapterExample(view.getContext());
                        sliderAdapterExample.renewItems(sliderItemList);
                        sliderView.setSliderAdapter(sliderAdapterExample);
                        sliderView.setIndicatorAnimation(IndicatorAnimations.WORM); //set indicator animation
                        sliderView.setSliderTransformAnimation(SliderAnimations.SIMPLETRANSFORMATION);
                        sliderView.setAutoCycleDirection(SliderView.AUTO_CYCLE_DIRECTION_BACK_AND_FORTH);
                        sliderView.setIndicatorSelectedColor(Color.WHITE);
                        sliderView.setIndicatorUnselectedColor(Color.GRAY);
                        sliderView.setScrollTimeInSec(3); //set scroll delay in seconds
                        sliderView.setAutoCycle(true);
                        sliderView.startAutoCycle();

                        // Category names and images come from the two parallel arrays
                        // name_category and photo_category, matched by the same index.
                        int category=Integer.parseInt(response.getString("category"));
                        for (int i=0;i<category;i++){
                            item_shop_ott_category item_shop_ott_category=new item_shop_ott_category();
                            item_shop_ott_category.setName(response.getJSONArray("name_category").get(i).toString());
                            item_shop_ott_category.setImg(response.getJSONArray("photo_category").get(i).toString());
                            data_category.add(item_shop_ott_category);
                        }

                        category_shopAdapter category_shopAdapter=new category_shopAdapter(data_category,view.getContext());
                        LinearLayoutManager layoutManager=new LinearLayoutManager(view.getContext(),RecyclerView.HORIZONTAL,false);
                        recyclerView_category.setAdapter(category_shopAdapter);
                        recyclerView_category.setLayoutManager(layoutManager);
                        // With stack-from-end, the horizontal strip fills from its far end.
                        layoutManager.setStackFromEnd(true);


                        // Row one reads six parallel arrays with the prefix "one_". Rows two and
                        // three repeat the same pattern with the prefixes "two_" and "three_".
                        int first=Integer.parseInt(response.getString("one"));
                        for (int i=0;i<first;i++){
                            item_shop_ott item=new item_shop_ott();
                            item.itemDetailsRecyclerviewCategory.setId(response.getJSONArray("one_id").get(i).toString());
                            item.itemDetailsRecyclerviewCategory.setName(response.getJSONArray("one_name").get(i).toString());
                            item.itemDetailsRecyclerviewCategory.setImg(response.getJSONArray("one_photo").get(i).toString());
                            item.itemDetailsRecyclerviewCategory.setPrice(response.getJSONArray("one_price").get(i).toString());
                            item.itemDetailsRecyclerviewCategory.setName_omde(response.getJSONArray("one_seller_name").get(i).toString());
                            item.itemDetailsRecyclerviewCategory.setDiscount(response.getJSONArray("one_discount").get(i).toString());
                            data1.add(item);
                        }

                        // Indexes 0, 1 and 2 of "field" are the titles of rows one, two and three.
                        // The more() links later pass these titles on.
                        txt_one.setText(response.getJSONArray("field").get(0).toString());
                        adapter=new item_shop_ott_Adapter(data1,view.getContext());
                        LinearLayoutManager layoutManager1=new LinearLayoutManager(view.getContext(),RecyclerView.HORIZONTAL,false);
                        recyclerView_1.setAdapter(adapter);
                        recyclerView_1.setLayoutManager(layoutManager1);

                        int two=Integer.parseInt(response.getString("two"));
                        for (int i=0;i<two;i++){
                            item_shop_ott item=new item_shop_ott();
                            item.itemDetailsRecyclerviewCategory.setId(response.getJSONArray("two_id").get(i).toString());
                            item.itemDetailsRecyclerviewCategory.setName(response.getJSONArray("two_name").get(i).toString());
                            item.itemDetailsRecyclerviewCategory.setImg(response.getJSONArray("two_photo").get(i).toString());
                            item.itemDetailsRecyclerviewCategory.setPrice(response.getJSONArray("two_price").get(i).toString());
                            item.itemDetailsRecyclerviewCategory.setName_omde(response.getJSONArray("two_seller_name").get(i).toString());
                            item.itemDetailsRecyclerviewCategory.setDiscount(response.getJSONArray("two_discount").get(i).toString());
                            data2.add(item);
                        }

                        txt_two.setText(response.getJSONArray("field").get(1).toString());
                        adapter=new item_shop_ott_Adapter(data2,view.getContext());
                        recyclerView_2.setAdapter(adapter);
                        LinearLayoutManager layoutManager2=new LinearLayoutManager(view.getContext(),RecyclerView.HORIZONTAL,false);
                        recyclerView_2.setLayoutManager(layoutManager2);


                        int three=Integer.parseInt(response.getString("three"));
                        for (int i=0;i<three;i++){
                            item_shop_ott item=new item_shop_ott();
                            item.itemDetailsRecyclerviewCategory.setId(response.getJSONArray("three_id").get(i).toString());
                            item.itemDetailsRecyclerviewCategory.setName(response.getJSONArray("three_name").get(i).toString());
                            item.itemDetailsRecyclerviewCategory.setImg(response.getJSONArray("three_photo").get(i).toString());
                            item.itemDetailsRecyclerviewCategory.setPrice(response.getJSONArray("three_price").get(i).toString());
                            item.itemDetailsRecyclerviewCategory.setName_omde(response.getJSONArray("three_seller_name").get(i).toString());
                            item.itemDetailsRecyclerviewCategory.setDiscount(response.getJSONArray("three_discount").get(i).toString());
                            data3.add(item);
                        }

                        txt_three.setText(response.getJSONArray("field").get(2).toString());
                        adapter=new item_shop_ott_Adapter(data3,view.getContext());
                        recyclerView_3.setAdapter(adapter);
                        LinearLayoutManager layoutManager3=new LinearLayoutManager(view.getContext(),RecyclerView.HORIZONTAL,false);
                        recyclerView_3.setLayoutManager(layoutManager3);

                        // Reached only after all three rows are built. A JSONException anywhere
                        // above skips the remaining sections and closes the dialog in the catch
                        // block.
                        pDialog.dismiss();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        pDialog.dismiss();
                    }

                }else {
                    pDialog.dismiss();
                }
            }
        };

        // Any Volley failure, including a timeout, shows a connection toast and closes the dialog.
        Response.ErrorListener errorListener=new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Constants.toast("اتصال خود به اینترنت را بررسی کنید",
                        view.getContext(),
                        false);
                pDialog.dismiss();
            }
        };

        JsonObjectRequest jsonObjectRequest =
                new JsonObjectRequest(Request.Method.POST, url, jsonBody, listener, errorListener);

        // Waits Constants.timeout before failing and allows zero retries, so each failure goes
        // straight to the error listener.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(
                Constants.timeout,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        RequestQueue requestQueue = Constants.queue(view.getContext());
        // This request is not cached, and the whole queue cache is cleared as well, so a refresh
        // always goes to the network.
        jsonObjectRequest.setShouldCache(false);
        requestQueue.getCache().clear();
        requestQueue.add(jsonObjectRequest);
    }

    /**
     * While the search panel is visible, Back only hides it. Otherwise Back just clears
     * Constants.state_search.
     */
    @Override
    public void onBackPressed() {
        if (linearLayout.getVisibility()==View.VISIBLE){
            linearLayout.animate().alpha(0.0f).setDuration(1000);
            linearLayout.setVisibility(View.GONE);
        }else {
            Constants.state_search =false ;
        }
    }

    /**
     * Returns the search to its unfiltered state: filter 0, page 0, an empty list, and a fresh
     * request with the current text.
     */
    private void reset() {
        data.clear();
        adapter_search.removeall();
        filter=0;
        page_number=0;
        previoustotal=0;
        getdata(search.getText().toString(),filter,page_number);
    }

    /**
     * Reports whether any filter chip is checked, returning at the first one found. It uses the
     * same number-indexed list as set_state.
     */
    private boolean getstate() {
        ArrayList<Chip> chips = new ArrayList<>();
        // Slots 0 and 2 stay null so that each chip sits at the index equal to its number. The
        // loop skips the null slots.
        chips.add(0 , null);
        chips.add(1 , chip_1);
        chips.add(2 , null);
        chips.add(3 , chip_3);
        chips.add(4 , chip_4);
        chips.add(5 , chip_5);
        chips.add(6 , chip_6);
        chips.add(7 , chip_7);
        state = false ;
        for (int a = 0 ; a < chips.size() ; a++){
            if (chips.get(a) != null && chips.get(a).isChecked()){
                state = true ;
                break;
            }
        }
        return state ;
    }

    /**
     * Highlights the given chip, then unchecks every other chip and restores its colours. number is
     * the chip's number: 1 or 3 to 7.
     */
    private void set_state(int number , Chip chip) {
        // The selected chip gets the primary background with white text. The other chips get the
        // search-field background with black text below.
        chip.setChipBackgroundColor(ColorStateList.valueOf(getResources().getColor(R.color.colorPrimary)));
        chip.setTextColor(getResources().getColor(R.color.white));
        ArrayList<Chip> chips = new ArrayList<>();
        chips.add(0 , null);
        chips.add(1 , chip_1);
        chips.add(2 , null);
        chips.add(3 , chip_3);
        chips.add(4 , chip_4);
        chips.add(5 , chip_5);
        chips.add(6 , chip_6);
        chips.add(7 , chip_7);
        // The int overload of List.remove drops the slot at that index, not a matching element. So
        // that chip is left out, and only the others are reset below. The
        // null slots keep each index equal to its chip number.
        chips.remove(number);
        // Unchecking each remaining chip fires its listener. That listener's getstate call then
        // finds the chip checked here and so skips reset().
        for (int a = 0 ; a < chips.size() ; a++){
            if (chips.get(a) != null){
                Chip chip_set = chips.get(a);
                chip_set.setChipBackgroundColor(ColorStateList.valueOf(getResources().getColor(R.color.radius_search)));
                chip_set.setTextColor(getResources().getColor(R.color.text_black));
                chip_set.setChecked(false);
            }
        }
    }

    /**
     * Requests one page of search results for the given text and filter number, and adds the
     * returned items to the search adapter. The body carries name, conter (the filter),
     * page_number, sid, sum and all.
     */
    private void getdata(String name, final int conter, final int page) {
        String url = Constants.ip + "list_search.php";

        final ProgressDialog pDialog = new ProgressDialog(view.getContext());
        pDialog.setMessage("لطفا منتظر بمانید...");
        pDialog.setCancelable(false);
        pDialog.show();
        // data is emptied before each page, so the listener hands adapter_search only the items
        // from this response.
        data.clear();
        // Every request, page 0 of a new search or chip included, waits for the list to grow.
        load = true;
        JSONObject jsonBody = new JSONObject();
        {
            try {
                jsonBody.put("name",name);
                jsonBody.put("conter",conter);
                jsonBody.put("page_number",page);
                jsonBody.put("sid",Constants.id);
                jsonBody.put("sum",sum);
                jsonBody.put("all",all);

            } catch (JSONException e) {
                e.printStackTrace();
            }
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

                // While flag is 0, this condition holds whatever the status is, so the reply is
                // parsed whenever "status" is present.
                if (status.equals("yes") || flag == 0) {
                    Log.i("response",""+response);
                    try {
                        // "a" is the item count. Each item takes index i from the eight parallel
                        // arrays. A count of 0 adds nothing, so the list size stays at
                        // previoustotal and paging stops there.
                        int count = response.getInt("a");
                        for (int i = 0; i < count; i++) {
                            item_click_category item = new item_click_category();
                            item.setId(response.getJSONArray("id").getString(i));
                            item.setName(response.getJSONArray("name").getString(i));
                            item.setDescription(response.getJSONArray("description").getString(i));
                            item.setImg(response.getJSONArray("photo_name").getString(i));
                            item.setPrice_orginal(response.getJSONArray("price").getString(i));
                            item.setDiscount(response.getJSONArray("discount").getString(i));
                            item.setDate(response.getJSONArray("date").getString(i));
                            item.setSeller_name(response.getJSONArray("seller_name").getString(i));
                            data.add(item);
                        }
                        // A JSONException thrown inside the loop skips this call. The items parsed
                        // before the error are then never handed to the adapter.
                        adapter_search.addItem(data);
                        adapter_search.notifyDataSetChanged();
                        Log.i("data",""+data.size());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // Dismissed after every response, whether it was parsed, failed to parse or had a
                // "no" status.
                pDialog.dismiss();
            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Constants.toast("اتصال خود به اینترنت را بررسی کنید", view.getContext(), false);
                pDialog.dismiss();
            }
        };

        JsonObjectRequest jsonObjectRequest =
                new JsonObjectRequest(Request.Method.POST, url, jsonBody, listener, errorListener);

        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(
                Constants.timeout,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        RequestQueue requestQueue = Constants.queue(view.getContext());
        jsonObjectRequest.setShouldCache(false);
        // Unlike the front-page request, this one leaves the queue cache in place. The request
        // itself still has caching turned off.
        requestQueue.add(jsonObjectRequest);
    }
}
