package cn.norrador.app.main.model.bean;

import cn.norrador.app.xintian.R;

import com.mcxtzhang.commonadapter.viewgroup.adapter.mul.IMulTypeHelper;

/**
 * One tile of the skill grid on the screen-condition page: a skill category of the user, with its
 * review status and whether it is chosen as a filter.
 */
public class MySkillScreenInfo implements IMulTypeHelper {

    private String icon = "";
    private String title;
    private String status = "";
    private String categoryId = "";
    private boolean selected;

    /**
     * A tile with a title only, such as the "发布技能" tile.
     */
    public MySkillScreenInfo(String title) {
        this.title = title;
    }

    public MySkillScreenInfo(String icon, String title, String status, String categoryId) {
        this.icon = icon;
        this.title = title;
        this.status = status;
        this.categoryId = categoryId;
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.item_screen_grid_item_layout;
    }

    public String getIcon() {
        return icon;
    }

    public String getTitle() {
        return title;
    }

    public String getStatus() {
        return status;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
