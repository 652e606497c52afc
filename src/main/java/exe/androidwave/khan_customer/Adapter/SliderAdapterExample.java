/*
 * Supplies images to an auto image slider from a list of SliderItem. Each slide loads, with Glide,
 * the uploads path joined with the item's image URL and fits it into the slide's ImageView. The
 * list can be swapped whole with renewItems or changed one item at a time. Every change redraws
 * all slides.
 */
package exe.androidwave.khan_customer.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.smarteist.autoimageslider.SliderViewAdapter;

import exe.androidwave.khan_customer.Constants;
import exe.androidwave.khan_customer.R;
import exe.androidwave.khan_customer.model.SliderItem;

import java.util.ArrayList;
import java.util.List;

public class SliderAdapterExample extends
        SliderViewAdapter<SliderAdapterExample.SliderAdapterVH> {


    private Context context;
    /**
     * Starts empty, so getCount is zero until renewItems or addItem is called.
     */
    private List<SliderItem> mSliderItems = new ArrayList<>();

    public SliderAdapterExample(Context context) {
        this.context = context;
    }

    public void renewItems(List<SliderItem> sliderItems) {
        // Keeps the caller's list instead of copying it, so later edits by the caller appear on
        // the next notify.
        mSliderItems = sliderItems;
        notifyDataSetChanged();
    }

    /**
     * The position must lie from 0 to getCount() minus 1; otherwise List.remove throws
     * IndexOutOfBoundsException.
     */
    public void deleteItem(int position) {
        mSliderItems.remove(position);
        notifyDataSetChanged();
    }

    public void addItem(SliderItem sliderItem) {
        mSliderItems.add(sliderItem);
        notifyDataSetChanged();
    }

    @Override
    public SliderAdapterVH onCreateViewHolder(ViewGroup parent) {
        View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.image_slider_layout_item, null);

        return new SliderAdapterVH(inflate);

    }

    @Override
    public void onBindViewHolder(SliderAdapterVH viewHolder, final int position) {

        SliderItem sliderItem = mSliderItems.get(position);


        // Caching is off, so each bind downloads the image again, and fitCenter scales it to fit
        // inside the view.
        Glide.with(viewHolder.itemView)
                .load(Constants.ip +"uploads/"+sliderItem.getImageUrl())

                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)

                .fitCenter()
                .into(viewHolder.imageViewBackground)
        ;



    }

    @Override
    public int getCount() {
        return mSliderItems.size();
    }

    class SliderAdapterVH extends SliderViewAdapter.ViewHolder {

        /**
         * Stored so onBindViewHolder can pass this view to Glide.with.
         */
        View itemView;

        ImageView imageViewBackground;
        ImageView imageGifContainer;
        TextView textViewDescription;



        public SliderAdapterVH(View itemView) {
            super(itemView);

            imageViewBackground = itemView.findViewById(R.id.iv_auto_image_slider);

            this.itemView = itemView;
        }
    }
}
