/*
 * Shows the supermarkets picked in chat. chat.select_super_market gives the row count and order,
 * and chat.data gives each row's name and image. For each position the adapter scans chat.data for
 * the entry whose id equals the picked id. A delete tap reports the position through a listener of
 * type show_choose_list_supermarketAdapter.OnItemClickListener, so one listener implementation
 * fits this adapter and that one.
 */
package exe.androidwave.khan_customer.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import exe.androidwave.khan_customer.Constants;
import exe.androidwave.khan_customer.R;
import exe.androidwave.khan_customer.fragment_omde.chat;
import exe.androidwave.khan_customer.model.data_super_market_twit;

public class show_listsendpost_supermarket_omdeAdapter extends RecyclerView.Adapter<show_listsendpost_supermarket_omdeAdapter.viewholder> {
    Context context;
    LayoutInflater inflater;
    /**
     * Typed as the other adapter's listener interface, so whatever implements that interface can
     * be passed in here.
     */
    private show_choose_list_supermarketAdapter.OnItemClickListener mListener;
    public void setOnItemClickListener(show_choose_list_supermarketAdapter.OnItemClickListener listener){
        mListener=listener;
    }
    /**
     * Takes only a context; all rows are read from chat's static fields at bind time.
     */
    public show_listsendpost_supermarket_omdeAdapter(Context context){
        this.context=context;

        inflater=LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public viewholder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View view=inflater.inflate(R.layout.item_show_mark_supermarket_send_post_for_omde,viewGroup,false);
        return new viewholder(view,mListener);
    }

    @Override
    public void onBindViewHolder(@NonNull viewholder viewholder, final int position) {
        data_super_market_twit d=null;
        // Linear scan in which the last matching entry wins. Example: picked id "7" with data ids
        // 3, 7 and 9 selects the entry at index 1. The picked id must be present in chat.data,
        // because d is used right after the loop.
        for (int j=0;j<chat.data.size();j++){
            if (chat.select_super_market.get(position).equals(chat.data.get(j).getId())){
                d= chat.data.get(j);
            }
        }
        viewholder.text.setText(d.getName());

        Glide.with(context).load(Constants.ip+"uploads/"+ d.getImg()).placeholder(R.drawable.placeholer).apply(RequestOptions.circleCropTransform()).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).into(viewholder.imageView);    }


    @Override
    public int getItemCount() {
        // Follows chat.select_super_market, so changes to that list appear only after the adapter
        // is notified.
        return chat.select_super_market.size();
    }



    class viewholder extends RecyclerView.ViewHolder {

        ImageView delete, imageView;
        TextView text;

        public viewholder(@NonNull View itemView, final show_choose_list_supermarketAdapter.OnItemClickListener listener) {
            super(itemView);
            delete=itemView.findViewById(R.id.delete);
            text=itemView.findViewById(R.id.name);
            imageView=itemView.findViewById(R.id.img_supermarket);

            delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener!=null){
                        // Reads the position at tap time so it matches the row's current place in
                        // chat.select_super_market.
                        int position=getAdapterPosition();
                        if (position!=RecyclerView.NO_POSITION){
                            listener.onDeleteClick(position);
                        }
                    }
                }
            });


        }
    }

    public interface OnItemClickListener {
        void onDeleteClick(int position);
    }
}
