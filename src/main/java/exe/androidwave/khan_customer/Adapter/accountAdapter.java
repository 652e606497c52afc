/*
 * Lists account records as colored cards. Each card shows a description, a day count and a price,
 * each followed by fixed suffix text. A tap on a card sends that record to one registered
 * ItemClickListener. additem replaces the data list, and each card's color comes from
 * Constants.colors by row position.
 */
package exe.androidwave.khan_customer.Adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import exe.androidwave.khan_customer.Constants;
import exe.androidwave.khan_customer.R;
import exe.androidwave.khan_customer.model.account;

import java.util.ArrayList;

public class accountAdapter  extends RecyclerView.Adapter<accountAdapter.viewholder>{
    LayoutInflater layoutInflater;
    Context context;
    /**
     * Stays empty until additem is called, so the list shows no rows before that.
     */
    ArrayList<account> data=new ArrayList<account>();
    public  accountAdapter(Context context){
        this.context=context;
        layoutInflater=LayoutInflater.from(context);

    }



    @Override
    public accountAdapter.viewholder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View  view=layoutInflater.inflate(R.layout.item_account,parent,false);
        return new accountAdapter.viewholder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final accountAdapter.viewholder holder, final int position) {
        // The color has the same index as the row, so row 2 uses Constants.colors[2]. The array
        // needs at least as many entries as rows, and each entry must be a string Color.parseColor
        // accepts, such as "#RRGGBB"; otherwise it throws IllegalArgumentException.
        String colo=Constants.colors[position];
        final account account=data.get(position);
        holder.cardView.setCardBackgroundColor(Color.parseColor(colo));
        holder.description.setText(account.getDescription());
        // Only the day and price texts get the Constants typeface; the description keeps the
        // layout's font.
        holder.day.setTypeface(Constants.typeface(context));
        holder.price.setTypeface(Constants.typeface(context));
        holder.day.setText(account.getDay() +" روز");
        holder.price.setText(account.getPrice() +" تومان");

        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The record is looked up again at tap time by the position captured at bind time.
                // Taps before a listener is registered are ignored.
                if (mItemClickListener != null)
                    mItemClickListener.onItemClick(data.get(position));
            }
        });
    }
    public void additem(ArrayList<account> account){
        // Replaces the list reference without a notify, so the rows change only when the caller
        // refreshes the adapter.
        this.data=account;
    }

    @Override
    public int getItemCount() {
        return data.size();
    }
    class  viewholder extends RecyclerView.ViewHolder{
        TextView description,price,day;
        CardView cardView;
        public viewholder(@NonNull View itemView) {
            super(itemView);
            cardView=itemView.findViewById(R.id.cardview);
            description=itemView.findViewById(R.id.description);
            price=itemView.findViewById(R.id.price);
            day=itemView.findViewById(R.id.day);

        }
    }
    /**
     * Holds a single listener, so a later registration replaces the earlier one.
     */
    private  accountAdapter.ItemClickListener mItemClickListener;
    public  void addItemClickListener(accountAdapter.ItemClickListener mItemClickListener){
        this.mItemClickListener=mItemClickListener;
    }
    public  interface ItemClickListener{
        void onItemClick(account account);

    }

}
