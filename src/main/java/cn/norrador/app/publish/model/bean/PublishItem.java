/*
 * Holds one category cell of the publish grid, with image URL, name, kind and category, and binds
 * it into a recycler row through the multi-type adapter's IMulTypeHelper contract. onBind fills
 * the image and name and installs a click handler that branches on kind. SKILL items open an
 * AvatarModifierDialog for the category. Every other item records a point through MainApp and then
 * opens NeedInfoActivity with the category id.
 */
package cn.norrador.app.publish.model.bean;

import android.content.Context;
import android.content.Intent;
import android.widget.ImageView;

import cn.norrador.app.MainApp;
import cn.norrador.app.publish.PublishActivity;
import cn.norrador.app.publish.require.NeedInfoActivity;
import cn.norrador.app.skillsList.AvatarModifierDialog;
import cn.norrador.app.util.GlideConfiguration;
import cn.norrador.app.util.ActivityStack;
import cn.norrador.app.xintian.R;

import com.bumptech.glide.Glide;
import com.mcxtzhang.commonadapter.rv.mul.IMulTypeHelper;
import com.mcxtzhang.commonadapter.rv.ViewHolder;

public class PublishItem implements IMulTypeHelper {

    /**
     * Only SKILL is tested in the click handler; NEED and any value other than SKILL take the else
     * branch.
     */
    public enum ItemType {
        NEED,
        SKILL,
    }

    private Context mContext;
    private String imageUrl;
    private String name;
    private String categoryId;
    private String categoryName;
    private ItemType type;

    /**
     * The arguments put type before categoryId and categoryName, unlike the field order, so
     * callers must match this order.
     */
    public PublishItem(Context context, String imageUrl, String name, ItemType type, String categoryId, String categoryName) {
        this.mContext = context;
        this.imageUrl = imageUrl;
        this.name = name;
        this.type = type;
        this.categoryId = categoryId;
        this.categoryName = categoryName;
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.item_publish_grid_item;
    }

    @Override
    public void onBind(ViewHolder holder) {
        // The image is loaded only when ActivityStack.isActive allows it; otherwise the cell keeps whatever
        // image it already had.
        if (ActivityStack.isActive(PublishActivity.class)) {
            Glide.with(mContext)
                    .load(imageUrl)
                    .apply(GlideConfiguration.getDefaultOptions())
                    .into((ImageView) holder.getView(R.id.item_publish_grid_item_image));
        }
        holder.setText(R.id.item_publish_grid_item_name, name);
        // The listener is set again on every bind, so a recycled row always acts on the item bound
        // last; the lambda reads this item's type and categoryId when tapped.
        holder.itemView.setOnClickListener(view -> {
            if (type == ItemType.SKILL) {
                new AvatarModifierDialog(mContext)
                        .setCategoryId(categoryId)
                        .show();
            } else {
                Intent intent = new Intent(mContext, NeedInfoActivity.class);
                // Only the category id goes to the next screen; the name and image are not passed
                // on.
                intent.putExtra("categoryid", categoryId);

                // The payload is built by concatenation, so categoryId "12" gives {categoryid:12}
                // with no quotes. The point is committed before startActivity runs.
                MainApp.getInstance().commitBuryingPoint("5", "needcategory", "{categoryid:" + categoryId + "}");

                mContext.startActivity(intent);
            }
        });
    }

    public String getCategoryName() {
        return categoryName;
    }
}
