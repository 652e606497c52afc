/*
 * Lists goods in a RecyclerView with a name, a description, a photo from the server's uploads
 * folder and a price followed by the currency word. When an item's discount is not "0", the list
 * price is struck through in grey, and a second line shows the reduced price beside a percent
 * badge. Tapping a card opens show_details_productActivity with the item's id and the price the
 * row displays. Items arrive only through addItem, which appends to the internal list and redraws.
 */
package exe.androidwave.khan_customer.Adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import exe.androidwave.khan_customer.Activity.show_details_productActivity;
import exe.androidwave.khan_customer.Constants;
import exe.androidwave.khan_customer.R;
import exe.androidwave.khan_customer.model.goods_major;

import java.util.ArrayList;

public class goods_major_allAdapter extends RecyclerView.Adapter<goods_major_allAdapter.viewholder> {
    LayoutInflater layoutInflater;
    /**
     * Backing list. Only addItem changes it, and nothing in this adapter clears it.
     */
    ArrayList<goods_major> data = new ArrayList<>();
    Context context;

    public goods_major_allAdapter(Context context) {
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
    }


    @NonNull
    @Override
    public viewholder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = layoutInflater.inflate(R.layout.item_goods_major_all, parent, false);
        return new viewholder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull viewholder holder, @SuppressLint("RecyclerView") int position) {
        goods_major goods_major = data.get(position);
        int price = Integer.parseInt(goods_major.getPrice());
        holder.description.setText(goods_major.getDescription());
        holder.price_orginal.setTypeface(Constants.typeface(context));
        holder.price_orginal.setText(Constants.formatter.format(price) + " " + "تومان");
        // Every style the discount branch sets is first put back to the undiscounted look, because
        // a recycled holder may still carry a previous item's strike-through, grey color, small
        // size or visible badge.
        holder.price_free.setVisibility(View.GONE);
        holder.discount.setVisibility(View.GONE);
        holder.price_orginal.setPaintFlags(holder.price_orginal.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
        holder.price_orginal.setTextColor(context.getResources().getColor(R.color.blue_top));
        holder.price_orginal.setTextSize(14);
        // Only the exact text "0" means no discount; any other value, even "0.0", takes this
        // branch and must parse as a float.
        if (!data.get(position).getDiscount().equals("0")) {
            holder.price_orginal.setPaintFlags(holder.price_orginal.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            holder.price_orginal.setTextColor(context.getResources().getColor(R.color.grey_heavy));
            holder.price_orginal.setTextSize(11);
            holder.price_free.setVisibility(View.VISIBLE);
            holder.price_free.setTypeface(Constants.typeface(context));
            // The reduced price is the price minus the discount percent of it, computed as a
            // float: a price of 200000 with discount "15" gives 200000 - 15*200000/100 = 170000.
            holder.price_free.setText(Constants.formatter.format(price - ((Float.parseFloat(goods_major.getDiscount()) * price) / 100)) + " " + "تومان");
            holder.discount.setText(goods_major.getDiscount() + "%");
            holder.discount.setVisibility(View.VISIBLE);
        }
        holder.name.setText(goods_major.getName());
        // Both caches are disabled, so the image is downloaded again on each bind.
        Glide.with(context).load(Constants.ip + "uploads/" + goods_major.getImg()).placeholder(R.drawable.placeholer).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).into(holder.image);

        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, show_details_productActivity.class);
                intent.putExtra("cid", goods_major.getId());
                // The extra named price carries one of two forms: the formatted discounted text
                // with the currency word, or the raw price string when there is no discount.
                if (!goods_major.getDiscount().equals("0")) {

                    intent.putExtra("price", holder.price_free.getText().toString());
                } else {
                    intent.putExtra("price", goods_major.getPrice());
                }
                context.startActivity(intent);

            }
        });

    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    class viewholder extends RecyclerView.ViewHolder {

        TextView price_orginal, name, description, price_free, discount;
        ImageView image, edit, delete;
        CardView cardView;

        public viewholder(@NonNull View itemView) {
            super(itemView);
            cardView = itemView.findViewById(R.id.cardview);
            price_orginal = itemView.findViewById(R.id.price_original);
            price_free = itemView.findViewById(R.id.price_free);
            name = itemView.findViewById(R.id.name);
            description = itemView.findViewById(R.id.description);
            image = itemView.findViewById(R.id.image);
            edit = itemView.findViewById(R.id.edit);
            delete = itemView.findViewById(R.id.delete);
            discount = itemView.findViewById(R.id.discount);
        }

    }

    public void addItem(ArrayList<goods_major> items) {

        // Items are appended after the existing ones, and duplicates are kept.
        for (goods_major c : items) {
            data.add(c);
        }
        this.notifyDataSetChanged();
    }

}
