/*
 * Shows major sellers as cards with a name, a nickname, a seller name, a phone number and a photo.
 * Tapping a card opens show_details_majorActivity and passes that seller's id in the "mid" extra.
 * addItem appends sellers and rebinds the list, while removeall empties it without a rebind.
 */
package exe.androidwave.khan_customer.Adapter;

import android.content.Context;
import android.content.Intent;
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

import exe.androidwave.khan_customer.Activity.show_details_majorActivity;
import exe.androidwave.khan_customer.Constants;
import exe.androidwave.khan_customer.R;
import exe.androidwave.khan_customer.model.major_seller;

import java.util.ArrayList;

public class major_seller_fragment_Adapter extends RecyclerView.Adapter<major_seller_fragment_Adapter.viewholder> {

    /**
     * Backing list of sellers; the position in onBindViewHolder indexes into it.
     */
    ArrayList<major_seller> data = new ArrayList<>();
    LayoutInflater layoutInflater;
    Context context;

    /**
     * This context also loads the images and starts the details activity.
     */
    public major_seller_fragment_Adapter(Context context) {
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public viewholder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View view = layoutInflater.inflate(R.layout.item_major, viewGroup, false);
        return new viewholder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull viewholder viewholder, int position) {

        // Declared final so the click listener below captures this row's seller, not whatever the
        // holder shows later.
        final major_seller major_seller = data.get(position);
        viewholder.name.setText(major_seller.getName());
        viewholder.nick_name.setText(major_seller.getNickname());
        viewholder.name_seller.setText(major_seller.getSellername());

        // Loads the photo from the server's uploads folder with the disk and memory caches off, so
        // every bind fetches it again.
        Glide.with(context)
                .load(Constants.ip + "uploads/" + major_seller.getPhoto())
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .placeholder(R.drawable.placeholer)
                .into(viewholder.img_major);
        Log.i("img", Constants.ip + "uploads/" + major_seller.getPhoto());

        viewholder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The "mid" extra carries the id of the seller bound to this card when it was
                // tapped.
                Intent intent = new Intent(context, show_details_majorActivity.class);
                intent.putExtra("mid", major_seller.getId());
                context.startActivity(intent);
            }
        });
        viewholder.number_major.setText(major_seller.getPhone());
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Holder that looks up each row view by id once, when the row is inflated.
     */
    class viewholder extends RecyclerView.ViewHolder {

        ImageView img_major;
        TextView name_seller, nick_name, name,number_major;
        CardView cardView;

        public viewholder(@NonNull View itemView) {
            super(itemView);

            img_major = itemView.findViewById(R.id.img_major);
            name_seller = itemView.findViewById(R.id.seller_name);
            nick_name = itemView.findViewById(R.id.nick_name);
            name = itemView.findViewById(R.id.name);
            number_major = itemView.findViewById(R.id.number_major);
            cardView = itemView.findViewById(R.id.cardview);

        }
    }

    /**
     * Appends the sellers in order with no duplicate check, then rebinds the whole list.
     */
    public void addItem(ArrayList<major_seller> newItem) {
        for (major_seller item : newItem
        ) {
            data.add(item);
        }
        notifyDataSetChanged();
    }


    /**
     * Empties the list without notifying, so the cards change only on a later notify, such as the
     * one in addItem.
     */
    public void removeall() {
        data.clear();
    }
}
