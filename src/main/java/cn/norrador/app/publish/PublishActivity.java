/*
 * Screen for choosing a category when publishing a skill or a need. The launch extra picks the
 * title and the item type requested from the model, and two three-column grids show the under-line
 * and on-line category items. onCreate binds the views, builds both grids over empty lists, and
 * then asks the model to load hot categories. The answer arrives as an event addressed to this
 * class, whose data holds the under-line list first and the on-line list second. Each non-empty
 * list replaces its grid's contents, and its first item's category name fills that grid's heading.
 */
package cn.norrador.app.publish;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.norrador.app.mvp.presenter.BasePresenter;
import cn.norrador.app.mvp.view.impl.base.CompatStatusBarActivity;
import cn.norrador.app.publish.model.PublishModel;
import cn.norrador.app.publish.model.PublishPresenter;
import cn.norrador.app.publish.model.bean.PublishItem;
import cn.norrador.app.util.StatusBarDarkMode;
import cn.norrador.app.xintian.R;

import com.mcxtzhang.commonadapter.rv.mul.IMulTypeHelper;
import com.mcxtzhang.commonadapter.rv.CommonAdapter;
import com.mcxtzhang.commonadapter.rv.ViewHolder;
import com.netease.nim.uikit.event.Event;

import java.util.ArrayList;
import java.util.List;

public class PublishActivity extends CompatStatusBarActivity {

    /**
     * Values for the publish-type extra; any value other than TYPE_SKILL is treated as a need,
     * both for the title and for the loaded item type.
     */
    public static String TYPE_SKILL = "PUBLISH_SKILL";
    public static String TYPE_NEED = "PUBLISH_NEED";
    /**
     * Key under which start stores the type and initTitle reads it back.
     */
    private static String EXTRA_PUBLISH_TYPE = "PUBLISH_TYPE";

    private PublishModel publishModel;

    /**
     * The activity owns these lists and hands them to their adapters; they are cleared and
     * refilled in place, so each adapter keeps the same reference.
     */
    private List<IMulTypeHelper> underLineDatas;
    private CommonAdapter<IMulTypeHelper> underLineAdapter;
    private List<IMulTypeHelper> onLineDatas;
    private CommonAdapter<IMulTypeHelper> onLineAdapter;

    /**
     * If the activity is launched without the extra, this stays null and the equals calls on it
     * throw NullPointerException.
     */
    private String publishType;

    @BindView(R.id.publish_title)
    TextView tv_title;
    @BindView(R.id.publish_under_line_category_name)
    TextView tv_underLineCategoryName;
    @BindView(R.id.publish_under_line_item)
    RecyclerView underLineItem;
    @BindView(R.id.publish_on_line_category_name)
    TextView tv_onLineCategoryName;
    @BindView(R.id.publish_on_line_item)
    RecyclerView onLineItem;


    @Override
    public BasePresenter createPresenter() {
        // publishModel is assigned only in createModel (the presenter's model). onCreate uses it,
        // so it must be set by then.
        return createModel();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //状态栏透明和间距处理
        setStatusBarColor(StatusBarDarkMode.setStatusBarMode(getActivity(), true, 0));

        setContentView(R.layout.activity_publish);
        // Views must be bound before initTitle and the list setup touch them.
        ButterKnife.bind(this);

        // Must run before the load call below, which reads publishType.
        initTitle();

        initUnderLineList();

        initOnLineList();

        publishModel.loadCategoryHotList(getActivity(), publishType.equals(PublishActivity.TYPE_SKILL) ? PublishItem.ItemType.SKILL : PublishItem.ItemType.NEED);
    }

    @Override
    protected boolean shouldRegisterEventBus() {
        return true;
    }

    @Override
    protected void onEvent(Event event) {
        String name = event.getName();
        // Switching on a String throws NullPointerException for a null name; any other name is
        // ignored.
        switch (name) {
            case "GET_YE_CATEGORY_HOT_LIST":
                handleCategoryHotList(event);
                break;
        }
    }

