/*
 * Runs a card-swiping screen for choosing up to eight service providers. A search goes through
 * SkillSearchPresenter, whose result event starts a download of every card image, and a second
 * event then fills the swipe deck. Right swipes add a card to the selected strip, left swipes drop
 * it, and the collect button saves a favorite and swipes the card up. The searching flag, the
 * animating flag and searchGeneration together decide when a search may start, when results are
 * accepted and when the search view gives up. The meeting button passes the selected user ids and
 * category to PublishInfoActivity.
 */
package cn.norrador.app.together;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.norrador.app.mvp.presenter.BasePresenter;
import cn.norrador.app.mvp.view.impl.base.CompatStatusBarActivity;
import cn.norrador.app.publish.PublishInfoActivity;
import cn.norrador.app.together.model.SkillSearchPresenter;
import cn.norrador.app.together.model.bean.SwipeCardBean;
import cn.norrador.app.usercenter.UserCenterActivity;
import cn.norrador.app.util.ActivityStack;
import cn.norrador.app.util.GlideConfiguration;
import cn.norrador.app.util.PreferenceUtil;
import cn.norrador.app.util.RoundedCornersTransform;
import cn.norrador.app.util.StatusBarDarkMode;
import cn.norrador.app.util.ToastUtils;
import cn.norrador.app.view.CategorySelectDialog;
import cn.norrador.app.view.swipecard.SwipeFlingAdapterView;
import cn.norrador.app.xintian.R;

