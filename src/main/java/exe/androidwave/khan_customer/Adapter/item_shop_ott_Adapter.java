/*
 * Shows a shop's items in a RecyclerView, each built from the record held in the item's
 * itemDetailsRecyclerviewCategory field. A row shows that record's name, its name_omde text in the
 * seller line, a photo from the server's uploads folder and a price followed by the currency word.
 * When the discount is not "0", the list price shrinks and is struck through, while a separate
 * line shows the reduced price and a badge shows the percent. Tapping a card opens
 * show_details_productActivity with the id and the price shown. The list comes in through the
 * constructor, and this adapter has no method that changes it.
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
import exe.androidwave.khan_customer.model.item_shop_ott;

import java.util.ArrayList;

public class item_shop_ott_Adapter extends RecyclerView.Adapter<item_shop_ott_Adapter.viewholder> {
    LayoutInflater layoutInflater;
    /**
     * The initial empty list is replaced by the constructor's argument, so the adapter works on
     * the caller's list object and shows later changes to it once notified.
     */
    ArrayList<item_shop_ott> data = new ArrayList<>();
    Context context;

    public item_shop_ott_Adapter(ArrayList<item_shop_ott> data, Context context) {
        this.data = data;
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public viewholder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = layoutInflater.inflate(R.layout.item_shop_ott, parent, false);
        return new viewholder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull viewholder holder, @SuppressLint("RecyclerView") int position) {
        item_shop_ott item_shop_ott = data.get(position);
        holder.seller_name.setText(item_shop_ott.itemDetailsRecyclerviewCategory.getName_omde());
        holder.price.setTypeface(Constants.typeface(context));
        // The price is parsed twice: here as an int, which throws on text with a decimal point,
        // and below as a float for the discount math.
        holder.price.setText(Constants.formatter.format(Integer.parseInt(item_shop_ott.itemDetailsRecyclerviewCategory.getPrice())) + " " + "تومان");
        holder.name.setText(item_shop_ott.itemDetailsRecyclerviewCategory.getName());
        // FIT_XY stretches the photo to fill the view, ignoring its aspect ratio.
        holder.img.setScaleType(ImageView.ScaleType.FIT_XY);
        float price = Float.parseFloat(item_shop_ott.itemDetailsRecyclerviewCategory.getPrice());
        // Every style the discount branch changes is reset first, since a recycled holder may
        // still show a discounted item.
        holder.price.setPaintFlags(holder.price.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
        holder.price.setTextColor(context.getResources().getColor(R.color.blue_top));
        holder.price.setTextSize(14);
        holder.price_discount.setVisibility(View.GONE);
        holder.discount.setVisibility(View.GONE);
        // Only the exact string "0" skips this branch.
        if (!item_shop_ott.itemDetailsRecyclerviewCategory.getDiscount().equals("0")) {
            holder.price.setPaintFlags(holder.price.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            holder.price.setTextColor(context.getResources().getColor(R.color.grey_heavy));
            // The struck-through price drops to 8sp, beneath the 11sp reduced price set a few
            // lines below.
            holder.price.setTextSize(8);
            holder.price_discount.setVisibility(View.VISIBLE);
            holder.price_discount.setTypeface(Constants.typeface(context));
            // Example: price "120000" with discount "10" gives 120000 - 120000*10/100 = 108000.
            holder.price_discount.setText(Constants.formatter.format(price-((price*Float.parseFloat(item_shop_ott.itemDetailsRecyclerviewCategory.getDiscount())/100)))+" "+"تومان");
            holder.price_discount.setTextSize(11);
            holder.discount.setVisibility(View.VISIBLE);
            holder.discount.setText(item_shop_ott.itemDetailsRecyclerviewCategory.getDiscount() + "%");



        }


        // Glide's memory and disk caches are both bypassed, so the photo is requested from the
        // server on every bind.
        Glide.with(context).load(Constants.ip + "uploads/" + item_shop_ott.itemDetailsRecyclerviewCategory.getImg()).placeholder(R.drawable.placeholer).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).into(holder.img);

        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, show_details_productActivity.class);
                intent.putExtra("cid", item_shop_ott.itemDetailsRecyclerviewCategory.getId());
                if (!item_shop_ott.itemDetailsRecyclerviewCategory.getDiscount().equals("0")) {

                    // In the discounted case the extra holds the formatted text with the currency
                    // word; otherwise it holds the raw price string.
                    intent.putExtra("price", holder.price_discount.getText().toString());
                } else {
                    intent.putExtra("price", item_shop_ott.itemDetailsRecyclerviewCategory.getPrice());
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

        TextView name, price, seller_name, discount, price_discount;
        ImageView img;
        CardView cardView;

        public viewholder(@NonNull View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.name);
            price_discount = itemView.findViewById(R.id.price_discount);
            price = itemView.findViewById(R.id.price);
            seller_name = itemView.findViewById(R.id.seller_name);
            img = itemView.findViewById(R.id.img);
            cardView = itemView.findViewById(R.id.cardview);
            discount = itemView.findViewById(R.id.discount);

        }

    }
}
