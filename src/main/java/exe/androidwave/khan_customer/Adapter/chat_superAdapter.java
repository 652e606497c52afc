/*
 * Shows chat rows of data_chat_super with text, a sender name, a time and a circular image. A date
 * header appears only on the first row of each run of equal dates. Binding a row whose flag is "0"
 * posts the sender id and the row's tid to view_twit.php. A "yes" status then sets the flag to
 * "1", so later binds skip the request. The list is read as given, so rows with equal dates must
 * sit next to each other for the grouping to hold.
 */
package exe.androidwave.khan_customer.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import exe.androidwave.khan_customer.model.data_chat_super;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class chat_superAdapter extends RecyclerView.Adapter<chat_superAdapter.viewholder> {
    ArrayList<data_chat_super>  data=new ArrayList<data_chat_super>();
    Context context;
    LayoutInflater inflater;
    public chat_superAdapter(Context context,ArrayList<data_chat_super> data){
        this.context=context;
        this.data=data;

        inflater=LayoutInflater.from(context);
    }
    
    
    @Override
    public viewholder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view=inflater.inflate(R.layout.item_chat_super_market,parent,false);
        return new viewholder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final viewholder holder, int position) {

        final data_chat_super chat=data.get(position);
        holder.text.setText(chat.getText());
        holder.name.setText(chat.getName());
        // The flag stays "0" until a response arrives, so binding this row again before then sends
        // another request.
        if (chat.getFlag().equals("0")){
            sendflag(chat);
        }
        holder.time.setText(chat.getTime());
        // The first row always shows its date header, because no earlier row exists to compare
        // with.
        if (position==0){
            holder.date.setText(chat.getDate());
            holder.linearLayout.setVisibility(View.VISIBLE);
        }
        else {
            // For example, dates A, A, B give headers at rows 0 and 2 and none at row 1. The
            // VISIBLE branch is needed because a recycled holder may still be GONE from an earlier
            // row.
            if (chat.getDate().equals(data.get(position-1).getDate())){
                holder.linearLayout.setVisibility(View.GONE);

            }else{
                holder.linearLayout.setVisibility(View.VISIBLE);
                holder.date.setText(chat.getDate());
            }
        }
        // The sender image comes from the uploads path, cropped to a circle, with both caches off
        // so it loads again on each bind.
        Glide.with(context).
                load(Constants.ip+"uploads/"+chat.getImg()).
                apply(RequestOptions.circleCropTransform()).
                diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true).into(holder.img_omde);


    }

    /**
     * Sends a POST request with the current user id from Constants.id and the row's tid, and
     * updates the row's flag when the reply is "yes".
     */
    private void sendflag(final data_chat_super dataChatSuper) {
        String url=Constants.ip+  "view_twit.php";
        JSONObject jsonObject=new JSONObject();
        // A JSONException is only logged, and the request is still sent with whichever fields were
        // added.
        try {
            jsonObject.put("sid",Constants.id);
            jsonObject.put("tid",dataChatSuper.getTid());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Response.Listener<JSONObject> jsonObjectListener= new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                String status = null;
                try {
                    status = (String) response.get("status");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Any status other than "yes", including a missing one, leaves the flag at "0", so
                // the request repeats on the next bind.
                if ("yes".equals(status)){
                    dataChatSuper.setFlag("1");
                }

            }
        };

        // Errors are ignored; the flag stays "0" and the request is sent again on the next bind.
        Response.ErrorListener errorListener=new Response.ErrorListener(){

            @Override
            public void onErrorResponse(VolleyError error) {

            }
        };

        JsonObjectRequest jsonObjectRequest=new JsonObjectRequest(Request.Method.POST,url,jsonObject,jsonObjectListener,errorListener);

        // The request goes on the queue returned by Constants.queue for this context.
        RequestQueue requestQueue= Constants.queue(context);
        requestQueue.add(jsonObjectRequest);
        jsonObjectRequest.setShouldCache(false);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    class viewholder extends RecyclerView.ViewHolder{
        TextView time,name,date,text;
        ImageView img_omde;
        LinearLayout linearLayout;
        public viewholder(@NonNull View itemView) {
            super(itemView);
            // This container holds the date header that onBindViewHolder shows or hides.
            linearLayout=itemView.findViewById(R.id.linearlayout);
            time=itemView.findViewById(R.id.time);
            name=itemView.findViewById(R.id.name);
            date=itemView.findViewById(R.id.date);
            text=itemView.findViewById(R.id.text_twiit);
            img_omde=itemView.findViewById(R.id.img_omde);
        }
    }
}
