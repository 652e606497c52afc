/*
 * Binds a list of item_discount records into rows of the item_discount layout. Each row shows the
 * record's name inside fixed text. Taps on a row and taps on its delete icon go, by record id, to
 * one registered ItemClickListener. The adapter reads the caller's list directly, so changes the
 * caller makes show only after a notify call.
 */
package exe.androidwave.khan_customer.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import exe.androidwave.khan_customer.R;
import exe.androidwave.khan_customer.model.item_discount;

import java.util.ArrayList;
import java.util.List;

public class Item_discountAdapter  extends RecyclerView.Adapter<Item_discountAdapter.viewholder>{

    /**
     * The constructor replaces this empty list with its argument, so the adapter and the caller
     * share one list object.
     */
    List<item_discount> data=new ArrayList<item_discount>();
    LayoutInflater inflater;
    Context context;
    public  Item_discountAdapter(List<item_discount> data,Context context){
        this.data=data;
        inflater=LayoutInflater.from(context);
        this.context=context;

    }
    @Override
    public Item_discountAdapter.viewholder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v=inflater.inflate(R.layout.item_discount,parent,false);
        return new viewholder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull Item_discountAdapter.viewholder holder, int position) {

        // The record is captured here so both click listeners report the record bound to this
        // holder at bind time.
        item_discount item_discount1=data.get(position);
        holder.textview.setText("گروه تخفیف  "+item_discount1.getName()+" درصد ");
        holder.relativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps made before addItemClickListener is called are dropped, because no listener
                // is set yet.
                if (mItemClickListener != null)
                    mItemClickListener.onItemClick(item_discount1.getId(),item_discount1.getName());
            }
        });
        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the id is passed on delete, and this adapter removes nothing itself, so the
                // listener must change the list and refresh the rows.
                if (mItemClickListener != null)
                    mItemClickListener.onItemDelete(item_discount1.getId());
            }
        });

    }

    @Override
    public int getItemCount() {
        return data.size();
    }
    class viewholder extends RecyclerView.ViewHolder{
        RelativeLayout relativeLayout;
        TextView textview;
        ImageView delete;
        public viewholder(@NonNull View itemView) {
            super(itemView);
            relativeLayout=itemView.findViewById(R.id.relative_layout);
            textview=itemView.findViewById(R.id.textview);
            delete=itemView.findViewById(R.id.delete);

        }
    }
    /**
     * Holds a single listener, so a later addItemClickListener call replaces the earlier one.
     */
    private  Item_discountAdapter.ItemClickListener mItemClickListener;
    public  void addItemClickListener(Item_discountAdapter.ItemClickListener mItemClickListener){
        this.mItemClickListener=mItemClickListener;
    }
    public  interface ItemClickListener{
        void onItemClick(String id,String name);
        void  onItemDelete(String id);

    }
    /**
     * This clears the list given to the constructor, which is also the caller's list, and then
     * redraws every row, leaving an empty list on screen.
     */
    public void removedata(){
        data.clear();
        notifyDataSetChanged();
    }
}
