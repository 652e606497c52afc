/*
 * Lists the goods of a category in a RecyclerView with a name, a description, a date, a seller
 * name, a photo from the server's uploads folder and a price followed by the currency word. A
 * discount other than "0" strikes the list price through and adds a reduced price and a percent
 * badge. Tapping a card opens show_details_productActivity with the item's id and the price shown.
 * The public data list is filled with addItem and emptied with removeall. A delete listener can be
 * registered and is handed to each holder when the holder is created.
 */
package exe.androidwave.khan_customer.Adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.util.Log;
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
import exe.androidwave.khan_customer.model.item_click_category;

import java.util.ArrayList;

public class item_click_categoryAdapter extends RecyclerView.Adapter<item_click_categoryAdapter.viewholder> {
    /**
     * Delete callback that takes a row position and an item key.
     */
    public interface OnItemClickListener {
        void onDeleteClick(int position, String key);

    }
    LayoutInflater layoutInflater;
    public ArrayList<item_click_category> data = new ArrayList<>();
    Context context;
    private OnItemClickListener mListener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    public item_click_categoryAdapter(Context context) {
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public viewholder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = layoutInflater.inflate(R.layout.item_click_category, parent, false);
        // The listener is handed over when the holder is built, so it has to be set before the
        // RecyclerView creates rows.
        return new viewholder(view, mListener);
    }

    @Override
    public void onBindViewHolder(@NonNull viewholder holder, @SuppressLint("RecyclerView") int position) {
        item_click_category item_click_category = data.get(position);
        // The list price must be whole-number text for Integer.parseInt, or binding throws.
        int price = Integer.parseInt(item_click_category.getPrice_orginal());
        holder.description.setText(item_click_category.getDescription());
        holder.price_orginal.setTypeface(Constants.typeface(context));
        holder.price_orginal.setText(Constants.formatter.format(price) + " " + "تومان");
        // The discount styles are undone first, so a recycled holder that last showed a discounted
        // item returns to the plain blue 14sp price with no badge.
        holder.price_free.setVisibility(View.GONE);
        holder.discount.setVisibility(View.GONE);
        holder.price_orginal.setPaintFlags(holder.price_orginal.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
        holder.price_orginal.setTextColor(context.getResources().getColor(R.color.blue_top));
        holder.price_orginal.setTextSize(14);
        // Any discount text other than exactly "0" counts as a discount and is parsed as a float
        // below.
        if (!data.get(position).getDiscount().equals("0")) {
            holder.price_orginal.setPaintFlags(holder.price_orginal.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            holder.price_orginal.setTextColor(context.getResources().getColor(R.color.grey_heavy));
            holder.price_orginal.setTextSize(11);
            holder.price_free.setVisibility(View.VISIBLE);
            holder.price_free.setTypeface(Constants.typeface(context));
            // Example: price_orginal 80000 and discount "25" give 80000 - 25*80000/100 = 60000,
            // which is then passed to Constants.formatter.
            holder.price_free.setText(Constants.formatter.format(price - ((Float.parseFloat(item_click_category.getDiscount()) * price) / 100)) + " " + "تومان");
            holder.discount.setText(item_click_category.getDiscount() + "%");
            holder.discount.setVisibility(View.VISIBLE);
            // Logs each discounted item's discount and name under the tag discount_category.
            Log.i("discount_category", item_click_category.getDiscount() + "----" + item_click_category.getName());

        }
        holder.name.setText(item_click_category.getName());
        holder.date.setText(item_click_category.getDate());
        holder.seller_name.setText(item_click_category.getSeller_name());

        // Memory and disk caching are both off, so the photo is loaded from the server on every
        // bind.
        Glide.with(context).load(Constants.ip + "uploads/" + item_click_category.getImg()).placeholder(R.drawable.placeholer).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).into(holder.image);

        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, show_details_productActivity.class);
                intent.putExtra("cid", item_click_category.getId());
                if (!item_click_category.getDiscount().equals("0")) {

                    // Reads back the text set during binding, so the activity receives the
                    // formatted discounted price with the currency word, whereas the undiscounted
                    // case sends the raw number string.
                    intent.putExtra("price", holder.price_free.getText().toString());
                } else {
                    intent.putExtra("price", item_click_category.getPrice_orginal());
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

        TextView price_orginal, name, description, price_free, discount, date, seller_name;
        ImageView image, edit, delete;
        CardView cardView;

        public viewholder(@NonNull View itemView, OnItemClickListener listener) {
            super(itemView);
            cardView = itemView.findViewById(R.id.cardview);
            price_orginal = itemView.findViewById(R.id.price_original);
            price_free = itemView.findViewById(R.id.price_free);
            name = itemView.findViewById(R.id.name);
            description = itemView.findViewById(R.id.description);
            image = itemView.findViewById(R.id.image);
            edit = itemView.findViewById(R.id.edit);
            delete = itemView.findViewById(R.id.delete);
            date = itemView.findViewById(R.id.date);
            discount = itemView.findViewById(R.id.discount);
            seller_name = itemView.findViewById(R.id.seller_name);
        }

    }

    /**
     * Appends without calling notify, so the new rows appear only after the caller or a later
     * removeall triggers a redraw.
     */
    public void addItem(ArrayList<item_click_category> items) {

        for (item_click_category c : items) {
            data.add(c);
        }
    }

    public void removeall() {
        data.clear();
        // Redraws at once so that no stale rows remain on screen.
        notifyDataSetChanged();
    }
}
