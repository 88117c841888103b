package bralanor.presentation.royalentry;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.LinkedList;
import java.util.Queue;

/**
 * PagerAdapter that works with view holders. Destroyed holders are queued,
 * but every page gets a newly created holder.
 */
public abstract class RecycledPagerAdapter<VH extends RecycledPagerAdapter.ViewHolder> extends PagerAdapter {
    /**
     * Holders are queued here after their view is removed from the container, and stay referenced
     * by the queue.
     */
    private Queue<VH> destroyedItems = new LinkedList<>();

    @Override
    public final Object instantiateItem(ViewGroup container, int position) {
        VH view = destroyedItems.poll();
        view = onCreateViewHolder(container, position);
        onBindViewHolder(view, position);
        // The holder, not its view, is returned as the page key; isViewFromObject maps it back to
        // itemView.
        container.addView(view.itemView);
        return view;
    }

    @Override
    public final void destroyItem(ViewGroup container, int position, Object object) {
        // The cast holds because every key reaching here was returned by instantiateItem.
        VH view = (VH) object;
        container.removeView((view).itemView);
        destroyedItems.add(view);
    }

    /**
     * @return The new view holder that represent a page item.
     */
    public abstract VH onCreateViewHolder(ViewGroup parent, int position);

    /**
     * Called by ViewPager for a page at the given position. The adapter should fill the {@link VH#itemView}.
     */
    public abstract void onBindViewHolder(VH viewHolder, int position);

    /**
     * Keeps reference on item view.
     */
    abstract static class ViewHolder {

        /**
         * The view added to and removed from the pager container for this holder's page.
         */
        final View itemView;

        ViewHolder(View itemView) {
            this.itemView = itemView;
        }

    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // ViewPager pairs each page view with the key object from instantiateItem; identity with
        // the holder's itemView makes that pairing.
        return ((VH) object).itemView == view;
    }

}
