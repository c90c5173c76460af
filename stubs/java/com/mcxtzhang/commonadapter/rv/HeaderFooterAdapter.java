/*
 * Stand-in for all-base-adapter's rv.HeaderFooterAdapter (not served): wraps a RecyclerView
 * adapter and shows header rows (IHeaderHelper) before its items.
 */
package com.mcxtzhang.commonadapter.rv;

import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class HeaderFooterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final RecyclerView.Adapter innerAdapter;
    private final List<IHeaderHelper> headers = new ArrayList<>();
    /** Header view types are negative, one per header layout, and map back to the layout id. */
    private final SparseIntArray headerTypeToLayout = new SparseIntArray();

    public HeaderFooterAdapter(RecyclerView.Adapter innerAdapter) {
        this.innerAdapter = innerAdapter;
        innerAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                notifyItemRangeChanged(positionStart + getHeadersCount(), itemCount);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                notifyItemRangeInserted(positionStart + getHeadersCount(), itemCount);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                notifyItemRangeRemoved(positionStart + getHeadersCount(), itemCount);
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                notifyDataSetChanged();
            }
        });
    }

    /** Puts the header at headerPos, replacing the one there; a larger position appends it. */
    public void setHeaderView(int headerPos, IHeaderHelper headerHelper) {
        if (headerPos >= 0 && headerPos < headers.size()) {
            headers.set(headerPos, headerHelper);
        } else {
            headers.add(headerHelper);
        }
        notifyDataSetChanged();
    }

    public int getHeadersCount() {
        return headers.size();
    }

    private int headerViewType(int layoutId) {
        for (int i = 0; i < headerTypeToLayout.size(); i++) {
            if (headerTypeToLayout.valueAt(i) == layoutId) {
                return headerTypeToLayout.keyAt(i);
            }
        }
        int type = -1 - headerTypeToLayout.size();
        headerTypeToLayout.put(type, layoutId);
        return type;
    }

    @Override
    public int getItemViewType(int position) {
        if (position < headers.size()) {
            return headerViewType(headers.get(position).getItemLayoutId());
        }
        return innerAdapter.getItemViewType(position - headers.size());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layoutId = headerTypeToLayout.get(viewType, 0);
        if (layoutId != 0) {
            return ViewHolder.createViewHolder(parent.getContext(), parent, layoutId);
        }
        return innerAdapter.onCreateViewHolder(parent, viewType);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (position < headers.size()) {
            headers.get(position).onBind((ViewHolder) holder);
        } else {
            innerAdapter.onBindViewHolder(holder, position - headers.size());
        }
    }

    @Override
    public int getItemCount() {
        return headers.size() + innerAdapter.getItemCount();
    }
}
