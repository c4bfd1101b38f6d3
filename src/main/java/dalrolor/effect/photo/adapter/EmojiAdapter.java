/*
 * Lays out EffectItem entries as a grid of square asset images, six per row, in a RecyclerView.
 * The label of each item is the asset-relative path that Glide loads into the cell. Holders size
 * themselves once from the screen width and padding. Clicks on a cell go to an optional
 * OnItemClickListener with the item's adapter position.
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

import dalrolor.effect.photo.CommonDataUtils.EffectItem;
import dalrolor.effect.photo.R;

import java.util.ArrayList;
import java.util.List;

public class EmojiAdapter  extends RecyclerView.Adapter
{
     // declare variables
     private List<EffectItem> items = new ArrayList();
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

    public EmojiAdapter(Activity activity, ArrayList<EffectItem> items)
    {
          this.context = activity;
           // The given list replaces the empty default and is shared with the caller rather than
           // copied.
           this.items = items;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
          // Every view type maps to an EmojiViewHolder, which is what makes the cast in
          // onBindViewHolder hold.
          return createEmojiHolder(parent, viewType);
    }

    public EmojiViewHolder createEmojiHolder(ViewGroup parent, int viewType) {

         View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_emojie, parent, false);

         return new EmojiViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
          bindEmojiHolder((EmojiViewHolder) holder, position);
    }

    // public setters
    public void setListener(OnItemClickListener listener) {
         // With no listener set, or null, taps are ignored.
         this.listener = listener;
    }
    public class EmojiViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener
    {
           private final int size;
           public ImageView image;


           public EmojiViewHolder(View itemView) {
               super(itemView);

               this.image = (ImageView) itemView.findViewById(R.id.imageview);


               final Resources resources = itemView.getResources();
               DisplayMetrics metrics = resources.getDisplayMetrics();
               int width = metrics.widthPixels;

               // six square cells per row
               int horizontalPadding = resources.getDimensionPixelSize(R.dimen.inline_padding) * 6;
               // Example: 720 px of width with inline_padding of 8 px gives 720 - 48 = 672, and
               // 672 / 6 = 112 px per side.
               size = (width - horizontalPadding) / 6;

               ViewGroup.LayoutParams layoutParams = image.getLayoutParams();
               layoutParams.height = size;
               layoutParams.width = size;
               image.setLayoutParams(layoutParams);

               itemView.setTag(itemView);
               itemView.setOnClickListener(this);
               // The item view and the image both forward here, so listeners receive whichever
               // view was touched.
               image.setOnClickListener(this);

           }


           @Override
            public void onClick(View v)
           {
                 // forwarding event if needed
               if (listener != null) {
                       // getAdapterPosition can be RecyclerView.NO_POSITION (-1) if the item is
                       // being removed.
                       listener.onItemClick(v, getAdapterPosition());
               }
           }

    }


    public void bindEmojiHolder(final EmojiViewHolder holder, int position)
    {
       EffectItem item = items.get(position);
       System.out.println("emoji_path......................"+item.label);
       // label is used as a path under the app's assets folder, read through the android_asset URI
       // prefix.
       Glide.with(context).load(Uri.parse("file:///android_asset/"+item.label)).into(holder.image);

    }

    @Override
    public int getItemCount() {
         return items.size();
    }
}
