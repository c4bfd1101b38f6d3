/*
 * Backs a ViewPager with one page per image location, each page being an item_pager layout whose
 * TouchImage shows the image. instantiateItem inflates the page, adds it to the container and
 * returns the page view itself as the page key. isViewFromObject and destroyItem rely on that key
 * being the page's root view.
 */
package dalrolor.effect.photo.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import dalrolor.effect.photo.CommonDataUtils.TouchImage;
import dalrolor.effect.photo.R;

import java.util.ArrayList;

public class ImagePagerAdapter  extends android.support.v4.view.PagerAdapter
{
    // Declare Variables

    Context context;
    ArrayList<String> paths;
    LayoutInflater inflater;

    public ImagePagerAdapter(Context context, ArrayList<String> paths)
    {
        this.context = context;
        this.paths = paths;
    }

    @Override
    public int getCount() {
        return paths.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Identity comparison works because instantiateItem returns the inflated view as the key;
        // the cast requires item_pager's root to be a LinearLayout.
        return view == ((LinearLayout) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position)
    {

        // Declare Variables
        TouchImage image;

        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View itemView = inflater.inflate(R.layout.item_pager, container,
                false);

        // Locate the image view in item_pager.xml

        image = (TouchImage) itemView.findViewById(R.id.imgDisplay);

        // The path string is parsed as a URI as it stands, with no scheme prefix added.
        image.setImageURI(Uri.parse(paths.get(position)));

        // Add item_pager.xml to ViewPager

        container.addView(itemView);


        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {

        // Remove item_pager.xml from the container
        container.removeView((LinearLayout) object);

    }
}
