/*
 * Shows a list of CategoryItem rows in a RecyclerView, each with an icon loaded by Glide from the
 * item's picture and its title as text, and reports a tapped row's position to a listener.
 * setItems must run before the list is laid out, because items stays null until then and
 * getItemCount reads it. A listener must be set before any row is tapped, since the click handler
 * calls it directly.
 */
package cn.norrador.app.usercenter.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.norrador.app.usercenter.model.CategoryItem;
import cn.norrador.app.xintian.R;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public class DropDialogAdapter extends RecyclerView.Adapter {
    private Context context;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder creates only DropViewHodle holders, whatever
        // the view type.
        bindDropViewHolder((DropViewHodle) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createDropViewHolder(parent, viewType);
    }

    public DropDialogAdapter(Context context) {
        this.context = context;
    }

    public DropViewHodle createDropViewHolder(ViewGroup parent, int viewType) {
        // The view type is ignored. Inflating with no parent means the row root's layout_
        // attributes are not applied.
        return new DropViewHodle(View.inflate(context, R.layout.item_dialig_list_1, null));
    }

    public void bindDropViewHolder(DropViewHodle hodle, final int position) {
        CategoryItem item = items.get(position);

        Glide.with(this.context)
                .load(item.getPicture())
                .into(hodle.mIvItemListIcon);
        hodle.mTvItemListText.setText(item.getTitle());
        // The listener keeps the position passed to this bind. It is replaced only when the row is
        // bound again.
        hodle.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemClickListener.onItemClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    private List<CategoryItem> items;

    public void setItems(List<CategoryItem> items) {
        // The caller's list is stored as is, so later changes to it show up without a notify. Null
        // becomes an empty list, so getItemCount returns 0.
        this.items = items;
        if (this.items == null) this.items = new ArrayList<>();
        notifyDataSetChanged();
    }

    private OnItemClickListener itemClickListener;

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * A non-static inner class, so each holder keeps a reference to its adapter.
     */
    public class DropViewHodle extends RecyclerView.ViewHolder {

        @BindView(R.id.iv_item_list_icon)
        ImageView mIvItemListIcon;
        @BindView(R.id.tv_item_list_text)
        TextView mTvItemListText;

        public DropViewHodle(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }
}
