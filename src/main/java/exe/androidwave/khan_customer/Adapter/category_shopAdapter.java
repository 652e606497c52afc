/*
 * Shows shop categories as rows with a name and a circular image. A tap on a row opens
 * category_clickActivity, passing the category name under "category" and a mid value under "mid".
 * The two constructors differ only in whether mid is supplied; without it, mid stays the empty
 * string. Because the extra is always added, the opened activity always finds a "mid" entry, empty
 * when none was given.
 */
package exe.androidwave.khan_customer.Adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import exe.androidwave.khan_customer.Activity.category_clickActivity;
import exe.androidwave.khan_customer.Constants;
import exe.androidwave.khan_customer.R;
import exe.androidwave.khan_customer.model.item_shop_ott_category;

import java.util.ArrayList;

public class category_shopAdapter  extends RecyclerView.Adapter<category_shopAdapter.viewholder>{
    LayoutInflater layoutInflater;
    Context context;
    ArrayList<item_shop_ott_category> data=new ArrayList<item_shop_ott_category>();
    /**
     * Empty by default; the two-argument constructor leaves it at this value.
     */
    String mid="";
    public  category_shopAdapter(ArrayList<item_shop_ott_category> data,Context context){
        this.data=data;
        this.context=context;
        layoutInflater=LayoutInflater.from(context);

    }

    /**
     * mid must not be null, because the click handler calls mid.equals and would throw on the
     * first tap.
     */
    public  category_shopAdapter(ArrayList<item_shop_ott_category> data,Context context,String mid){
        this.data=data;
        this.context=context;
        layoutInflater=LayoutInflater.from(context);
        this.mid=mid;

    }
    @Override
    public category_shopAdapter.viewholder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View  view=layoutInflater.inflate(R.layout.item_category_ott,parent,false);
        return new category_shopAdapter.viewholder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull category_shopAdapter.viewholder holder, int position) {
        final   item_shop_ott_category category=data.get(position);
        holder.name.setText(category.getName());
        // FIT_XY is set before loading, so the circular crop is stretched to the view's bounds.
        holder.img.setScaleType(ImageView.ScaleType.FIT_XY);

        // The image is loaded from the uploads path joined with the category's image name, with
        // both caches off, so it is fetched again on every bind.
        Glide.with(context)
                .load(Constants.ip +"uploads/"+category.getImg())
                .apply(RequestOptions.circleCropTransform())
                .placeholder(R.drawable.placeholer)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .into(holder.img);

        holder.relativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The category is captured at bind time, so the intent carries the name of the
                // record bound to this holder.
                Intent intent=new Intent(context, category_clickActivity.class);
                intent.putExtra("category",category.getName());
                // Both branches store the same value as mid, so the "mid" extra is always present.
                if (mid.equals("")){
                    intent.putExtra("mid","");
                }else {
                    intent.putExtra("mid", mid);
                }


                // The activity is started from the context given to the constructor.
                context.startActivity(intent);

            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    class  viewholder extends RecyclerView.ViewHolder{

        TextView name;
        ImageView img;
        RelativeLayout  relativeLayout;

        public viewholder(@NonNull View itemView) {
            super(itemView);
            name=itemView.findViewById(R.id.name);
            img=itemView.findViewById(R.id.img);
            relativeLayout=itemView.findViewById(R.id.linearlayout);
        }
    }

}
