/*
 * Shows the picked supermarkets, one row for each entry in details_select_data_supermarket, with a
 * name, a round image and a delete icon. Both pick lists come from the caller by reference, so
 * changes made here and changes made by the caller land in the same lists. A delete tap only
 * reports the row's position to the listener; removing the entry and refreshing the list are left
 * to the listener. removeall empties both lists without a rebind.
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
import exe.androidwave.khan_customer.model.data_super_market_twit;

import java.util.ArrayList;

public class show_choose_list_supermarketAdapter extends RecyclerView.Adapter<show_choose_list_supermarketAdapter.viewholder> {
    Context context;
    LayoutInflater inflater;
    /**
     * Picked ids; binding never reads this list, and removeall clears it together with the details
     * list.
     */
    public ArrayList<String> select_super_market = new ArrayList<>();
    /**
     * Picked rows; this list sets the row count and supplies each row's name and image.
     */
    public ArrayList<data_super_market_twit> details_select_data_supermarket = new ArrayList<>();

    public show_choose_list_supermarketAdapter(Context context, ArrayList<String> select_super_market,ArrayList<data_super_market_twit> details_select_data_supermarket) {
        this.context=context;
        this.select_super_market=select_super_market;
        this.details_select_data_supermarket=details_select_data_supermarket;

        inflater=LayoutInflater.from(context);
    }


    /**
     * Delete callback that receives only the adapter position.
     */
    public interface OnItemClickListener {
        void onDeleteClick(int position );
    }

    private OnItemClickListener mListener;
    /**
     * Each holder captures the listener when it is created, so the listener should be set before
     * the list is shown.
     */
    public void setOnItemClickListener(OnItemClickListener listener){
        mListener=listener;
    }
    @NonNull
    @Override
    public viewholder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View view=inflater.inflate(R.layout.item_list_choose_supermarket,viewGroup,false);

        return new viewholder(view,mListener);
    }


    @Override
    public void onBindViewHolder(@NonNull viewholder viewholder, final int position) {




        // The position indexes only the details list; the id list is not consulted here.
        final data_super_market_twit details_select_data_supermarket_i =details_select_data_supermarket.get(position);

        viewholder.text.setText(details_select_data_supermarket_i.getName());

        // Loads a round image from the server's uploads folder with caching off, so every bind
        // fetches it again.
        Glide.with(context).load(Constants.ip+"uploads/"+details_select_data_supermarket_i.getImg()).placeholder(R.drawable.placeholer).apply(RequestOptions.circleCropTransform()).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).into(viewholder.imageView);
    }




    /**
     * Clears the caller's shared lists as well and does not notify, so the rows change only on a
     * later notify.
     */
    public void removeall(){
        details_select_data_supermarket.clear();
        select_super_market.clear();
    }
    @Override
    public int getItemCount() {
        return details_select_data_supermarket.size();
    }



    class viewholder extends RecyclerView.ViewHolder {

        ImageView delete, imageView;
        TextView text;

        public viewholder(@NonNull View itemView, final OnItemClickListener listener) {
            super(itemView);
            delete=itemView.findViewById(R.id.delete);
            text=itemView.findViewById(R.id.name_super);
            imageView=itemView.findViewById(R.id.img_super);

            delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener!=null){
                        int position=getAdapterPosition();
                        // Taps on a row with no current adapter position are ignored.
                        if (position!=RecyclerView.NO_POSITION){
                            listener.onDeleteClick(position);
                        }
                    }
                }
            });


        }
    }
}
