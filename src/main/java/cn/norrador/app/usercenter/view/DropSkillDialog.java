/*
 * Dialog that lists categories in a vertical RecyclerView. Tapping a row opens PublishInfoActivity
 * in "invite" mode with the current skill id and that category's id, then dismisses the dialog.
 * Both setSkillId and setCategories should be called before a row can be tapped, since the click
 * handler reads both fields. show places the dialog as a narrow panel near the bottom end of the
 * screen.
 */
package cn.norrador.app.usercenter.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import cn.norrador.app.publish.PublishInfoActivity;
import cn.norrador.app.usercenter.adapter.DropDialogAdapter;
import cn.norrador.app.usercenter.model.CategoryItem;
import cn.norrador.app.util.DisplayUtil;
import cn.norrador.app.xintian.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DropSkillDialog extends AlertDialog {

	private List<CategoryItem> categories;
	private List<HashMap<String,String>> items;
	private Context context;
	private String skillId;
	private DropDialogAdapter adapter;

	public DropSkillDialog(@NonNull Context context, @StyleRes int themeResId) {
		super(context, themeResId);
		setupView(context);
	}

	private void setupView(Context context) {
		this.context = context;
		items = new ArrayList<>();
		View view = View.inflate(context, R.layout.dialog_drop_skill_selected, null);

		RecyclerView mListView = (RecyclerView) view.findViewById(R.id.lv_dialog_drop_list);
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
		mListView.setLayoutManager(linearLayoutManager);
		adapter = new DropDialogAdapter(context);
		mListView.setAdapter(adapter);

		setView(view);

		// position indexes categories, the same list that setCategories hands to the adapter, so
		// the two stay aligned.
		adapter.setOnItemClickListener(position -> {
			PublishInfoActivity.startWithUsers(context, "invite", skillId, String.valueOf(categories.get(position).getId()));
			dismiss();
		});
	}

	public void setSkillId(String skillId) {
		this.skillId = skillId;
	}

	public void setCategories(List<CategoryItem> categories) {
		// A null list is replaced by an empty one, so the adapter is not given null.
		if (categories == null) {
			categories = new ArrayList<>();
		}
		this.categories = categories;
		adapter.setItems(categories);
	}


	public List<CategoryItem> getCategories() {
		return categories;
	}

	@Override
	public void show() {
		super.show();
		Window window = this.getWindow();
		window.setWindowAnimations(R.style.dialog_animation_skill);

		if (window != null) {

			// Attributes are set after super.show, once the window exists.
			WindowManager.LayoutParams layoutParams = window.getAttributes();
			// Example: a 1080-pixel-wide screen gives a width of 337 and an x offset of 101 from
			// the end edge. y lifts the dialog 145 pixels from the bottom.
			layoutParams.width = (int) (DisplayUtil.getScreenWidth(context) / 3.2);
			layoutParams.gravity = Gravity.END | Gravity.BOTTOM;
			layoutParams.x = (int) (layoutParams.width * 0.3);
			layoutParams.y = 145;
			window.setAttributes(layoutParams);
		}
	}
}
