/*
 * Shows image names from the app's assets as a row-filling grid of small square thumbnails, six
 * per row, loaded with Glide. Each EffectViewHolder sizes its image from the screen width when it
 * is created. Binding loads the asset at that position. Taps on the cell or its image reach an
 * optional OnItemClickListener with the adapter position.
 */
package dalrolor.effect.photo.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import dalrolor.effect.photo.R;

import java.util.ArrayList;
import java.util.List;

public class EffectAdapter  extends RecyclerView.Adapter
{
    // declare variables
    private List<String> paths = new ArrayList();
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

    public EffectAdapter(Activity activity, ArrayList<String> paths)
    {
        this.context = activity;
        // The caller's list is stored by reference, so later changes to it must be followed by a
        // notify call on the adapter.
        this.paths = paths;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is not used; the cast in onBindViewHolder depends on every holder coming from
        // createEffectHolder.
        return createEffectHolder(parent, viewType);
    }

    public EffectViewHolder createEffectHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_effect, parent, false);

        return new EffectViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        bindEffectHolder((EffectViewHolder) holder, position);
    }

    // public setters
    public void setListener(OnItemClickListener listener) {
        // A null listener, the state before this is called, makes clicks do nothing.
        this.listener = listener;
    }
    public class EffectViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener
    {
        private final int size;
        public ImageView image;


        public EffectViewHolder(View itemView) {
            super(itemView);

            this.image = (ImageView) itemView.findViewById(R.id.imgebackPattern);


            final Resources resources = itemView.getResources();
            DisplayMetrics metrics = resources.getDisplayMetrics();
            int width = metrics.widthPixels;

            // six square cells per row
            int horizontalPadding = resources.getDimensionPixelSize(R.dimen.inline_padding) * 6;
            // Example: a 1080 px screen with inline_padding of 16 px gives 1080 - 96 = 984, and
            // 984 / 6 = 164 px per side.
            size = (width - horizontalPadding) / 6;

            ViewGroup.LayoutParams layoutParams = image.getLayoutParams();
            layoutParams.height = size;
            layoutParams.width = size;
            image.setLayoutParams(layoutParams);

            itemView.setTag(itemView);
            itemView.setOnClickListener(this);
            // Registering on both views means the v passed to onItemClick may be either the row or
            // the image.
            image.setOnClickListener(this);

        }


        @Override
        public void onClick(View v)
        {
            // forwarding event if needed
            if (listener != null) {
                // The position can be RecyclerView.NO_POSITION (-1) during removal animations.
                listener.onItemClick(v, getAdapterPosition());
            }
        }

    }


    public void bindEffectHolder(final EffectViewHolder holder, int position)
    {
        String thumbPath = paths.get(position);
        System.out.println("emoji_path......................"+thumbPath);
        Glide.with(context).load(Uri.parse("file:///android_asset/"+thumbPath)).into(holder.image);

    }

    @Override
    public int getItemCount() {
        return paths.size();
    }
}
