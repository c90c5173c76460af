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
import cn.norrador.app.main.model.HomeItemFactory;
import cn.norrador.app.search.SearchActivity;
import cn.norrador.app.xintian.R;

import com.mcxtzhang.commonadapter.b.a.a_2;
import com.mcxtzhang.commonadapter.b.a.b_2;
import com.mcxtzhang.commonadapter.b.f;

import java.util.ArrayList;
import java.util.List;

/**
 * One home entry per skill category, with its own nested list of skill rows built once at
 * construction.
 */
public class YEHomeBean implements b_2 {

    private Fragment fragment;
    private Context mContext;
    private GetYEHomeSkillListDto dto;
    private List<b_2> datas;

    private com.mcxtzhang.commonadapter.b.b_2 adapter;

    public YEHomeBean(Fragment fragment, GetYEHomeSkillListDto item, HomeItemFactory factory){
        this.fragment = fragment;
        this.dto = item;
        this.mContext = fragment.getActivity();

        parseList(factory);
    }

    /**
     * A null skill list gives an empty list, and skills for which the factory returns null are
     * dropped.
     */
    private void parseList(HomeItemFactory factory){
        datas = new ArrayList<>();
        List<ServiceListDto.Record> list = dto.getSkillList();
        if(list != null){
            for(ServiceListDto.Record skill : list){
                b_2 temp = factory.createItem(fragment, skill, false, false);
                if(temp != null){
                    datas.add(temp);
                }
            }
        }
    }

    @Override
    public void onBind(f holder) {
        holder.a(R.id.item_home_ye_skill_hot_name, dto.getTitle());
        holder.a(R.id.item_home_ye_skill_hot_check_all_layout, view -> {
            SearchActivity.start(mContext, dto.getCategorynode().getCategory().getTitle(), dto.getCategoryid());
        });
        initRecyclerView(holder);
    }

    private void initRecyclerView(f holder){
        RecyclerView recyclerView = (RecyclerView) holder.a(R.id.item_home_ye_skill_hot_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        // A new adapter is built on every bind, always wrapping this entry's datas list.
        createAdapter();
        recyclerView.setAdapter(adapter);
    }

    private void createAdapter() {
        adapter = new com.mcxtzhang.commonadapter.b.b_2(new a_2<b_2>(mContext, datas) {
            @Override
            public void convert(f holder, b_2 item) {
                super.convert(holder, item);
                // Every item the factory produced must be a UserServiceBaseBean, or this cast
                // throws.
                UserServiceBaseBean serviceItem = (UserServiceBaseBean)item;

                // The bottom margin view is flagged only for the first row.
                holder.a(R.id.item_user_service_bottom_margin_view, getPosition(holder) == 0);


                TextView desTextView = (TextView) holder.a(R.id.item_home_user_service_description);
                TextView allTextView = (TextView) holder.a(R.id.item_home_user_service_description_all_text);

                // The line count is known only after layout, so it is read just before drawing.
                // The listener removes itself, so it runs once per bind.
                desTextView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {  //添加预加载监听
                    @Override
                    public boolean onPreDraw() {
                        desTextView.getViewTreeObserver().removeOnPreDrawListener(this);  //移除监听器
                        int line = desTextView.getLineCount();  //获取行数
                        // Only descriptions longer than two lines get the toggle. Collapsed rows
                        // show two lines; expanded rows show all.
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
                        // Returning true lets this frame draw.
                        return true;
                    }
                });

                allTextView.setOnClickListener(view -> {
                    // The expanded state lives on the item, so a full rebind reapplies it through
                    // the pre-draw check above.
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
