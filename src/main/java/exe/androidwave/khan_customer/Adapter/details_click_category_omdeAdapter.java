/*
 * Shows a list of goods records in a RecyclerView, each row with a description, a price followed
 * by the currency word, a name, a date and a photo from the server's uploads folder. Rows are
 * added through addItem, which appends and redraws, and removeall empties the shared data list.
 * Delete and edit taps go to an OnItemClickListener. The discount icon opens discountActivity with
 * the goods id. The listener must be set before rows are created, because each holder keeps the
 * listener it was built with.
 */
package exe.androidwave.khan_customer.Adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import exe.androidwave.khan_customer.Activity.discountActivity;
import exe.androidwave.khan_customer.Constants;
import exe.androidwave.khan_customer.R;
import exe.androidwave.khan_customer.model.details_goods_omde_in_category;

import java.util.ArrayList;
import java.util.List;

public class details_click_category_omdeAdapter extends RecyclerView.Adapter<details_click_category_omdeAdapter.holder> {
    /**
     * Callback for the row's icons: delete receives the adapter position and the item's id, and
     * edit receives the whole record.
     */
    public interface OnItemClickListener {
        void onDeleteClick(int position, String key);

        void onEditClick(details_goods_omde_in_category category);
    }

    Context context;
    LayoutInflater inflater;
    public List<details_goods_omde_in_category> data = new ArrayList<>();
    /**
     * Holds whichever record was bound last and is overwritten on every bind, so its value only
     * means something inside onBindViewHolder.
     */
    details_goods_omde_in_category detailsGoodsOmdeInCategory;
    private OnItemClickListener mListener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }


    public details_click_category_omdeAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        this.context = context;
    }

    @NonNull
    @Override
    public holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_details_click_category_omde, parent, false);
        // The current listener is copied into the holder here, so a later setOnItemClickListener
        // call does not reach holders already created.
        return new holder(view, mListener);
    }

    @Override
    public void onBindViewHolder(@NonNull holder holder, int position) {
        detailsGoodsOmdeInCategory = data.get(position);
        holder.description.setText(detailsGoodsOmdeInCategory.getDescription());
        // The price must be whole-number text; anything else makes Integer.parseInt throw and the
        // bind fails.
        int price = Integer.parseInt(detailsGoodsOmdeInCategory.getPrice());
        holder.price.setText(Constants.formatter.format(price) + " " + "تومان");
        holder.name.setText(detailsGoodsOmdeInCategory.getName());
        holder.date.setText(detailsGoodsOmdeInCategory.getDate());
        // Descriptions longer than 170 characters are cut to their first 169 characters plus "
        // ...", replacing the full text set above.
        if (detailsGoodsOmdeInCategory.getDescription().length() > 170) {
            holder.description.setText(detailsGoodsOmdeInCategory.getDescription().substring(0, 169) + " ...");
        }
        // Both Glide caches are skipped, so each bind fetches the image from the server again,
        // with the placeholder shown until it loads.
        Glide.with(context).load(Constants.ip + "uploads/" + detailsGoodsOmdeInCategory.getPhoto_name()).placeholder(R.drawable.placeholer).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).into(holder.image);

        holder.discount.setOnClickListener(v -> {
            Intent intent = new Intent(context, discountActivity.class);
            intent.putExtra("goods_id", data.get(position).getId());
            context.startActivity(intent);
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    class holder extends RecyclerView.ViewHolder {

        TextView description, price, name, date;
        ImageView image, edit, delete, discount;

        public holder(@NonNull View itemView, OnItemClickListener listener) {
            super(itemView);
            price = itemView.findViewById(R.id.price);
            name = itemView.findViewById(R.id.name);
            description = itemView.findViewById(R.id.description);
            image = itemView.findViewById(R.id.image);
            edit = itemView.findViewById(R.id.edit);
            delete = itemView.findViewById(R.id.delete);
            date = itemView.findViewById(R.id.date);
            discount = itemView.findViewById(R.id.discount);

            delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        int position = getAdapterPosition();
                        // NO_POSITION comes back when the row is no longer tied to an adapter
                        // item, for example right after a removal, and indexing data with it would
                        // fail.
                        if (position != RecyclerView.NO_POSITION) {
                            listener.onDeleteClick(position, data.get(position).getId());
                        }
                    }
                }
            });
            edit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        int position = getAdapterPosition();
                        if (position != RecyclerView.NO_POSITION) {
                            listener.onEditClick(data.get(position));
                        }
                    }
                }
            });

        }

    }

    public void addItem(ArrayList<details_goods_omde_in_category> items) {

        for (details_goods_omde_in_category c : items) {
            data.add(c);
        }
        // notifyDataSetChanged redraws every row, not only the appended ones.
        this.notifyDataSetChanged();
    }

    public void removeall() {
        // Clears without notifying, so old rows stay on screen until a later addItem or notify
        // call.
        data.clear();
    }
}
