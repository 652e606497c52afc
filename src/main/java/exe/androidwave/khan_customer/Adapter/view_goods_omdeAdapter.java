/*
 * Binds a list of view_goods_omde items into RecyclerView rows that each show a circular-cropped
 * image, a name and a count followed by a fixed suffix. The list passed to the constructor is used
 * directly as the backing data: getItemCount and onBindViewHolder read from it, and removeall
 * empties it. Row taps go to a registered OnItemClickListener, which receives the row position and
 * the item's name.
 */
package exe.androidwave.khan_customer.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import exe.androidwave.khan_customer.Constants;
import exe.androidwave.khan_customer.R;
import exe.androidwave.khan_customer.model.view_goods_omde;

import java.util.ArrayList;

public class view_goods_omdeAdapter extends RecyclerView.Adapter<view_goods_omdeAdapter.viewholder>
{Context context;
    LayoutInflater inflater;
    ArrayList<view_goods_omde> data=new ArrayList<>();
    /**
     * Set through setOnItemClickListener; the row click handler in onBindViewHolder calls it
     * directly, so it must be registered before any row is tapped.
     */
    private OnItemClickListener mListener;
    public interface OnItemClickListener
    {
        void onClick(int position, String category);

        void onDeleteClick(int position,String category);
    }
    public void setOnItemClickListener(OnItemClickListener listener) {

        mListener = listener;

    }
    /**
     * Empties the same list object the constructor received, so the caller's list is cleared as
     * well.
     */
    public void removeall()
    {
        data.clear();
    }


    public view_goods_omdeAdapter(ArrayList<view_goods_omde> data, Context context) {
        this.data = data;
        this.context = context;
        inflater=LayoutInflater.from(context);
    }

    @Override
    public viewholder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view=inflater.inflate(R.layout.item_view_goods_omde_category,parent,false);
        return new viewholder(view);
    }

    @Override
    public void onBindViewHolder(final viewholder holder, final int position) {
        view_goods_omde view_goods_omde=data.get(position);
        holder.number.setText(view_goods_omde.getNumber()+" محصول ");
        holder.category.setText(view_goods_omde.getName());
        holder.img.setScaleType(ImageView.ScaleType.FIT_XY);
         // The image URL is Constants.ip followed by uploads/ and the item's file name; disk and
         // memory caching are both turned off, so every bind fetches the image again.
         Glide.with(context).load(Constants.ip+"uploads/"+view_goods_omde.getImg()).
                 diskCacheStrategy(DiskCacheStrategy.NONE)
                 .skipMemoryCache(true)
                 .placeholder(R.drawable.placeholer)
                 .apply(RequestOptions.circleCropTransform())
                 .into(holder.img);

        holder.linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the position captured when this row was bound, together with the item's
                // name, to the listener.
                mListener.onClick(position,view_goods_omde.getName());
            }
        });

    }

    @Override
    public int getItemCount() {
        return data.size();
    }
    class viewholder extends RecyclerView.ViewHolder
    {
        ImageView img;
        TextView category,number;
        LinearLayout linearLayout;
        public viewholder(View itemView) {
            super(itemView);
            img=(ImageView) itemView.findViewById(R.id.img_category);
            category=(TextView) itemView.findViewById(R.id.category);
            number=(TextView)itemView.findViewById(R.id.number_post);
            linearLayout=(LinearLayout)itemView.findViewById(R.id.linearlayout);
        }
    }
}