    @SuppressWarnings("unchecked")
    private void handleCategoryHotList(Event event){
        try {
            // Only events addressed to this activity class are handled; replies with the same name
            // meant for other receivers are skipped.
            if(getClass() == event.getTo()){
                List<List<IMulTypeHelper>> data = (List<List<IMulTypeHelper>>)event.getData();
                // With fewer than two lists nothing is updated; index 0 feeds the under-line grid
                // and index 1 the on-line grid.
                if(data != null && data.size() >= 2){

                    List<IMulTypeHelper> UnderLine = data.get(0);
                    // A null or empty list leaves the grid's previous contents in place instead of
                    // clearing it.
                    if(UnderLine != null && UnderLine.size() > 0){
                        underLineDatas.clear();
                        underLineDatas.addAll(UnderLine);
                        underLineAdapter.notifyDataSetChanged();
                        // The heading uses the first item's category name, which assumes every
                        // item is a PublishItem.
                        PublishItem item = (PublishItem) underLineDatas.get(0);
                        tv_underLineCategoryName.setText(item.getCategoryName());
                    }

                    List<IMulTypeHelper> OnLine = data.get(1);
                    if(OnLine != null && OnLine.size() > 0){
                        onLineDatas.clear();
                        onLineDatas.addAll(OnLine);
                        onLineAdapter.notifyDataSetChanged();
                        PublishItem item = (PublishItem) onLineDatas.get(0);
                        tv_onLineCategoryName.setText(item.getCategoryName());
                    }

                }
            }
        } catch (Exception e) {
            // Any failure, such as a payload of the wrong type, is printed, and the screen keeps
            // its current state.
            e.printStackTrace();
        }
    }

    private void initTitle(){
        publishType = getIntent().getStringExtra(EXTRA_PUBLISH_TYPE);
        // Example: TYPE_SKILL gives the skill title, while TYPE_NEED or any other string gives the
        // need title.
        tv_title.setText(publishType.equals(TYPE_SKILL) ? "发布技能" : "发布需求");
    }

    private void initUnderLineList(){
        underLineDatas = new ArrayList<>();
        // Three columns, so seven items fill three rows.
        underLineItem.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        createUnderLineAdapter();
        underLineItem.setAdapter(underLineAdapter);
    }

    private void createUnderLineAdapter() {
        // convert adds nothing beyond the base multi-type adapter's own binding.
        underLineAdapter = new com.mcxtzhang.commonadapter.rv.mul.BaseMulTypeAdapter<IMulTypeHelper>(getActivity(), underLineDatas) {
            @Override
            public void convert(ViewHolder holder, IMulTypeHelper item) {
                super.convert(holder, item);
            }
        };
    }

    private void initOnLineList(){
        onLineDatas = new ArrayList<>();
        onLineItem.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        createOnLineAdapter();
        onLineItem.setAdapter(onLineAdapter);
    }

    private void createOnLineAdapter() {
        onLineAdapter = new com.mcxtzhang.commonadapter.rv.mul.BaseMulTypeAdapter<IMulTypeHelper>(getActivity(), onLineDatas) {
            @Override
            public void convert(ViewHolder holder, IMulTypeHelper item) {
                super.convert(holder, item);
            }
        };
    }

    /**
     * Pass TYPE_SKILL or TYPE_NEED; the value is stored under the private extra key that initTitle
     * reads.
     */
    public static void start(Context context, String publishType){
        Intent intent = new Intent(context, PublishActivity.class);
        intent.putExtra(EXTRA_PUBLISH_TYPE, publishType);
        context.startActivity(intent);
    }

    /**
     * Creates a presenter and caches its model in publishModel; calling this again replaces the
     * cached model with the new presenter's model.
     */
    public PublishPresenter createModel() {
        PublishPresenter publishPresenter = new PublishPresenter(getActivity());
        publishModel = publishPresenter.getModel();
        return publishPresenter;
    }
}
