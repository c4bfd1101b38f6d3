/*
 * Lists AppInfo entries in a RecyclerView, each row showing a title and a thumbnail that Glide
 * loads from the entry's image URL. Rows are created in createMoreAppHolder and filled in
 * bindMoreAppHolder. Taps on the row, title or thumbnail go to an optional OnItemClickListener
 * with the adapter position.
 */
package dalrolor.effect.photo.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import dalrolor.effect.photo.R;
import dalrolor.effect.photo.model.AppInfo;

import java.util.List;

public class MoreAppsAdapter extends RecyclerView.Adapter {
    // declare variables
    private List<AppInfo> items;
    private Context context;


    // declare interface
    private OnItemClickListener listener;
    /**
     * Interface for handling item clicks.
     */
    public interface OnItemClickListener {

        /**
         * Called when the view is clicked.
         *
         * @param v view that is clicked
         * @param position of the clicked item
         */
        void onItemClick(View v, int position);


    }

    public MoreAppsAdapter(Context context, List<AppInfo> items)
    {
        this.context = context;
        // The caller's list is stored directly, so the adapter sees the caller's own list and
        // changes need a notify call.
        this.items = items;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is unused; bindMoreAppHolder's cast depends on this always producing a
        // MoreAppViewHolder.
        return createMoreAppHolder(parent, viewType);
    }

    public MoreAppViewHolder createMoreAppHolder(ViewGroup parent, int viewType)
    {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_moreapps, parent, false);

        return new MoreAppViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        bindMoreAppHolder((MoreAppViewHolder) holder, position);
    }

    // public setters
    public void setListener(OnItemClickListener listener)
    {
        // Leaving this unset, or passing null, makes every tap a no-op.
        this.listener = listener;
    }
    public class MoreAppViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener
    {
        public TextView title;
        public ImageView thumbnail;


        public MoreAppViewHolder(View itemView) {
            super(itemView);

            title = (TextView)itemView.findViewById(R.id.title);
            thumbnail = (ImageView) itemView.findViewById(R.id.thumbnail);

            // click event listner

            itemView.setTag(itemView);
            itemView.setOnClickListener(this);


            title.setOnClickListener(this);
            // Three views share this listener, so the v given to onItemClick tells the caller
            // which part was tapped.
            thumbnail.setOnClickListener(this);

        }


        @Override
        public void onClick(View v)
        {
            // forwarding event if needed

            if (listener != null) {
                // The position is RecyclerView.NO_POSITION (-1) if the row is mid-removal.
                listener.onItemClick(v, getAdapterPosition());
            }
        }

    }


    public void bindMoreAppHolder(final MoreAppViewHolder holder, int position)
    {

    AppInfo app = items.get(position);
    holder.title.setText(app.getTitle());


    // getImageUrl is passed to Glide unchanged, so it must be a location Glide can load.
    Glide.with(context).load(app.getImageUrl()).into(holder.thumbnail);

    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
