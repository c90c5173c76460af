package cn.norrador.app.view.loopviewpager;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 循环自动翻页的横向轮播：内部的 RecyclerView 每次停在一页上，翻过最后一页接着显示第一页。
 */
public class LoopViewPager extends FrameLayout {
    private static final long AUTO_SCROLL_INTERVAL = 3000;

    private final LoopRecyclerView viewPager;
    private boolean autoScroll = true;
    private final Runnable scrollTask = new Runnable() {
        @Override
        public void run() {
            if (viewPager.getRealCount() > 1) {
                viewPager.smoothScrollToPosition(viewPager.getActualCurrentPosition() + 1);
            }
            postDelayed(this, AUTO_SCROLL_INTERVAL);
        }
    };

    public LoopViewPager(Context context) {
        this(context, null);
    }

    public LoopViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new LoopRecyclerView(context);
        addView(viewPager, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public LoopRecyclerView getViewPager() {
        return viewPager;
    }

    /**
     * The pages are the adapter's items, repeated without end in both directions.
     */
    public void setAdapter(RecyclerView.Adapter adapter) {
        final LoopAdapter loopAdapter = new LoopAdapter(adapter);
        viewPager.setAdapter(loopAdapter);
        viewPager.scrollToStart();
        loopAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            private boolean looping = loopAdapter.getRealCount() > 1;

            @Override
            public void onChanged() {
                boolean wasLooping = looping;
                looping = loopAdapter.getRealCount() > 1;
                if (looping && !wasLooping && viewPager.getAdapter() == loopAdapter) {
                    viewPager.scrollToStart();
                }
            }
        });
    }

    public void startAutoScroll() {
        autoScroll = true;
        removeCallbacks(scrollTask);
        postDelayed(scrollTask, AUTO_SCROLL_INTERVAL);
    }

    public void stopAutoScroll() {
        autoScroll = false;
        removeCallbacks(scrollTask);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // A finger on the banner holds the automatic paging until it lifts.
        if (autoScroll) {
            if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                removeCallbacks(scrollTask);
            } else if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
                startAutoScroll();
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (autoScroll) {
            startAutoScroll();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(scrollTask);
        super.onDetachedFromWindow();
    }

    /**
     * Horizontal list snapping to one page at a time. Positions are those of the endless list;
     * position % real count is the page shown.
     */
    public static class LoopRecyclerView extends RecyclerView {
        private final PagerSnapHelper snapHelper = new PagerSnapHelper();
        private int currentPosition;

        public LoopRecyclerView(Context context) {
            super(context);
            setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
            snapHelper.attachToRecyclerView(this);
        }

        /**
         * Position in the endless list of the page on show.
         */
        public int getActualCurrentPosition() {
            View page = snapHelper.findSnapView(getLayoutManager());
            if (page != null) {
                currentPosition = getChildAdapterPosition(page);
            }
            return currentPosition;
        }

        @Override
        public void scrollToPosition(int position) {
            currentPosition = position;
            super.scrollToPosition(position);
        }

        int getRealCount() {
            return getAdapter() == null ? 0 : ((LoopAdapter) getAdapter()).getRealCount();
        }

        /**
         * Puts the first page in the middle of the endless list, so it can be paged both ways.
         */
        void scrollToStart() {
            int count = getRealCount();
            scrollToPosition(count > 1 ? Integer.MAX_VALUE / 2 - (Integer.MAX_VALUE / 2) % count : 0);
        }
    }

    private static class LoopAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final RecyclerView.Adapter adapter;

        LoopAdapter(RecyclerView.Adapter adapter) {
            this.adapter = adapter;
            adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onItemRangeChanged(int positionStart, int itemCount) {
                    notifyDataSetChanged();
                }

                @Override
                public void onItemRangeInserted(int positionStart, int itemCount) {
                    notifyDataSetChanged();
                }

                @Override
                public void onItemRangeRemoved(int positionStart, int itemCount) {
                    notifyDataSetChanged();
                }
            });
        }

        int getRealCount() {
            return adapter.getItemCount();
        }

        @Override
        public int getItemCount() {
            // One page is not looped.
            return getRealCount() > 1 ? Integer.MAX_VALUE : getRealCount();
        }

        @Override
        public int getItemViewType(int position) {
            return adapter.getItemViewType(position % getRealCount());
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return adapter.onCreateViewHolder(parent, viewType);
        }

        @Override
        @SuppressWarnings("unchecked")
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            adapter.onBindViewHolder(holder, position % getRealCount());
        }
    }
}
