/*
 * Lists posted texts, each with a date, a time, the text and a count of supermarket views, grouped
 * under date headers. A row shows its header (linearLayout) only at position 0 or when its date
 * differs from the row before it, so the list must be in date order for dates to group. Tapping a
 * row whose view count is not "0" stores its text id in Constants.tid and opens
 * show_view_super_market. The delete icon sends the row's position and text id to the listener.
 */
package exe.androidwave.khan_customer.Adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import exe.androidwave.khan_customer.Activity.show_view_super_market;
import exe.androidwave.khan_customer.Constants;
import exe.androidwave.khan_customer.R;
import exe.androidwave.khan_customer.model.review_post_chat_omde;

import java.util.ArrayList;

public class review_chat_omdeAdapter extends RecyclerView.Adapter<review_chat_omdeAdapter.viewholder> {

    Context context;
    /**
     * Caller's list, kept by reference; the holders' delete handler reads it too.
     */
    public ArrayList<review_post_chat_omde> data = new ArrayList<>();
    LayoutInflater inflater;

    /**
     * Delete callback that receives the adapter position and that row's text id.
     */
    public interface OnItemClickListener {
        void onDeleteClick(int position,String textId);
    }

    private OnItemClickListener mListener;
    /**
     * Each holder captures the listener when it is created, so holders made before this call keep
     * a null listener and ignore delete taps.
     */
    public void setOnItemClickListener(OnItemClickListener listener){
        mListener=listener;
    }
    public review_chat_omdeAdapter(Context context, ArrayList<review_post_chat_omde> data){
        this.context=context;
        this.data=data;
        inflater=LayoutInflater.from(context);
    }
    @NonNull
    @Override
    public viewholder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {

        View view=inflater.inflate(R.layout.item_review_post_omde,viewGroup,false);
        return new viewholder(view,mListener);
    }

    @Override
    public void onBindViewHolder(@NonNull viewholder viewholder, final int position) {

        final review_post_chat_omde data1=data.get(position);

        viewholder.date.setText(data1.getDate());
        viewholder.text.setText(data1.getText());
        viewholder.views_super_market.setText(data1.getViews_super_market());
        viewholder.relativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
// Compares the view count as a string; a count of "0" makes the tap do nothing.
if (!data1.getViews_super_market().equals("0")) {
    // The text id travels in a static field rather than an intent extra, so it has to be set
    // before the activity starts.
    Constants.tid = data1.getText_id();
    context.startActivity(new Intent(context.getApplicationContext(), show_view_super_market.class));
}
            }
        });

        viewholder.time.setText(data1.getTime());


Log.i("time",data1.getTime()+" --- "+String.valueOf(data.get(position)));
// Example: dates A, A, B show the header, hide it, then show it again.
if (position==0){
    viewholder.date.setText(data1.getDate());
    viewholder.linearLayout.setVisibility(View.VISIBLE);
    Log.i("position",position+"1");

}else{

        // Both visibility branches are set explicitly because a recycled holder may still carry
        // the other state.
        if (data1.getDate().equals(data.get(position-1).getDate())){
            viewholder.linearLayout.setVisibility(View.GONE);
            Log.i("position",position+"2");
        }
        else{
            viewholder.linearLayout.setVisibility(View.VISIBLE);
            viewholder.date.setText(data1.getDate());
            Log.i("position",position+"3");
        }
    }
    }


    @Override
    public int getItemCount() {
        return data.size()

                ;
    }

    class viewholder extends RecyclerView.ViewHolder{

        TextView date,text,views_super_market,time;
        RelativeLayout relativeLayout;
        LinearLayout linearLayout;
        ImageView delete;

        /**
         * The delete handler reads getAdapterPosition and data at tap time, so it reports the
         * row's current position even after inserts or removals.
         */
        public viewholder(@NonNull View itemView,final OnItemClickListener listener) {
            super(itemView);

            delete=itemView.findViewById(R.id.delete);
            relativeLayout=itemView.findViewById(R.id.relativelayout);
            linearLayout=itemView.findViewById(R.id.linearlayout);
            time=itemView.findViewById(R.id.time);
            views_super_market=itemView.findViewById(R.id.view_super_market);
            text=itemView.findViewById(R.id.text);
            date=itemView.findViewById(R.id.date);

            delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener!=null){
                        int position=getAdapterPosition();
                        // Taps that arrive while the row has no adapter position are ignored.
                        if (position!=RecyclerView.NO_POSITION){
                            listener.onDeleteClick(position,data.get(position).getText_id());

                        }
                    }
                }
            });

        }
    }
}