import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.mcxtzhang.commonadapter.lvgv.CommonAdapter;
import com.netease.nim.uikit.event.Event;
import com.netease.nim.uikit.event.EventBusUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TogetherActivity extends CompatStatusBarActivity {

    @BindView(R.id.together_swipe_view)
    SwipeFlingAdapterView swipeView;
    @BindView(R.id.together_go_to_meeting)
    RelativeLayout togetherBtn;
    @BindView(R.id.together_swipe_selected_view)
    LinearLayout swipeSelectedView;
    @BindView(R.id.together_swipe_selected_num)
    TextView swipeSelectedNumText;
    @BindView(R.id.together_swipe_search_avatar_image)
    ImageView avatarImage;
    @BindView(R.id.together_swipe_search_view)
    RelativeLayout swipeSearchView;
    @BindView(R.id.together_swipe_search_tip_text)
    TextView swipeSearchTipText;
    @BindView(R.id.together_go_to_meeting_layout)
    RelativeLayout goToMeetingLayout;
    @BindView(R.id.together_swipe_search_category_text)
    TextView categoryText;

    private CommonAdapter<SwipeCardBean> swipeAdapter;
    private com.mcxtzhang.commonadapter.viewgroup.adapter.single.SingleAdapter<SwipeCardBean> selectedAdapter;
    /**
     * Right-swiped cards in swipe order. selectedAdapter reads this same list, so each change is
     * followed by notifyDatasetChanged. The list is created in initSelectedList.
     */
    private List<SwipeCardBean> selectedCards;
    /**
     * True only while the search view's AnimationDrawable background is running. The timeout in
     * startSearchAnimation acts only while this is set.
     */
    public boolean animating = false;
    /**
     * Incremented by each startSearchAnimation call. A pending timeout acts only if no later
     * search has started since it was posted.
     */
    private int searchGeneration = 0;
    /**
     * Set when a search starts and cleared when results arrive, when loadNextPage refuses, or when
     * the timeout fires. It blocks avatar-click and empty-deck searches while one is pending. It
     * also makes onImageDownloadSuccess drop any results that arrive after it is cleared.
     */
    private boolean searching = false;
    private CategorySelectDialog categoryDialog;
    private SkillSearchPresenter presenter;
    /**
     * Sent as categoryid with every search. It is replaced by the dialog's choice and passed on to
     * PublishInfoActivity.
     */
    private String categoryId = "1000";
    /**
     * Null until the first search. onAdapterAboutToEmpty uses that null to choose a page-1
     * searchServices call over loadNextPage.
     */
    private Map<String, String> searchParams;

    @Override
    public BasePresenter createPresenter() {
        return newPresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarColor(StatusBarDarkMode.setStatusBarMode(getActivity(), true, 0));
        setContentView(R.layout.activity_together);
        // Binding must come before the init calls, which use the bound views. The category
        // listener uses swipeAdapter and selectedCards, which only the two later calls create.
        // This works because the listener first runs after onCreate.
        ButterKnife.bind(this);
        initCategoryDialog();
        initSwipeView();
        initSelectedList();
    }

    @Override
    protected void onEvent(Event event) {
        // Dispatches by event name. Any exception from a handler, such as a cast of an unexpected
        // payload, is printed and not rethrown.
        try {
            switch(event.getName()) {
                case "GET_SEARCH_SERVICE_LIST":
                    onSearchServiceList(event);
                    break;
                case "IMAGE_DOWNLOAD_SUCCESS":
                    onImageDownloadSuccess(event);
                    break;
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onSearchServiceList(Event<List<SwipeCardBean>> event) {
        // Events addressed to other classes are ignored. A matching service list is not shown yet;
        // it is handed to preloadCardImages first.
        if (getClass() == event.getTo()) {
            preloadCardImages(event.getData());
        }
    }

    private void onImageDownloadSuccess(Event<List<SwipeCardBean>> event) {
        if (getClass() == event.getTo()) {
            final List<SwipeCardBean> list =  event.getData();
            // Results are used only while a search is still pending, so a list arriving after the
            // timeout is dropped. A null or empty list ends the search with the tip visible and
            // the deck unchanged; a failed download sends null. Example: a list of 3 cards hides
            // the tip and the search view, shows the meeting layout and appends the 3 cards.
            if (searching) {
                searching = false;
                stopSearchAnimation(swipeSearchView);
                swipeSearchTipText.setVisibility(list != null && list.size() > 0 ? View.GONE : View.VISIBLE);
                if (list != null && list.size() > 0) {
                    swipeSearchView.setVisibility(View.GONE);
                    goToMeetingLayout.setVisibility(View.VISIBLE);
                    swipeAdapter.addDatas(list);
                }
            }
        }
    }

    // Downloads every card image first; the list is shown once all of them have loaded.
    private void preloadCardImages(final List<SwipeCardBean> list) {
        // counter is a one-element array so the anonymous listeners can increment a value from a
        // final local. Example: with 4 cards, the event carrying the list is sent on the fourth
        // successful download and not before.
        final int count = list.size();
        final int[] counter = {0};
        for (SwipeCardBean bean : list) {
            // A card's download is skipped while ActivityStack reports TogetherActivity inactive.
            // The URL plus query is the same one the card adapter later loads.
            if (ActivityStack.isActive(TogetherActivity.class)) Glide
                    .with(getActivity())
                    .download(bean.getImageUrl() + "?x-oss-process=image/resize,m_fill,h_410,w_500,color_FFFFFF")
                    .listener(new RequestListener<File>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException exception, Object model, Target<File> target, boolean isFirstResource) {
                            // Any single failure sends the event with null data, which ends a
                            // pending search as "nothing found". Returning false leaves Glide's
                            // own failure handling in place.
                            EventBusUtil.sendEvent(new Event<List<SwipeCardBean>>("IMAGE_DOWNLOAD_SUCCESS", TogetherActivity.class, null));
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(File resource, Object model, Target<File> target, com.bumptech.glide.load.DataSource dataSource, boolean isFirstResource) {
                            counter[0]++;
                            if (counter[0] == count) EventBusUtil.sendEvent(new Event<List<SwipeCardBean>>("IMAGE_DOWNLOAD_SUCCESS", TogetherActivity.class, list));
                            return false;
                        }
                    }).submit();
        }
    }

    private void initCategoryDialog() {
        categoryDialog = new CategorySelectDialog(getActivity());
        // Picking a category starts over. It empties the deck, starts a page-1 search for the new
        // categoryId, clears the selection and its count text, and lifts the full-selection flag.
        // None of this checks whether a search is already pending.
        categoryDialog.setListener(bean -> {
            categoryDialog.cancel();
            categoryId = bean.getCategoryId() + "";
            categoryText.setText(bean.getName());
            swipeAdapter.setDatas(null);
            searching = true;
            swipeSearchTipText.setVisibility(View.GONE);
            swipeSearchView.setVisibility(View.VISIBLE);
            goToMeetingLayout.setVisibility(View.GONE);
            startSearchAnimation(swipeSearchView);
            searchParams = new HashMap<String, String>() {{
                put("pageNum", "1");
                put("categoryid", categoryId);
            }};
            // Inside the lambda, this is the activity, because a lambda has no this of its own.
            presenter.searchServices(this, searchParams);
            selectedCards.clear();
            selectedAdapter.notifyDatasetChanged();
            swipeSelectedNumText.setText("您已选中0位服务者（最多8位）");
            swipeView.setIsFullSelected(false);
        });
        categoryText.setOnClickListener(v -> {
            // The dialog is created before this listener is set, so the null check only guards a
            // later reset.
            if (categoryDialog != null) categoryDialog.show();
        });
    }

    private void initSwipeView() {
        // The user's avatar comes from the "userAvatar" preference and is not loaded when that
        // value is empty.
        final String url = PreferenceUtil.getString(this, "userAvatar");
        if (!TextUtils.isEmpty(url) && ActivityStack.isActive(TogetherActivity.class)) {
            Glide.with(this).load(url).apply(GlideConfiguration.getAvatarOptions()).into(avatarImage);
        }
        // A tap asks for the next page unless a search is pending. If loadNextPage returns false
        // there is nothing more to load, so a toast is shown and the search state is rolled back
        // at once instead of waiting for the timeout.
        avatarImage.setOnClickListener(v -> {
            if (!searching) {
                searching = true;
                startSearchAnimation(swipeSearchView);
                swipeSearchTipText.setVisibility(View.GONE);
                boolean b = presenter.loadNextPage(getActivity());
                if (!b) {
                    ToastUtils.getInstance().showToast("没有更多加载");
                    searching = false;
                    stopSearchAnimation(swipeSearchView);
                }

            }
        });
        swipeView.setIsNeedSwipe(true);
        swipeView.setFlingListener(new SwipeFlingAdapterView.OnFlingListener() {
            @Override
            public void removeFirstObjectInAdapter() {
                // The swipe view calls this to drop the top card. Each exit callback then
                // refreshes the deck with notifyDataSetChanged.
                swipeAdapter.remove(0);
            }

            @Override
            public void onLeftCardExit(Object dataObject) {
                swipeAdapter.notifyDataSetChanged();
            }

            @Override
            public void onRightCardExit(Object dataObject) {
                // The card is appended to the selection and the count text is rebuilt. Reaching 8
                // sets the full flag on swipeView, and onSelectFull then shows the limit toast.
                // Only a delete in the selected strip clears that flag again.
                SwipeCardBean bean = (SwipeCardBean) dataObject;
                selectedCards.add(selectedCards.size(), bean);
                selectedAdapter.notifyDatasetChanged();
                swipeSelectedNumText.setText("您已选中" + selectedCards.size() + "位服务者（最多8位）");
                if (selectedCards.size() >= 8) {
                    swipeView.setIsFullSelected(true);
                }
                swipeAdapter.notifyDataSetChanged();
            }

            @Override
            public void onAdapterAboutToEmpty(int itemsInAdapter) {
                // Fetching happens only when the deck is fully empty and no search is pending.
                // With itemsInAdapter 1, nothing happens.
                if (searching) return;

                if (itemsInAdapter == 0) {
                    searching = true;
                    swipeSearchView.setVisibility(View.VISIBLE);
                    goToMeetingLayout.setVisibility(View.GONE);
                    startSearchAnimation(swipeSearchView);
                    // A null searchParams means no search has run yet, so a page-1 search is sent.
                    // Otherwise the presenter's next page is requested.
                    if (searchParams == null) {
                        searchParams = new HashMap<String, String>() {{
                            put("pageNum", "1");
                            put("categoryid", categoryId);
                        }};
                        presenter.searchServices(TogetherActivity.this, searchParams);
                    } else {
                        boolean b = presenter.loadNextPage(TogetherActivity.this.getActivity());
                        if (!b) {
                            ToastUtils.getInstance().showToast("没有更多加载");
                            searching = false;
                            stopSearchAnimation(swipeSearchView);
                        }

                    }
                }

            }

            @Override
            public void onScroll(View view, float scrollProgressPercent, float rotation) {
                // The sign of rotation picks the overlay. Negative shows the pass overlay,
                // positive shows the like overlay, and zero shows only the three buttons.
                ImageView selectPass = (ImageView) view.findViewById(R.id.item_together_swipe_select_pass);
                ImageView selectLike = (ImageView) view.findViewById(R.id.item_together_swipe_select_like);
                ImageView pass = (ImageView) view.findViewById(R.id.item_together_swipe_pass);
                ImageView like = (ImageView) view.findViewById(R.id.item_together_swipe_like);
                ImageView collection = (ImageView) view.findViewById(R.id.item_together_swipe_collection);
                selectPass.setVisibility(rotation < 0 ? View.VISIBLE : View.GONE);
                selectLike.setVisibility(rotation > 0 ? View.VISIBLE : View.GONE);
                pass.setVisibility(rotation == 0 ? View.VISIBLE : View.GONE);
                like.setVisibility(rotation == 0 ? View.VISIBLE : View.GONE);
                collection.setVisibility(rotation == 0 ? View.VISIBLE : View.GONE);
                // The overlay fades in with the tilt. Example: rotation -0.4 shows the pass
                // overlay at alpha 0.4 and hides the buttons.
                if (rotation < 0) selectPass.setAlpha(Math.abs(rotation));
                else if (rotation > 0) selectLike.setAlpha(Math.abs(rotation));
            }

            @Override
            public void onSelectFull() {
                ToastUtils.getInstance().showToast("您最多可选8位服务者");
            }

            @Override
            public void onAfterScroll(View v, float scrollProgressPercent, float rotation) {

            }

            @Override
            public void onTopCardExit(Object dataObject) {

            }

            @Override
            public void onBottomCardExit(Object dataObject) {

            }
        });

        // Binds each card with a rounded-top image, nickname, gender badge, age and distance. The
        // card's pass, like and collect buttons trigger the same swipes as a finger would.
        swipeAdapter = new CommonAdapter<SwipeCardBean>(this, new ArrayList<SwipeCardBean>(), R.layout.item_together_swipe_layout) {
            @Override
            public void convert(com.mcxtzhang.commonadapter.lvgv.ViewHolder holder, SwipeCardBean item, int position) {
                if (ActivityStack.isActive(TogetherActivity.class)) {
                    Glide.with(TogetherActivity.this).load(item.getImageUrl() +
                            "?x-oss-process=image/resize,m_fill,h_410,w_500,color_FFFFFF")
                            .apply(new RequestOptions().transform(new RoundedCornersTransform(5, RoundedCornersTransform.CornerType.TOP))).into((ImageView) holder.getView(R.id.item_together_swipe_avatar));
                }
                holder.setText(R.id.item_together_swipe_nickname_text, item.getNickname());
                int resId;
                // Gender "1" gets the pink background and girl icon. Any other value gets the blue
                // background and man icon.
                if (item.getGender().equals("1")) {
                    holder.setBackgroundRes(R.id.item_together_swipe_gender_and_age_layout, R.drawable.shape_bg_pink);
                    resId = R.drawable.header_home_hot_meeting_item_girl_image;
                } else {
                    holder.setBackgroundRes(R.id.item_together_swipe_gender_and_age_layout, R.drawable.shape_bg_blue);
                    resId = R.drawable.header_home_hot_meeting_item_man_image;
                }
                holder.setImageResource(R.id.item_together_swipe_gender_image, resId);
                holder.setText(R.id.item_together_swipe_age_text, item.getAge());
                holder.setText(R.id.item_together_swipe_distance_text, item.getDistance());
                holder.setOnClickListener(R.id.item_together_swipe_pass, v -> swipeView.swipeLeft());
                holder.setOnClickListener(R.id.item_together_swipe_like, v -> swipeView.swipeRight());
                // Collecting saves the card's user as a favorite, shows a toast and sends the card
                // off the top. onTopCardExit does nothing, so the card is not added to the
                // selection.
                holder.setOnClickListener(R.id.item_together_swipe_collection, v -> {
                    presenter.saveFavorite(item.getUserId());
                    ToastUtils.getInstance().showToast("收藏成功");
                    swipeView.swipeUp();
                });
            }
        };
        swipeView.setAdapter(swipeAdapter);
    }

    private void initSelectedList() {
        selectedCards = new ArrayList<>();
        // SingleAdapter is used as a raw type, so items arrive as Object and are cast to
        // SwipeCardBean.
        selectedAdapter = new com.mcxtzhang.commonadapter.viewgroup.adapter.single.SingleAdapter(this, selectedCards,
                R.layout.item_together_swipe_selected_layout) {
            @Override
            public void onBindViewHolder(ViewGroup parent, com.mcxtzhang.commonadapter.viewgroup.adapter.cache.ViewHolder holder, Object item, int position) {
                bindSelectedItem(parent, holder, (SwipeCardBean) item, position);
            }

            public void bindSelectedItem(ViewGroup parent, com.mcxtzhang.commonadapter.viewgroup.adapter.cache.ViewHolder holder, SwipeCardBean item, int position) {
                if (ActivityStack.isActive(TogetherActivity.class)) {
                    Glide.with(TogetherActivity.this).load(item.getImageUrl() + "?x-oss-process=image/resize,m_fill,h_410,w_500,color_FFFFFF")
                            .apply(new RequestOptions().circleCrop())
                            .into((ImageView)holder.getView(R.id.item_together_swipe_selected_avatar));
                }
                // Tapping a selected avatar opens that user's profile page.
                holder.setOnClickListener(R.id.item_together_swipe_selected_avatar, v -> UserCenterActivity.start(getActivity(), item.getUserId()));
                holder.setOnClickListener(R.id.item_together_swipe_selected_delete_btn, v -> {
                    // position is captured when the item is bound. The removal stays correct
                    // because notifyDatasetChanged rebinds every item with fresh positions.
                    // Example: deleting index 1 of [A, B, C] leaves [A, C], and C is rebound with
                    // position 1.
                    selectedCards.remove(position);
                    selectedAdapter.notifyDatasetChanged();
                    swipeSelectedNumText.setText("您已选中" + selectedCards.size() + "位服务者（最多8位）");
                    if (selectedCards.size() < 8) {
                        swipeView.setIsFullSelected(false);
                    }
                });
            }
        };
        // The VGUtil instance is not kept. It is created only to attach selectedAdapter's item
        // views to swipeSelectedView.
        new com.mcxtzhang.commonadapter.viewgroup.VGUtil(swipeSelectedView, selectedAdapter);
    }

    public void startSearchAnimation(RelativeLayout layout) {
        // The animation starts, and animating becomes true, only when the new background is an
        // AnimationDrawable.
        layout.setBackgroundResource(R.drawable.item_together_swipe_search_animation_list);
        if (layout.getBackground() instanceof AnimationDrawable) {
            ((AnimationDrawable) layout.getBackground()).start();
            animating = true;
        }
        // Give up the search after 10 seconds and show the "nothing found" tip.
        final int generation = ++searchGeneration;
        // Example: a search starts at 0 s (generation 1), stops at 3 s and restarts at 5 s
        // (generation 2). At 10 s the first timer sees 1 != 2 and does nothing. Only the second
        // timer, at 15 s, can fire.
        getMainHandler().postDelayed(() -> {
            if (generation == searchGeneration && searching && animating) {
                searching = false;
                stopSearchAnimation(swipeSearchView);
                // The timeout leaves searchParams non-null, so a later empty deck calls
                // loadNextPage rather than searchServices.
                searchParams = new HashMap<String, String>() {{
                    put("pageNum", "1");
                    put("categoryid", categoryId);
                }};
                swipeSearchTipText.setVisibility(View.VISIBLE);
                swipeSearchView.setVisibility(View.VISIBLE);
                goToMeetingLayout.setVisibility(View.GONE);
            }
        }, 10000);
    }

    public void stopSearchAnimation(RelativeLayout layout) {
        // The background is reset only if it is still animated. animating is cleared in every
        // case, which disarms a pending timeout.
        if (layout.getBackground() instanceof AnimationDrawable) {
            ((AnimationDrawable) layout.getBackground()).stop();
            layout.setBackgroundResource(R.drawable.item_together_swipe_bg1);
        }
        animating = false;
    }

    @OnClick({R.id.together_go_to_meeting})
    public void onViewClicked(View view) {
        switch(view.getId()) {
            case R.id.together_go_to_meeting:
                // A search cannot go ahead with an empty selection.
                if (selectedCards != null && selectedCards.size() == 0) {
                    ToastUtils.getInstance().showToast("最少选择1位服务者");
                    return;
                }
                // Builds a comma-separated id list. Example: users a, b and c give "a,b,c".
                String ids = "";
                for (int i = 0; i < selectedCards.size(); i++) {
                    ids += selectedCards.get(i).getUserId();
                    if (i != selectedCards.size() - 1) ids += ",";
                }
                // The "invite" mode, the ids and the current categoryId go to PublishInfoActivity.
                PublishInfoActivity.startWithUsers(getActivity(), "invite", ids, categoryId);
                break;
        }
    }

    /**
     * Starts the screen from any Context through a plain explicit Intent with no extras.
     */
    public static void start(Context activity) {
        Intent intent = new Intent(activity, TogetherActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected boolean shouldRegisterEventBus() {
        return true;
    }

    public SkillSearchPresenter newPresenter() {
        return presenter = new SkillSearchPresenter(this);
    }
}
