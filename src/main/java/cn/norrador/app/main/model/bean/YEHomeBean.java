/*
 * Renders one home-screen section: a title, a check-all link that opens category search, and a
 * nested vertical list of service items built from the section's skill records. The constructor
 * turns the records into list items once, through MainDataModel, and each onBind builds a new
 * nested adapter over that same list. In every row, a description longer than two lines is clipped
 * or shown in full according to the item's show-all flag. Tapping the companion text toggles that
 * flag.
 */
package cn.norrador.app.main.model.bean;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import cn.norrador.app.dto.GetYEHomeSkillListDto;
import cn.norrador.app.dto.ServiceListDto;
import cn.norrador.app.main.model.MainDataModel;
import cn.norrador.app.search.SearchActivity;
import cn.norrador.app.xintian.R;

import com.mcxtzhang.commonadapter.rv.mul.BaseMulTypeAdapter;
import com.mcxtzhang.commonadapter.rv.mul.IMulTypeHelper;
import com.mcxtzhang.commonadapter.rv.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class YEHomeBean implements IMulTypeHelper {

    private Fragment fragment;
    private Context mContext;
    private GetYEHomeSkillListDto dto;
    /**
     * Built once in parseList and never reassigned, so every adapter made by createAdapter shows
     * the same items.
     */
    private List<IMulTypeHelper> datas;

    /**
     * Replaced on each bind; the expand/collapse click reads this field at click time, so it
     * refreshes whichever adapter is current.
     */
    private com.mcxtzhang.commonadapter.rv.HeaderFooterAdapter adapter;

    public YEHomeBean(Fragment fragment, GetYEHomeSkillListDto item, MainDataModel factory){
        this.fragment = fragment;
        this.dto = item;
        // The fragment should be attached here, because this context is used later for layouts,
        // strings and starting search.
        this.mContext = fragment.getActivity();

        parseList(factory);
    }

    /**
     * Records for which buildServiceItem returns null are dropped, and a null skill list gives an
     * empty section; for example, three records with one null result give two rows.
     */
    private void parseList(MainDataModel factory){
        datas = new ArrayList<>();
        List<ServiceListDto.Record> list = dto.getSkillList();
        if(list != null){
            for(ServiceListDto.Record skill : list){
                IMulTypeHelper temp = factory.buildServiceItem(fragment, skill, false, false);
                if(temp != null){
                    datas.add(temp);
                }
            }
        }
    }

    @Override
    public void onBind(ViewHolder holder) {
        holder.setText(R.id.item_home_ye_skill_hot_name, dto.getTitle());
        // The category id is parsed with Integer.valueOf on tap, so a non-numeric id throws
        // NumberFormatException; the search title comes from the category node, not from the
        // section title.
        holder.setOnClickListener(R.id.item_home_ye_skill_hot_check_all_layout, view -> {
            SearchActivity.startWithCategory(mContext, Integer.valueOf(dto.getCategoryid()), dto.getCategorynode().getCategory().getTitle());
        });
        initRecyclerView(holder);
    }

    /**
     * A fresh layout manager and adapter are attached on every bind, so a recycled holder never
     * keeps a previous section's nested adapter.
     */
    private void initRecyclerView(ViewHolder holder){
        RecyclerView recyclerView = (RecyclerView) holder.getView(R.id.item_home_ye_skill_hot_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        createAdapter();
        recyclerView.setAdapter(adapter);
    }

    private void createAdapter() {
        adapter = new com.mcxtzhang.commonadapter.rv.HeaderFooterAdapter(new BaseMulTypeAdapter<IMulTypeHelper>(mContext, datas) {
            @Override
            public void convert(ViewHolder holder, IMulTypeHelper item) {
                super.convert(holder, item);
                // This cast assumes every item built by the factory is a UserServiceBaseBean; any
                // other type throws ClassCastException here.
                UserServiceBaseBean serviceItem = (UserServiceBaseBean)item;

                // The bottom margin view shows only on the first row of the nested list.
                holder.setVisible(R.id.item_user_service_bottom_margin_view, getPosition(holder) == 0);


                TextView desTextView = (TextView) holder.getView(R.id.item_home_user_service_description);
                TextView allTextView = (TextView) holder.getView(R.id.item_home_user_service_description_all_text);

                // The line count is known only after layout, so the check runs once just before
                // drawing, and the listener removes itself so it does not run again on every
                // frame.
                desTextView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {  //添加预加载监听
                    @Override
                    public boolean onPreDraw() {
                        desTextView.getViewTreeObserver().removeOnPreDrawListener(this);  //移除监听器
                        int line = desTextView.getLineCount();  //获取行数
                        // Example: a five-line description shows the toggle; when collapsed it is
                        // clipped to two lines with the show-all text, and when expanded it shows
                        // all five lines with the hide text. Two lines or fewer hides the toggle.
                        if (line > 2) {
                            allTextView.setVisibility(View.VISIBLE);
                            if(!serviceItem.isShowAllText()){
                                desTextView.setMaxLines(2);
                                allTextView.setText(mContext.getResources().getString(R.string.string_main_show_all_text));
                            }else{
                                desTextView.setMaxLines(Integer.MAX_VALUE);
                                allTextView.setText(mContext.getResources().getString(R.string.string_main_hint_all_text));
                            }
                        }else{
                            allTextView.setVisibility(View.GONE);
                        }
                        // Returning true lets the pending draw go ahead.
                        return true;
                    }
                });

                // Flips the item's flag and rebinds every row, so the pre-draw check applies the
                // new line limit.
                allTextView.setOnClickListener(view -> {
                    serviceItem.setShowAllText();
                    adapter.notifyDataSetChanged();
                });
            }
        });
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.item_home_ye_skill_hot_layout;
    }
}
