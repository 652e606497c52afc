/*
 * Shows supermarkets as rows with a name, a seller name, a round image and a checkbox, and keeps
 * two lists of picks supplied by the caller in step: select_super_market holds the picked ids and
 * details_select_data_supermarket holds the matching row objects. Tapping a ticked row unticks it
 * and removes it from both lists straight away. Tapping an unticked row first posts the goods id
 * and the supermarket id to the server. Only a "no" answer adds the row to both lists and rebinds,
 * and the rebind is what draws the tick. Any other answer shows a dialog with the discount percent
 * the server returned.
 */
package exe.androidwave.khan_customer.Adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import exe.androidwave.khan_customer.Constants;
import exe.androidwave.khan_customer.R;
import exe.androidwave.khan_customer.model.data_super_market_twit;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class list_supermarket_discountAdapter extends RecyclerView.Adapter<list_supermarket_discountAdapter.viewholder> {
    private Context context;
    /**
     * Rows on screen; addItem appends to this list, removeall clears it, and the position in
     * onBindViewHolder indexes into it.
     */
    public ArrayList<data_super_market_twit> dataSuperMarketTwits = new ArrayList<>();
    private LayoutInflater layoutInflater;
    /**
     * Ids of the picked supermarkets. The constructor replaces this with the caller's list, so ids
     * the caller already holds show as ticked and picks made here are visible to the caller.
     */
    ArrayList<String> select_super_market = new ArrayList<>();
    /**
     * Row objects for the picked ids. The click handler and check() add and remove entries here
     * together with select_super_market.
     */
    ArrayList<data_super_market_twit> details_select_data_supermarket = new ArrayList<>();
    /**
     * Goods id, sent as "cid" with every discount check.
     */
    String goods_id;
    /**
     * Returns the list this adapter mutates, so the caller sees later changes to it.
     */
    public ArrayList<String> getSelect_super_market() {

        return select_super_market;
    }
    public ArrayList<data_super_market_twit> getDetails_select_data_supermarket() {
        return details_select_data_supermarket;
    }
    /**
     * Both pick lists are kept by reference, so the adapter and the caller share one copy of each.
     */
    public list_supermarket_discountAdapter(Context context,String good_id,  ArrayList<String> select_super_market,ArrayList<data_super_market_twit> details_select_data_supermarket) {
        this.goods_id=good_id;
        this.context = context;
        this.select_super_market = select_super_market;
        this.details_select_data_supermarket = details_select_data_supermarket;

        layoutInflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public viewholder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View view = layoutInflater.inflate(R.layout.super_recyclerview_customer, viewGroup, false);
        return new viewholder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final viewholder holder, final int position) {

        final data_super_market_twit dataSuper_MarketTwit = dataSuperMarketTwits.get(position);

        holder.name.setText(dataSuper_MarketTwit.getName());
        // Clears any tick left on the recycled holder by an earlier row before this row's own
        // state is applied.
        holder.checkBox.setChecked(false);
        holder.seller_name.setText(dataSuper_MarketTwit.getSeller_name());


// A row is ticked only when its id is in select_super_market; indexOf compares ids with equals.
if (select_super_market.indexOf(dataSuper_MarketTwit.getId())!=-1){
    Log.i("ijo",""+position);
    holder.checkBox.setChecked(true);
}
        // Loads the image from the server's uploads folder with the disk and memory caches turned
        // off, so every bind fetches it again.
        Glide.with(context)
                .load(Constants.ip+"uploads/"+dataSuper_MarketTwit.getImg()).placeholder(R.drawable.placeholer)
                .apply(RequestOptions.circleCropTransform())
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .into(holder.img);
holder.linear.setOnClickListener(new View.OnClickListener() {
    @Override
    public void onClick(View v) {
        // The checkbox reflects select_super_market because onBindViewHolder set it from that
        // list, so it decides whether the tap unpicks or checks.
        if (holder.checkBox.isChecked()){
            holder.checkBox.setChecked(false);
            // remove(Object) drops the first id equal to this row's id.
            select_super_market.remove(dataSuper_MarketTwit.getId());
            for (int i = 0 ; i <details_select_data_supermarket.size();i++) {

                // Removes the entry whose id matches, which keeps the details list in step with
                // the id list.
                if (details_select_data_supermarket.get(i).getId().equals(dataSuper_MarketTwit.getId())) {
                    details_select_data_supermarket.remove(i);
                }
            }

        }
        else{
            // The checkbox stays unticked here; only check()'s answer ticks it, by a rebind.
            check(goods_id,dataSuper_MarketTwit.getId(),holder,dataSuper_MarketTwit);

        }



    }
});
    }

    /**
     * Status of the most recent check_discount_seller.php answer; it is an adapter field, so every
     * request shares it.
     */
    String status = null;




    /**
     * Posts {"cid": goods id, "sid": supermarket id} as JSON to check_discount_seller.php through
     * the queue from Constants.queue. The row is added later, in the response listener, and only
     * if the server answers "no".
     */
    private void check(String cid,String sid,final viewholder holder,final data_super_market_twit dataSuper_MarketTwit) {

        String url = Constants.ip + "check_discount_seller.php";
        JSONObject object = new JSONObject();

        try {

            object.put("cid", cid);
            object.put("sid", sid);



        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, object, new Response.Listener<JSONObject>() {
            // Discount percent, taken from the first element of the "discount" array only when the
            // status is "yes".
            String s = null;

            @Override
            public void onResponse(JSONObject response) {
                try {
                    status = (String) response.get("status");
                    // Example: {"status":"yes","discount":["10"]} sets s to "10" and leads to the
                    // dialog below, while {"status":"no"} leads to the add branch.
                    if (status.equals("yes")) {

                        s = response.getJSONArray("discount").getString(0);
                    }
                    Log.i("discount", "" + response);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Every status other than "no", including "yes", goes to the dialog branch.
                if (status.equals("no")) {
                    // A second tap before this answer must not add the id twice. The tick comes
                    // from select_super_market on the rebind, so it lands on the tapped row even
                    // if its holder shows another row by now.
                    if (select_super_market.indexOf(dataSuper_MarketTwit.getId()) == -1) {
                        select_super_market.add(dataSuper_MarketTwit.getId());
                        details_select_data_supermarket.add(dataSuper_MarketTwit);
                    }
                    notifyDataSetChanged();
                } else
                    Constants.alertdialog_fullchange("این کاربر قبلا برای این کالا در گروه تخفیفی "+s+" درصد عضو شده است!!!",context,R.layout.dialog_negative_layout,"یک مشکل");


            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network error the picks stay unchanged, so the row stays unticked, and a
                // toast message is shown.
                Constants.toast("اتصال خود به اینترنت را بررسی کنید", context, false);
            }
        });
                RequestQueue requestQueue = Constants.queue(context);
                requestQueue.add(jsonObjectRequest);

                // Turns off Volley's response cache for this request.
                jsonObjectRequest.setShouldCache(false);
    }


@Override
    public int getItemCount() {
        return dataSuperMarketTwits.size();
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    /**
     * Caches the row's views, found once per inflated row. linear is the tap target and checkBox
     * shows whether the row is picked.
     */
    static class viewholder extends RecyclerView.ViewHolder {
        TextView name, seller_name;
        ImageView img;
        RelativeLayout relativeLayout;
        CheckBox checkBox;
        LinearLayout linear;

        public viewholder(@NonNull View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.name_super);
            seller_name = itemView.findViewById(R.id.seller_name_super);
            img = itemView.findViewById(R.id.img_super);
            relativeLayout = itemView.findViewById(R.id.relative);
            checkBox = itemView.findViewById(R.id.select_super_market);
            linear = itemView.findViewById(R.id.linear);


        }
    }


    /**
     * Appends the rows in order with no duplicate check, then rebinds the whole list.
     */
    public void addItem(ArrayList<data_super_market_twit> newItem) {
        for (data_super_market_twit item : newItem
        ) {
            dataSuperMarketTwits.add(item);
        }
        notifyDataSetChanged();

    }


    /**
     * Empties the displayed rows without notifying the RecyclerView and leaves both pick lists
     * alone, so the screen changes only on a later notify, such as the one in addItem.
     */
    public void removeall() {
    Log.i("size_befor_delete",dataSuperMarketTwits.size()+"");
        Log.i("inja2","2");
        dataSuperMarketTwits.clear();
        Log.i("size_after_delete",dataSuperMarketTwits.size()+"");

    }
}
