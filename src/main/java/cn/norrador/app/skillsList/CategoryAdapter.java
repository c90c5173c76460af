/*
 * Binds categories to grid cells that show a title and a picture. setData replaces the whole list
 * and redraws. Each bound cell gets a click listener that reads the adapter's type, which is fixed
 * at construction.
 */
package cn.norrador.app.skillsList;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.norrador.app.publish.PublishActivity;
import cn.norrador.app.publish.require.NeedInfoActivity;
import cn.norrador.app.usercenter.model.CategoryItem;
import cn.norrador.app.util.GlideConfiguration;
import cn.norrador.app.xintian.R;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid cells of categories. A tap goes on as a publish category tap does: for the skill type
 * (PublishActivity.TYPE_SKILL) the avatar dialog that leads to the skill form, otherwise the need
 * form, both with the category id.
 */
public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.Holder> {
    private final String type;
    private final Context context;
    /**
     * The adapter owns this list. setData copies into it, so later changes to the caller's list do
     * not show until setData is called again.
     */
    private final List<CategoryItem> items = new ArrayList<>();

    public CategoryAdapter(String type, Context context) {
        this.type = type;
        this.context = context;
    }

    public void setData(List<CategoryItem> data) {
        items.clear();
        // A null list leaves the grid empty.
        if (data != null) items.addAll(data);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the cell view to the parent itself.
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_category_grid_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        CategoryItem item = items.get(position);
        holder.title.setText(item.getTitle());
        Glide.with(context).load(item.getPicture()).apply(GlideConfiguration.getDefaultOptions()).into(holder.image);
        // The int id is passed on as text: 7 becomes "7".
        String categoryId = String.valueOf(item.getId());
        // The listener is set again on every bind, replacing the one for the item the recycled
        // holder showed before, so each cell opens its own category.
        holder.itemView.setOnClickListener(v -> {
            if (PublishActivity.TYPE_SKILL.equals(type)) {
                new AvatarModifierDialog(context).setCategoryId(categoryId).show();
            } else {
                Intent intent = new Intent(context, NeedInfoActivity.class);
                intent.putExtra("categoryid", categoryId);
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Caches the image and title views, so findViewById runs once per cell rather than on every
     * bind.
     */
    static class Holder extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView title;

        Holder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.item_category_grid_image);
            title = (TextView) itemView.findViewById(R.id.item_category_grid_title);
        }
    }
}
