/*
 * Shows device image files as a grid of square thumbnails in a RecyclerView, three per row, loaded
 * with Glide. onCreateViewHolder builds an AlbumViewHolder that sizes its image from the screen
 * width. onBindViewHolder then loads the path at that position into it. Taps are passed to an
 * optional OnItemClickListener together with the holder's adapter position.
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

public class AlbumAdapter extends RecyclerView.Adapter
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

    public AlbumAdapter(Activity activity, ArrayList<String> paths)
    {
         this.context = activity;
          // The caller's list is kept as is, not copied, so later edits to it show only after the
          // caller notifies the adapter.
          this.paths = paths;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
         // viewType is ignored: every item is an AlbumViewHolder, which the cast in
         // onBindViewHolder relies on.
         return createAlbumHolder(parent, viewType);
    }

    public AlbumViewHolder createAlbumHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_album, parent, false);

        return new AlbumViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
         bindAlbumHolder((AlbumViewHolder) holder, position);
    }

    // public setters
    public void setListener(OnItemClickListener listener) {
         // While no listener is set, clicks are dropped; passing null turns forwarding off again.
         this.listener = listener;
    }
    public class AlbumViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener
    {
         private final int size;
         public ImageView image;


         public AlbumViewHolder(View itemView) {
             super(itemView);

             this.image = (ImageView) itemView.findViewById(R.id.imageview);


             final Resources resources = itemView.getResources();
             DisplayMetrics metrics = resources.getDisplayMetrics();
             int width = metrics.widthPixels;

             // three square cells per row
             int horizontalPadding = resources.getDimensionPixelSize(R.dimen.inline_padding) * 2;
             // Example: a 1080 px wide screen with inline_padding of 16 px gives (1080 - 32) / 3 =
             // 349 px, because integer division drops the remainder.
             size = (width - horizontalPadding) / 3;

             ViewGroup.LayoutParams layoutParams = image.getLayoutParams();
             layoutParams.height = size;
             layoutParams.width = size;
             image.setLayoutParams(layoutParams);

             itemView.setTag(itemView);
             itemView.setOnClickListener(this);
             // Both the row and its image call onClick, so the v handed to the listener is
             // whichever one was tapped.
             image.setOnClickListener(this);

          }


          @Override
          public void onClick(View v)
         {
               // forwarding event if needed
               if (listener != null) {
                   // getAdapterPosition returns RecyclerView.NO_POSITION (-1) while the item is
                   // being removed, so listeners should check it before indexing.
                   listener.onItemClick(v, getAdapterPosition());
               }
         }

    }


    public void bindAlbumHolder(final AlbumViewHolder holder, int position)
    {
         String path = paths.get(position);
         System.out.println("emoji_path......................"+path);
         // Each path is read as a file on the device and prefixed with the file scheme before
         // Glide loads it.
         Glide.with(context).load(Uri.parse("file:///"+path)).into(holder.image);


    }

    @Override
    public int getItemCount() {
           return paths.size();
    }
}
