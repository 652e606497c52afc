/*
 * Shows a list of data_views_post_omde entries as RecyclerView rows, each with a name and a
 * circular-cropped image loaded by Glide. The list given to the constructor is held by reference
 * and serves as the source for binding and counting, and also as the target of removeall. Rows
 * have no click handling.
 */
package exe.androidwave.khan_customer.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import exe.androidwave.khan_customer.Constants;
import exe.androidwave.khan_customer.R;
import exe.androidwave.khan_customer.model.data_views_post_omde;

import java.util.ArrayList;

public class views_post_omdeAdapter extends RecyclerView.Adapter<views_post_omdeAdapter.viewholder>
{
    ArrayList<data_views_post_omde> data=new ArrayList<>();
    Context context;
    LayoutInflater layoutInflater;
    /**
     * Keeps the given list rather than copying it, which replaces the empty list from the field
     * initializer.
     */
    public views_post_omdeAdapter(Context context,ArrayList<data_views_post_omde> data)
    {
        this.context=context;this.data=data;
        layoutInflater=LayoutInflater.from(context);
    }
    @Override
    public viewholder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view=layoutInflater.inflate(
                R.layout.item_show_views_post_omde,parent,false);
        return new viewholder(view);
    }

    /**
     * Clears the constructor's list in place, so the caller's list is emptied too.
     */
    public void removeall()
    {
        data.clear();
    }

    @Override
    public void onBindViewHolder(viewholder holder, int position) {
        data_views_post_omde data_views=data.get(position);
        holder.text.setText(data_views.getName());
        // Builds the URL from Constants.ip, then uploads/, then the entry's image name, and
        // bypasses both Glide caches, so the image is downloaded on every bind.
        Glide.with(context).load(Constants.ip+"uploads/"+data_views.getImg()).
                placeholder(R.drawable.placeholer)
                .apply(RequestOptions.circleCropTransform())
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .into(holder.imageView);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    class viewholder extends RecyclerView.ViewHolder
    {
        TextView text;
        ImageView imageView;
        public viewholder(View itemView) {
            super(itemView);
            text=(TextView) itemView.findViewById(R.id.name_super);
            imageView=(ImageView) itemView.findViewById(R.id.img_super);
        }
    }
}
