/*
 * Marks the selected banner page by swapping image resources on a list of indicator ImageViews. It
 * forwards every page event to an optional chained listener. drawables[0] is the unselected image
 * and drawables[1] the selected one.
 */
package unnamed;

import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public class PageIndicator implements OnPageChangeListener {

    private ArrayList<ImageView> indicators;
    private int[] drawables;
    private OnPageChangeListener listener;

    public PageIndicator(ArrayList<ImageView> indicators, int[] drawables) {
        this.indicators = indicators;
        this.drawables = drawables;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        if (listener != null) {
            listener.onScrollStateChanged(recyclerView, newState);
        }
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        if (listener != null)
            listener.onScrolled(recyclerView, dx, dy);
    }

    @Override
    public void onPageSelected(int position) {

        // position must be a valid index into indicators; the selected view gets drawables[1] and
        // every other view gets drawables[0].
        for (int i = 0; i < indicators.size(); i++) {
            indicators.get(position).setImageResource(drawables[1]);
            if (position != i) {
                indicators.get(i).setImageResource(drawables[0]);
            }
        }

        if (listener != null) {
            listener.onPageSelected(position);
        }
    }

    public void setPageListener(OnPageChangeListener listener) {
        this.listener = listener;
    }

}
