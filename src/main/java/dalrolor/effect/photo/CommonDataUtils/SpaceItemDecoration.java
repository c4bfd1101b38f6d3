/*
 * Gives each RecyclerView item half the spacing on its left and right and the full spacing above,
 * with none below.
 */
package dalrolor.effect.photo.CommonDataUtils;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    private int spacing;
    public SpaceItemDecoration(int spacing) {
        this.spacing = spacing;
    }
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                               RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // Neighbouring half gaps add up: spacing 20 gives 10 + 10 = 20 between items, but spacing
        // 5 gives 2 + 2 = 4. set replaces whatever the super call wrote.
        outRect.set(spacing / 2, spacing, spacing / 2, 0);
    }
}
