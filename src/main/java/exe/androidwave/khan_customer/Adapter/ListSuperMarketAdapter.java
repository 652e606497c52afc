/*
 * Shows selectable rows of data_super_market_twit, each with a name, a seller name, a circular
 * image and a checkbox, and supports search by name through getFilter. A tap on a row keeps three
 * places in step: the row item's checkbox string ("1" or "0"), any entry in the static original
 * list with the same id, and the static id collection chat.select_super_market. Filtering copies
 * matching entries out of original, so original holds the selection state that later searches and
 * an empty query return to.
 */
package exe.androidwave.khan_customer.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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

import java.util.ArrayList;

public class ListSuperMarketAdapter  extends RecyclerView.Adapter<ListSuperMarketAdapter.viewholder> implements Filterable {
    private LayoutInflater layoutInflater;
    private Context context;
    customFilter customFilter;
    private ArrayList<data_super_market_twit> dataSuperMarketTwits=new ArrayList<data_super_market_twit>();
    /**
     * This field is static, so all instances share it. The constructor points it at the same list
     * object as dataSuperMarketTwits, so until a filtered result is published both fields name one
     * list.
     */
    public static ArrayList<data_super_market_twit> original=new ArrayList<data_super_market_twit>();


    public ListSuperMarketAdapter(Context context,ArrayList<data_super_market_twit> dataSuperMarketTwits){
        this.context=context;
        this.dataSuperMarketTwits=dataSuperMarketTwits;
        // Assigns the shared static field, so building a second adapter replaces the list the
        // first one filters from.
        this.original=dataSuperMarketTwits;
        layoutInflater= LayoutInflater.from(context);
    }


    @Override
    public ListSuperMarketAdapter.viewholder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View  view=layoutInflater.inflate(R.layout.super_recyclerview_customer,parent,false);
        return new ListSuperMarketAdapter.viewholder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ListSuperMarketAdapter.viewholder holder, final int position) {
        final data_super_market_twit dataSuperMarketTwit=dataSuperMarketTwits.get(position);
        holder.name.setText(dataSuperMarketTwit.getName());
        holder.seller_name.setText(dataSuperMarketTwit.getSeller_name());
        // Any checkbox value other than "1" shows the row unchecked.
        if (dataSuperMarketTwit.getCheckbox().equals("1")) {
            holder.checkBox.setChecked(true);
        }else {
            holder.checkBox.setChecked(false);
        }

        // Both the disk cache and the memory cache are off, so the image is fetched again on every
        // bind.
        Glide.with(context)
                .load(Constants.ip +"uploads/"+dataSuperMarketTwit.getImg())
                .placeholder(R.drawable.placeholer)
                .apply(RequestOptions.circleCropTransform())
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true).into(holder.img);

        // The whole row acts as the toggle, and the new state is read from the holder's checkbox
        // as it is shown.
        holder.linear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When the row is checked, it is unchecked, its id is removed from the selection,
                // and the row item is marked "0".
                if (holder.checkBox.isChecked()){
                    holder.checkBox.setChecked(false);
                    chat.select_super_market.remove(dataSuperMarketTwit.getId());
                    dataSuperMarketTwit.setCheckbox("0");
                    // After a filter, the shown items are copies, so the flag must also be written
                    // to each original entry with the same id. Otherwise clearing the search would
                    // bring back the old state.
                    for (int i = 0; i < original.size(); i++) {
                      if (dataSuperMarketTwit.getId().equals(original.get(i).getId())){
                          original.get(i).setCheckbox("0");
                      }
                    }



                }else {
                    // When the row is unchecked, it is checked, its id is added to the selection,
                    // and its "1" flag is copied into original in the same way as above.
                    holder.checkBox.setChecked(true);
                    chat.select_super_market.add(dataSuperMarketTwit.getId());
                    dataSuperMarketTwit.setCheckbox("1");


                    for (int i = 0; i < original.size(); i++) {
                        if (dataSuperMarketTwit.getId().equals(original.get(i).getId())){
                            original.get(i).setCheckbox("1");
                        }
                    }


                }
            }
        });

    }
    /**
     * Clears the shared original list and the shown list but sends no notify, so rows already on
     * screen stay until the adapter is refreshed.
     */
    public void  removeall(){
          original.clear();
          dataSuperMarketTwits.clear();
    }

    @Override
    public int getItemCount() {
        return dataSuperMarketTwits.size();
    }
    /**
     * Returns the RecyclerView default, which is NO_ID, so this adapter gives no stable ids.
     */
    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }
    static class viewholder extends RecyclerView.ViewHolder{

        TextView name,seller_name;
        ImageView img;
        RelativeLayout relativeLayout;
        CheckBox checkBox;
        LinearLayout linear;

        public viewholder(@NonNull View itemView) {
            super(itemView);
            name=itemView.findViewById(R.id.name_super);
            seller_name=itemView.findViewById(R.id.seller_name_super);
            img=itemView.findViewById(R.id.img_super);
            relativeLayout=itemView.findViewById(R.id.relative);
            checkBox = (CheckBox)(itemView).findViewById(R.id.select_super_market);
            linear = (LinearLayout)(itemView).findViewById(R.id.linear);

        }
    }

    @Override
    public Filter getFilter() {
        // The filter is created on first request and reused after that.
        if (customFilter== null)
            customFilter= new customFilter();
        return customFilter;
    }
    class  customFilter extends Filter{

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults filterResults= new FilterResults();

            // Matching is case-insensitive by substring. For example, the query "Ab" becomes "ab"
            // and matches the name "Cabin", because "cabin" contains "ab".
            if (constraint != null&&constraint.length()>0){
                constraint= constraint.toString().toLowerCase();
                ArrayList<data_super_market_twit> dataSuperMarketTwits1=new ArrayList<data_super_market_twit>();

                // Always filter from the full list so that shortening the query brings items back
                for (int i = 0; i <original.size() ; i++) {

                    if (original.get(i).getName().toLowerCase().contains(constraint)){

                        // Each match is a new object with five fields copied, so toggling a
                        // filtered row changes the copy, and the id loop in the click handler then
                        // brings original in line.
                        data_super_market_twit dataSuperMarketTwit1=new data_super_market_twit();
                        dataSuperMarketTwit1.setName(original.get(i).getName());
                        dataSuperMarketTwit1.setSeller_name(original.get(i).getSeller_name());
                        dataSuperMarketTwit1.setImg(original.get(i).getImg());
                        dataSuperMarketTwit1.setId(original.get(i).getId());
                        dataSuperMarketTwit1.setCheckbox(original.get(i).getCheckbox());
                        dataSuperMarketTwits1.add(dataSuperMarketTwit1);

                    }


                }
                filterResults.count=dataSuperMarketTwits1.size();
                filterResults.values=dataSuperMarketTwits1;
            }else {

                // A null or empty query returns the original list itself, not a copy, so taps
                // after this publish change original's entries directly.
                filterResults.count=original.size();
                filterResults.values=original;
            }
            return filterResults;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Only the shown list reference is swapped; original keeps the full set for the next
            // query.
            dataSuperMarketTwits= (ArrayList<data_super_market_twit>)results.values;
            notifyDataSetChanged();
        }
    }
}
