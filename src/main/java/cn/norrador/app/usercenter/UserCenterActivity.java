/*
 * Shows one user's profile page, fetched by the id passed in the launching Intent. At first the
 * activity only asks UserCenterPresenter for the home record. When the presenter calls back
 * onUserLoaded, the real layout is inflated and bound, the views are wired, and the record fills
 * the header, album, visitors, grades and skill sections. Picking a skill (by default the first
 * one, or the one chosen before a refresh) fills the service details and asks for that skill's
 * comments page by page. Later pages load as the scroll view reaches its bottom. Like, favorite
 * and booking actions go back through the presenter, and onResult settles each button's state.
 */
package cn.norrador.app.usercenter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.norrador.app.AppConfig;
import cn.norrador.app.MainApp;
import cn.norrador.app.main.MainActivity;
import cn.norrador.app.mvp.presenter.BasePresenter;
import cn.norrador.app.publish.PublishInfoActivity;
import cn.norrador.app.superWebView.SuperWebViewActivity;
import cn.norrador.app.usercenter.adapter.UserCommentAdapter;
import cn.norrador.app.usercenter.baseload.BaseLoadActivity;
import cn.norrador.app.usercenter.model.CategoryItem;
import cn.norrador.app.usercenter.model.UserCommentItem;
import cn.norrador.app.usercenter.model.UserCenterPresenter;
import cn.norrador.app.usercenter.view.DropSkillDialog;
import cn.norrador.app.util.AudioHelper;
import cn.norrador.app.util.CoordTransform;
import cn.norrador.app.util.DimenUtil;
import cn.norrador.app.util.GlideConfiguration;
import cn.norrador.app.util.ImageLoader;
import cn.norrador.app.util.LocationEvent;
import cn.norrador.app.util.LogUtil;
import cn.norrador.app.util.DisplayUtil;
import cn.norrador.app.util.StatusBarUtils;
import cn.norrador.app.util.ToastUtils;
import cn.norrador.app.view.CommonDialog;
import cn.norrador.app.view.GradeView;
import cn.norrador.app.view.MyRefreshViewHeader;
import cn.norrador.app.xintian.R;

import com.andview.refreshview.XRefreshView;
import com.netease.nim.uikit.event.Event;
import com.netease.nim.uikit.event.EventBusUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户中心， yueTa
 */
public class UserCenterActivity extends BaseLoadActivity implements View.OnClickListener, UserCenterPresenter.UserHomeCallback,
        UserCenterPresenter.CommentListCallback, UserCenterPresenter.FavoriteCallback {
    private static final String logTag = "UserCenterActivity";
    /**
     * These view fields stay null until onUserLoaded inflates activity_user_center and calls
     * ButterKnife.bind. Anything run before the first user record arrives must not touch them.
     */
    @BindView(R.id.iv_service_info_play_voice)
    ImageView mIvPlayVoice;
    @BindView(R.id.iv_user_center_video_show)
    ImageView mIvVideoShow;
    @BindView(R.id.iv_user_center_avtar)
    ImageView mIvUserAvtar;
    @BindView(R.id.ll_user_center_grade)
    LinearLayout mLlUserGrade;
    @BindView(R.id.ll_user_center_personal_auth)
    LinearLayout mLlPersonalAuth;
    @BindView(R.id.ll_user_center_grade_info_list)
    LinearLayout mLlGradeLayout;
    @BindView(R.id.ll_user_center_photo_album)
    LinearLayout mLlPhotoAlbum;

    @BindView(R.id.ll_user_center_visit_list)
    LinearLayout mLlVisitList;
    @BindView(R.id.ll_user_center_major_skill)
    LinearLayout mLlMajorSkill;
    @BindView(R.id.include_service_info_layout)
    LinearLayout mLlServiceInfoLayout;
    @BindView(R.id.rc_user_comment_item_list)
    RecyclerView mRcCommentList;

    @BindView(R.id.ll_service_content_item)
    LinearLayout mLlServiceContent;
    @BindView(R.id.ll_voice_introduce)
    LinearLayout mLlVoiceIntroduceLayout;
    @BindView(R.id.ll_service_time_list)
    LinearLayout mLlServiceTimeList;
    @BindView(R.id.ll_user_center_skill_photo_album)
    LinearLayout mLlSkillPhotoList;


    @BindView(R.id.tv_user_center_distance)
    TextView mTvDistance;
    @BindView(R.id.tv_user_center_location)
    TextView mTvLocation;
    @BindView(R.id.tv_user_center_sex)
    TextView mTvSex;
    @BindView(R.id.tv_user_center_synthesize_grade)
    TextView mTvSynthesizeGrade;
    @BindView(R.id.tv_user_center_synthesize_score)
    TextView mTvSynthesizeScore;
    @BindView(R.id.tv_user_comment_count)
    TextView mTvCommentCount;
    @BindView(R.id.rl_voice_play_layout)
    RelativeLayout mRlVoicePlayLayout;
    @BindView(R.id.rl_service_model_type_list)
    RelativeLayout mRlModelTypeListItem;
    @BindView(R.id.rl_service_duration_item)
    RelativeLayout mRlServiceDurationItem;


    @BindView(R.id.tv_user_center_nickname)
    TextView mTvNickname;
    @BindView(R.id.tv_user_center_vip)
    TextView mTvVip;


    @BindView(R.id.tv_user_center_visitnum)
    TextView mTvVisitNum;


    @BindView(R.id.ll_include_user_zan)
    LinearLayout mLlUserZan;
    @BindView(R.id.ll_include_user_collect)
    LinearLayout mLlCollect;
    @BindView(R.id.ll_include_user_share)
    LinearLayout mLlShare;
    @BindView(R.id.tv_include_yueTa)
    TextView mTvYueTa;


    @BindView(R.id.iv_include_user_zan)
    ImageView mIvZan;
    @BindView(R.id.iv_include_user_collect)
    ImageView mIvCollect;
    @BindView(R.id.iv_include_user_share)
    ImageView mIvShare;


    /**
     * Created in initViews, which runs only after the first user record arrives. showSkills and
     * onCommentsLoaded depend on that order.
     */
    private UserCommentAdapter commentAdapter;
    /**
     * The next comment page to request, starting at 1. Every fetch post-increments it, so once
     * showSkillDetail has requested page 1 it holds 2, and the scroll handler asks for 2, 3 and so
     * on.
     */
    private int currentCommentPage = 1;
    /**
     * Set by a pull-down refresh and checked by onUserLoaded. When true, the layout is not
     * inflated again and only the bound views are refreshed. onUserLoaded clears it again after
     * that check.
     */
    private boolean refreshing = false;

    private boolean isSelfProfile = false;//判断是否是自己的信息
    @BindView(R.id.tv_user_center_edit_info)
    TextView mTvEditInfo;
    //service info
    @BindView(R.id.tv_service_introduce)
    TextView mTvServiceIntroduce;
    @BindView(R.id.tv_service_introduce_describe)
    TextView mTvServiceIntroduceDescribe;
    @BindView(R.id.tv_service_advantage)
    TextView mTvServiceAdvantage;
    @BindView(R.id.tv_service_advantage_describe)
    TextView mTvServiceAdvantageDescribe;

    @BindView(R.id.tv_service_content_details)
    TextView mTvServiceContent;
    @BindView(R.id.tv_service_mode)
    TextView mTvServiceMode;
    @BindView(R.id.ll_service_mode_list)
    LinearLayout mTvServiceModeList;
    @BindView(R.id.tv_service_time)
    TextView mTvServiceTime;
    @BindView(R.id.tv_service_dispatch_details)
    TextView mTvServiceDispatch;

    @BindView(R.id.tv_service_info_voice_duration)
    TextView mTvVoiceDuration;
    @BindView(R.id.tv_voice_introduce)
    TextView mTvVoiceIntroduce;


    //refresh view
    @BindView(R.id.x_refresh_view_user_center_yueta)
    XRefreshView xRefreshView;
    @BindView(R.id.sv_llllll)
    NestedScrollView mScrollView;


    @BindView(R.id.iv_user_center_video_pause)
    ImageView mIvVideoPause;
    @BindView(R.id.ll_user_center_video_show)
    LinearLayout mLlVideoShow;
    @BindView(R.id.iv_user_center_service_info_show)
    ImageView mIvServiceInfoShow;
    @BindView(R.id.tv_service_duration_details)
    TextView mTvServiceDuration;
    @BindView(R.id.rl_service_model_type_list_details)
    RelativeLayout mRlModelTypeList;

    /**
     * The skill list from the last user record. Entry i lines up with child i of mLlMajorSkill,
     * because showSkills adds one item view per entry in order. SkillClickListener relies on that
     * to find the skill behind a tapped view.
     */
    private JSONArray skillsArray;
    /**
     * Created when the layout is first built, released to null in onPause, and created again on
     * demand by the voice click and the voice-introduce content, so those paths check for null
     * first.
     */
    private AudioHelper audioPlayer;
    /**
     * The skillid of the skill now shown. It keys the comment fetches and the adapter keyword, and
     * it survives a refresh, so showSkills can select the same skill again.
     */
    private String selectedSkillId;
    /**
     * The total page count the presenter reported for the current skill's comments. The scroll
     * handler stops fetching once currentCommentPage goes past it.
     */
    private int commentPageCount;
    @BindView(R.id.iv_user_comment_arr_right)
    ImageView mIvUserCommentArrRight;
    /**
     * Holds the bookable categories that showSkills collects. The booking click reads them back to
     * choose between a toast, a direct booking, or showing this dialog.
     */
    private DropSkillDialog skillSelectDialog;

    @BindView(R.id.iv_user_center_more)
    ImageView mIvMore;
    @BindView(R.id.tv_user_personal_album_more)
    TextView mIvAlbumMore;
    @BindView(R.id.tv_user_skill_album_more)
    TextView mTvSkillAlbumMore;
    @BindView(R.id.iv_user_center_go_home)
    ImageView mIvGoHome;
    @BindView(R.id.iv_user_center_back)
    ImageView mIvBack;
    @BindView(R.id.ll_skill_photo_album_layout)
    RelativeLayout mRlSkillPhotoLayout;
    /**
     * Built together with moreMenuDialog the first time the more button is tapped. A non-null list
     * therefore means the dialog already exists.
     */
    private List<String> reportItems;

    /**
     * A second copy of the top bar, laid over the scroll view. Its alpha follows the scroll
     * offset, so it fades in as the page scrolls down.
     */
    private LinearLayout headerLayout;
    private CommonDialog moreMenuDialog;

    /**
     * Comes from the Intent at first, then is replaced by the userid field of the loaded record.
     * It is the id sent with every like, favorite, share, report and booking call.
     */
    private String userId;


    /**
     * BaseLoadActivity gets its presenter through newPresenter, which also stores it in the
     * inherited presenter field. Every presenter cast in this class relies on that field.
     */
    @Override
    public BasePresenter createPresenter() {
        return newPresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only starts the fetch. The content layout is not inflated until onUserLoaded runs, so no
        // bound view exists yet at this point.
        loadUserInfo();
    }

    /**
     * Shared by onCreate and reload. Each call issues a fresh home request, and the result arrives
     * through onUserLoaded.
     */
    private void loadUserInfo() {
        // The key must match the one written by start and by the visitor click handler. A missing
        // id shows the error layout instead of fetching.
        userId = getIntent().getStringExtra("userId");
        if (userId == null) {
            replaceContent(R.layout.activity_error);
            return;
        }
        ((UserCenterPresenter) presenter).fetchUserHome(userId, this);
    }

    /**
     * Runs right after initViews, on the first load only. The dialog is given this page's userId
     * through setSkillId.
     */
    private void initVoiceAndDialog() {
        audioPlayer = new AudioHelper();
        skillSelectDialog = new DropSkillDialog(UserCenterActivity.this, R.style.dropDialog);
        skillSelectDialog.setSkillId(userId);
    }


    /**
     * Wires every click target, the comment list and the scroll behaviour. It must run after
     * ButterKnife.bind and after userId holds the id from the record, because it compares that id
     * with the logged-in user's id.
     */
    private void initViews() {

        int statusBarHeight = StatusBarUtils.getStatusBarHeight(this);

        // Pads both the page header and the floating header by the status bar height, so their
        // content sits below the status bar.
        findViewById(R.id.ll_user_center_header).setPadding(0, statusBarHeight, 0, 0);
        headerLayout = (LinearLayout) findViewById(R.id.include_user_center_header);
        // The floating header has its own more, back and home buttons. They share this activity as
        // listener, so the cases in onClick handle both copies by view id.
        headerLayout.findViewById(R.id.iv_user_center_more).setOnClickListener(this);
        headerLayout.findViewById(R.id.iv_user_center_back).setOnClickListener(this);
        headerLayout.findViewById(R.id.iv_user_center_go_home).setOnClickListener(this);
        headerLayout.setPadding(0, statusBarHeight, 0, 0);
        headerLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.main_green));
        ButterKnife.bind(headerLayout);
        // Starts fully transparent; the scroll listener below raises the alpha.
        headerLayout.setAlpha(0);

        mLlUserZan.setOnClickListener(this);
        mLlCollect.setOnClickListener(this);
        mLlShare.setOnClickListener(this);
        mTvYueTa.setOnClickListener(this);

        mTvEditInfo.setOnClickListener(this);
        mIvBack.setOnClickListener(this);
        mIvGoHome.setOnClickListener(this);
        mIvMore.setOnClickListener(this);
        mIvVideoPause.setOnClickListener(this);
        mLlPhotoAlbum.setOnClickListener(this);
        mIvServiceInfoShow.setOnClickListener(this);
        mIvAlbumMore.setOnClickListener(this);
        mRlVoicePlayLayout.setOnClickListener(this);
        mTvSkillAlbumMore.setOnClickListener(this);

        // Only the owner of the profile sees the edit entry. isSelfProfile also blocks booking
        // yourself.
        if (userId.equals(MainApp.getInstance().getUserid())) {
            mTvEditInfo.setVisibility(View.VISIBLE);
            isSelfProfile = true;
        } else {
            mTvEditInfo.setVisibility(View.GONE);
            isSelfProfile = false;
        }

        // Nested scrolling is off, so the list grows to its full height inside the
        // NestedScrollView instead of scrolling on its own. Paging is therefore driven by the
        // outer view's scroll offset, not by the RecyclerView.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        layoutManager.setSmoothScrollbarEnabled(true);
        layoutManager.setAutoMeasureEnabled(true);
        mRcCommentList.setLayoutManager(layoutManager);
        mRcCommentList.setNestedScrollingEnabled(false);
        commentAdapter = new UserCommentAdapter(UserCenterActivity.this);
        mRcCommentList.setAdapter(commentAdapter);
        mScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // The offset equals the content height minus the viewport height only when the
                // view is scrolled fully to the bottom. For example, content of 3000 px in a 1800
                // px viewport triggers at scrollY 1200.
                if (scrollY == (v.getChildAt(0).getMeasuredHeight() - v.getMeasuredHeight())) {
                    LogUtil.log(logTag, "onScrollChange:   mCommentPageCount: " + commentPageCount + "   mCurrentPage:" + currentCommentPage);
                    // With commentPageCount 3 and currentCommentPage 2, reaching the bottom
                    // fetches page 2, then page 3. The fourth time the value is 4, so the adapter
                    // is told to show its no-more state.
                    if (currentCommentPage <= commentPageCount) {
                        ((UserCenterPresenter) presenter).fetchComments(selectedSkillId, currentCommentPage++, UserCenterActivity.this);
                    } else {
                        commentAdapter.showNoMore();
                    }
                }
                // Below 100 px the floating header is hidden and the page's own back and home
                // buttons show. From 100 to 300 px, alpha is scrollY/300; at 150 px that is 0.5.
                // Past 300 px, alpha is pinned at 1, and it is only set when it differs.
                if (scrollY < 100) {
                    headerLayout.setAlpha(0);
                    mIvBack.setVisibility(View.VISIBLE);
                    mIvGoHome.setVisibility(View.VISIBLE);
                } else if (scrollY <= 300 && scrollY >= 100) {
                    mIvBack.setVisibility(View.INVISIBLE);
                    mIvGoHome.setVisibility(View.INVISIBLE);
                    headerLayout.setAlpha(scrollY / (float) 300);
                } else {
                    mIvBack.setVisibility(View.INVISIBLE);
                    mIvGoHome.setVisibility(View.INVISIBLE);
                    if (headerLayout.getAlpha() != 1) {
                        headerLayout.setAlpha(1);
                    }
                }

            }
        });
        initRefreshView();
    }

    /**
     * Enables pull-down refresh with a custom header, then attaches the listener that reloads the
     * whole record.
     */
    private void initRefreshView() {
        xRefreshView.setPullRefreshEnable(true);
        xRefreshView.setMoveForHorizontal(true);
        MyRefreshViewHeader refreshViewHeader = new MyRefreshViewHeader(this);
        refreshViewHeader.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
        refreshViewHeader.setViewGroupBackgroundColor(R.color.main_green);
        xRefreshView.setCustomHeaderView(refreshViewHeader);
        setRefreshListener();
    }


    private void setRefreshListener() {

        // Only a pull-down triggers a reload. Other refresh directions fall through with nothing
        // done.
        xRefreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh(boolean isPullDown) {
                if (isPullDown) {
                    refreshing = true;
                    // Hands the adapter null and sets the page counter back to 1, then fetches the
                    // home record again. onUserLoaded then calls showSkillDetail, which requests
                    // page 1 afresh.
                    commentAdapter.addComments(null);
                    currentCommentPage = 1;
                    ((UserCenterPresenter) presenter).fetchUserHome(userId, UserCenterActivity.this);
                }
            }
        });
    }


    /**
     * Stores the new presenter in the inherited field and returns that same instance, so presenter
     * and the returned value are always the same object.
     */
    public UserCenterPresenter newPresenter() {
        return (UserCenterPresenter) (presenter = new UserCenterPresenter(this));
    }


    @Override
    public void onClick(View v) {
        // A single handler for every view in the page and in the floating header, switched on view
        // id.
        switch (v.getId()) {
            case R.id.tv_user_center_edit_info://编辑信息
                SuperWebViewActivity.openPage(UserCenterActivity.this, "widget/html/u_set.html");
                break;
            case R.id.ll_user_center_photo_album://更多相册
                break;
            // Both "more" links open the same trends page, keyed by this user's id.
            case R.id.tv_user_personal_album_more:
            case R.id.tv_user_skill_album_more:
                HashMap<String, String> params = new HashMap<>();
                params.put("userid", userId);
                SuperWebViewActivity.openPageWithParams(this, "widget/html/u_trends.html", params);
                break;
            // Reads the two tags that showSkillDetail put on this view. The plain tag is the video
            // URL, and the tag keyed by iv_user_center_video_show is the cover image URL.
            case R.id.iv_user_center_video_pause:
                HashMap<String, String> videoParams = new HashMap<>();
                videoParams.put("url", (String) v.getTag());
                videoParams.put("userid", userId);
                videoParams.put("pid", "0");
                videoParams.put("img", (String) v.getTag(R.id.iv_user_center_video_show));
                SuperWebViewActivity.openPageWithParams(this, "widget/html/u_playvideo.html", videoParams);

                break;
            case R.id.iv_user_center_service_info_show://展示服务说明
                // The tag records where the next click goes. After the section is shown, the tag
                // is "Gone"; after it is hidden, the tag is "Visible". A null tag on the first
                // click takes the hide branch, so the first click collapses the section.
                if (mIvServiceInfoShow.getTag() != null && !mIvServiceInfoShow.getTag().equals("Gone")) {
                    mLlServiceInfoLayout.setVisibility(View.VISIBLE);
                    mIvServiceInfoShow.setTag("Gone");
                    mIvServiceInfoShow.setImageResource(R.mipmap.ic_arrow_bottom);
                } else {
                    mLlServiceInfoLayout.setVisibility(View.GONE);
                    mIvServiceInfoShow.setImageResource(R.mipmap.ic_arrow_right);
                    mIvServiceInfoShow.setTag("Visible");
                }
                break;
            case R.id.iv_user_center_back:
                this.finish();
                break;
            case R.id.iv_user_center_go_home:
                // CLEAR_TOP returns to an existing MainActivity if there is one. This page
                // finishes as well, so it is not left behind.
                Intent intent = new Intent(this, MainActivity.class);
                // 清除MainActivity之上的activity
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
                break;
            case R.id.iv_user_center_more:
                // The menu and its single report item are built once and reused on later taps. The
                // show call below assumes the dialog was created alongside reportItems.
                if (reportItems == null) {
                    reportItems = new ArrayList<>();
                    reportItems.add("举报（举报有奖）");
                    if (moreMenuDialog == null) {
                        moreMenuDialog = new CommonDialog(UserCenterActivity.this, reportItems);
                        // Only the first item exists, so a matching value opens the report page
                        // for this user. The dialog is dismissed whichever item was tapped.
                        moreMenuDialog.setListener((value, position) -> {
                            LogUtil.logDefault(": " + value + " : " + position);
                            if (reportItems.get(position).equals(value)) {
                                HashMap<String, String> params1 = new HashMap<>();
                                params1.put("uid", userId);
                                SuperWebViewActivity.openPageWithParams(UserCenterActivity.this, "widget/html/u_tipoffs.html", params1);
                            }
                            moreMenuDialog.dismiss();
                        });
                    }
                }
                moreMenuDialog.show();
                break;
            case R.id.rl_voice_play_layout:
                // The player may have been released in onPause, so it is recreated here. A tap
                // while audio is playing stops it and resets the icon, and returns without playing
                // again.
                if (audioPlayer == null) {
                    audioPlayer = new AudioHelper();
                }
                if (audioPlayer.isPlaying()) {
                    audioPlayer.stopPlaying();
                    stopVoiceAnimation(mIvPlayVoice);
                    return;
                }
                playVoice(v);
                break;
            case R.id.ll_include_user_zan://赞
                // Liking needs a login. Without one, the login page opens and nothing else
                // happens.
                if (!MainApp.getInstance().isUserLogin()) {
                    SuperWebViewActivity.openLoginPage(this);
                    return;
                }

                // The tag holds the drawable id that marks the current like state. Normal means
                // not liked, so the like is added; selected means liked, so it is removed; a tag
                // never set counts as not liked. The event goes out at once, while onResult case
                // 101 later sets the real state.
                Object zanTag = mIvZan.getTag();
                if (zanTag != null && R.mipmap.ic_user_center_favorite_normal == (int) zanTag) {
                    ((UserCenterPresenter) presenter).addLike(userId, this);
                    EventBusUtil.sendEvent(new Event<>("LIKE", userId));
                } else if (zanTag != null && R.mipmap.ic_user_center_favorite_selected == (int) zanTag) {
                    ((UserCenterPresenter) presenter).removeLike(userId, this);
                    EventBusUtil.sendEvent(new Event<>("CANCEL_LIKE", userId));
                } else if (zanTag == null) {
                    ((UserCenterPresenter) presenter).addLike(userId, this);
                    EventBusUtil.sendEvent(new Event<>("LIKE", userId));
                }
                break;
            case R.id.ll_include_user_collect:
                if (!MainApp.getInstance().isUserLogin()) {
                    SuperWebViewActivity.openLoginPage(this);
                    return;
                }
                // Same tag scheme as the like button, but for favorites. The server answer arrives
                // in onResult case 100.
                Object tag = mIvCollect.getTag();
                if (tag != null && R.mipmap.ic_user_center_bookmark_normal == (int) tag) {
                    ((UserCenterPresenter) presenter).addFavorite(userId, this);
                    EventBusUtil.sendEvent(new Event<>("COLLECTION", userId));
                } else if (tag != null && R.mipmap.ic_user_center_bookmark_selected == (int) tag) {
                    ((UserCenterPresenter) presenter).removeFavorite(userId, this);
                    EventBusUtil.sendEvent(new Event<>("CANCEL_COLLECTION", userId));
                } else if (tag == null) {
                    ((UserCenterPresenter) presenter).addFavorite(userId, this);
                    EventBusUtil.sendEvent(new Event<>("COLLECTION", userId));
                }

                break;
            case R.id.ll_include_user_share:
                // Marks the share icon as selected, then opens the help page with a fixed pid and
                // this user's id.
                mIvShare.setSelected(true);
                mIvShare.setTag(R.mipmap.ic_user_center_share_selected);
                params = new HashMap<>();
                params.put("pid", "28");
                params.put("uid", userId);
                SuperWebViewActivity.openPageWithParams(this, "widget/html/helpview.html", params);
                break;
            case R.id.tv_include_yueTa:
                if (!MainApp.getInstance().isUserLogin()) {
                    SuperWebViewActivity.openLoginPage(this);
                    return;
                }

                // Booking checks run in order: login, then not your own profile, then the
                // categories that showSkills passed to the dialog. Null or empty gives a toast,
                // exactly one books that category directly, and more than one opens the picker.
                if (isSelfProfile) {
                    ToastUtils.getInstance().showToast("亲~不能自己约自己哦~");
                    return;
                }
                List<CategoryItem> list = skillSelectDialog.getCategories();
                if (list != null) {
                    if (list.size() == 0) {
                        ToastUtils.getInstance().showToast("~该用户没有可约的技能~");
                        return;
                    }
                    if (list.size() == 1) {
                        PublishInfoActivity.startWithUsers(getActivity(), "invite", userId, String.valueOf(list.get(0).getId()));
                        return;
                    }
                    skillSelectDialog.show();
                } else {
                    ToastUtils.getInstance().showToast("~该用户没有可约的技能~");
                }
                break;
        }
    }

    /**
     * Walks the tapped layout's ImageView children. A String tag on a child becomes the player's
     * path, and the tag is then cleared, so a later tap reuses the path the player already holds.
     * Each child is animated and played only if the player has a path.
     */
    private void playVoice(View v) {
        if (v instanceof RelativeLayout) {
            RelativeLayout layout = (RelativeLayout) v;
            for (int i = 0; i < layout.getChildCount(); i++) {
                if (layout.getChildAt(i) instanceof ImageView) {
                    ImageView imageView = (ImageView) layout.getChildAt(i);
                    Object pathTag = imageView.getTag();
                    if (pathTag != null && pathTag instanceof String) {
                        audioPlayer.setPath((String) pathTag);
                    }
                    imageView.setTag(null);
                    String path = audioPlayer.getPath();
                    if (path != null) {
                        startVoiceAnimation(imageView);
                        // When playback finishes, the animation on mIvPlayVoice stops, whichever
                        // child started it.
                        audioPlayer.play(path, new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mp) {
                                stopVoiceAnimation(mIvPlayVoice);
                            }
                        });
                    }
                }
            }
        }
    }

    /**
     * isDestroyed exists from API 17 on, so older versions skip the check. On newer ones, a
     * destroyed activity leaves the view alone.
     */
    public void startVoiceAnimation(ImageView avatarView) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (isDestroyed()) {
                return;
            }
        }
        // The animation list is set as the background and started only if it really inflated as an
        // AnimationDrawable.
        avatarView.setBackgroundResource(R.drawable.chat_audio_while_animation_list);
        if (avatarView.getBackground() instanceof AnimationDrawable) {
            AnimationDrawable anim = (AnimationDrawable) avatarView.getBackground();
            anim.start();
        }
    }

    /**
     * Acts only when an animation is running as the background. It stops it and swaps in the still
     * image chat_audio_bg3.
     */
    public void stopVoiceAnimation(ImageView imageView) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (isDestroyed()) {
                return;
            }
        }
        if (imageView.getBackground() instanceof AnimationDrawable) {
            AnimationDrawable anim = (AnimationDrawable) imageView.getBackground();
            anim.stop();
            imageView.setBackgroundResource(R.drawable.chat_audio_bg3);
        }
    }


    /**
     * xRefreshView is null only before the first bind. So the layout is inflated, bound and wired
     * exactly once, on the first record. Every later call (pull refresh or reload) stops the
     * refresh spinner and then only fills the existing views again.
     */
    @Override
    public void onUserLoaded(JSONObject userInfo) throws JSONException {
        if (xRefreshView != null) {
            xRefreshView.stopRefresh();
            refreshing = true;
        }
        if (!refreshing) {
            replaceContentWithColor(R.layout.activity_user_center, 0);
            ButterKnife.bind(UserCenterActivity.this);
            // From here on, the id in the record replaces the Intent extra. initViews compares it
            // with the logged-in user.
            userId = userInfo.getString("userid");
            initViews();
            initVoiceAndDialog();
        }
        refreshing = false;

        mTvNickname.setText(userInfo.getString("nickname"));
        mTvLocation.setText(userInfo.getString("addr"));

        String avatar = userInfo.getString("avatar");
        // The resize suffix asks for a 217×217 image, which is then cropped to a circle.
        ImageLoader.getInstance().load(this, avatar + GlideConfiguration.buildResizeUrl(217, 217),
                mIvUserAvtar, GlideConfiguration.getCircleOptions().circleCrop());
        // Tapping the avatar opens the shared photo viewer with a one-element array holding just
        // this avatar, at index 0.
        mIvUserAvtar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    openPhotoViewer(new JSONArray().put(avatar), 0, avatar);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });


        // getJSONObject throws if scorepic is missing. The exception then leaves onUserLoaded, and
        // nothing after this point is filled in.
        JSONObject jfObject = userInfo.getJSONObject("scorepic");
        showScoreStars(jfObject);

        mTvDistance.setText(userInfo.getString("distance"));
        // This view shows the age as its text. Gender is shown only by the icon and the background
        // colour set below.
        mTvSex.setText(String.valueOf(userInfo.getInt("age")));
        if (userInfo.optInt("vip") == 1) {
            mTvVip.setVisibility(View.VISIBLE);
        }
        int gender = userInfo.getInt("gender");// 1 is girl
        Drawable avaDrawable = ContextCompat.getDrawable(this, gender == 1 ?
                R.drawable.header_home_hot_meeting_item_girl_image : R.drawable.header_home_hot_meeting_item_man_image);
        avaDrawable.setBounds(0, 0, 20, 20);//这一步必须要做,否则不会显示.
        mTvSex.setCompoundDrawables(avaDrawable, null, null, null);
        mTvSex.setBackgroundResource(gender == 1 ? R.drawable.shape_bg_pink : R.drawable.shape_bg_blue);

        //认证
        JSONArray authTypes = userInfo.optJSONArray("userauthpic");
        // The list may be absent. showPersonalAuth returns early on null.
        showPersonalAuth(authTypes);
        //zan collect share
        if (userInfo.optInt("favoritestate") == 1) {
            // Sets the tag to the selected drawable id, so the next tap on the favorite button
            // removes the favorite instead of adding one.
            mIvCollect.setSelected(true);
            mIvCollect.setTag(R.mipmap.ic_user_center_bookmark_selected);
        }
        // Same pairing for the like button: a selected tag makes the next tap remove the like.
        if (userInfo.optInt("dzstate") == 1) {
            mIvZan.setSelected(true);
            mIvZan.setTag(R.mipmap.ic_user_center_favorite_selected);
        }

        //相册
        showPhotoAlbum(userInfo);
        //访客


        int visitNum = userInfo.getInt("visitnum");
        // visitnum is the total count. The row below shows at most as many avatars as fit.
        mTvVisitNum.setText("已有" + visitNum + "位访客");

        // Posted so the container's width is known after layout. The count of avatars is the
        // number of itemWidth slots that fit, capped at visitNum. A 700 px row with 80 px items
        // fits 8; with visitNum 5, only 5 are drawn.
        mLlVisitList.post(() -> {
            //显示的个数，来自访客人数
            int containerWidth = mLlVisitList.getWidth();
            int itemWidth = (int) getResources().getDimension(R.dimen.x80);
            int number = containerWidth / itemWidth;
            number = number < visitNum ? number : visitNum;
            try {
                showVisitors(itemWidth, number, userInfo.optJSONArray("visituser"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        });

        //人生技能
        showSkills(userInfo);
        // One GradeView is created per grade entry. Each is then fed the entry at the same index,
        // so children and entries match one to one. An absent or empty list leaves the old rows in
        // place.
        JSONArray grades = userInfo.optJSONArray("avgscoreinfo");
        if (grades != null && grades.length() > 0) {
            mLlGradeLayout.removeAllViews();
            for (int i = 0; i < grades.length(); i++) {
                GradeView gradeView = new GradeView(this);
                mLlGradeLayout.addView(gradeView);
            }
            int childCount = mLlGradeLayout.getChildCount();
            for (int i = 0; i < childCount; i++) {
                GradeView gradeChildView = (GradeView) mLlGradeLayout.getChildAt(i);
                gradeChildView.setJSONObject(grades.getJSONObject(i));
            }
        }

        double complexScore = userInfo.optDouble("avgComplexscore");
        mTvSynthesizeScore.setText(String.valueOf(complexScore));
    }

    /**
     * Loads the same star image num times in a row. Each star is x40 square, with a right gap of
     * one eighth of that. An empty URL leaves the row cleared and empty.
     */
    private void showScoreStars(JSONObject jfObject) throws JSONException {
        mLlUserGrade.removeAllViews();
        String scoreUrl = jfObject.getString("jfurl");
        int scoreNum = jfObject.getInt("num");
        if (scoreUrl.isEmpty() || scoreUrl.equals("")) {
            return;
        }
        for (int i = 0; i < scoreNum; i++) {
            ImageView imageView = new ImageView(this);
            int height = getResources().getDimensionPixelOffset(R.dimen.x40);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(height, height);
            layoutParams.rightMargin = height / 8;
            imageView.setLayoutParams(layoutParams);
            ImageLoader.getInstance().load(this, scoreUrl, imageView);
            mLlUserGrade.addView(imageView);
        }
    }

    //相册
    private void showPhotoAlbum(JSONObject userInfo) throws JSONException {
        // The layout has a fixed number of image slots. Only the first min(slots, photos) are
        // filled, so with 4 slots and 6 photos only photos 0 to 3 appear. A missing or empty list
        // hides the whole album.
        JSONArray albums = userInfo.optJSONArray("photos");
        if (albums != null && albums.length() > 0) {
            int childCount = mLlPhotoAlbum.getChildCount();
            if (childCount > albums.length()) {
                childCount = albums.length();
            }
            for (int i = 0; i < childCount; i++) {
                ImageView imageView = (ImageView) mLlPhotoAlbum.getChildAt(i);
                imageView.setVisibility(View.VISIBLE);
                String url = albums.getString(i);
                if (i < albums.length()) {
                    ImageLoader.getInstance().load(this, url + GlideConfiguration.buildResizeUrl(150, 150, true),
                            imageView, GlideConfiguration.getCircleOptions().centerCrop());
                    int finalI = i;
                    // Each slot opens the viewer on the full album at its own index. finalI
                    // captures the loop index for the lambda.
                    imageView.setOnClickListener(v -> {
                        try {
                            openPhotoViewer(albums, finalI, url);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    });
                }
            }
        } else {
            mLlPhotoAlbum.setVisibility(View.GONE);
        }
    }


    /**
     * Builds the payload the web photo viewer reads. The img, pid and zindex fields hold the start
     * image and its index. data holds one object whose url array is the photos, with id, tit and
     * txt padded to the same length by zeros and empty strings.
     */
    private void openPhotoViewer(JSONArray photosURLs, int index, String url) throws JSONException {
        LogUtil.logDefault("goToPhotoView " + photosURLs.length() + " ,index: " + index + " ,img: " + url + " , " + photosURLs.toString());
        JSONArray data = new JSONArray();
        JSONObject jsonObject = new JSONObject();

        JSONArray idArray = new JSONArray();
        JSONArray titArray = new JSONArray();
        JSONArray txtArray = new JSONArray();
        for (int i = 0; i < photosURLs.length(); i++) {
            idArray.put(0);
            titArray.put("");
            txtArray.put("");
        }

        jsonObject.put("id", idArray);
        jsonObject.put("url", photosURLs);
        jsonObject.put("tit", titArray);
        jsonObject.put("txt", txtArray);
        data.put(jsonObject);
        HashMap<String, String> map = new HashMap<>();
        map.put("img", url);
        map.put("pid", String.valueOf(0));
        map.put("zindex", "" + index);
        LogUtil.log(logTag, "onUserInfo: " + map.toString());
        Intent intent = new Intent(UserCenterActivity.this, SuperWebViewActivity.class);
        JSONObject datas1 = new JSONObject(map);
        datas1.put("data", data);
        // org.json escapes "/" as "\/" in toString. Removing every backslash gives plain URLs in
        // the string passed as the dataphoto extra.
        String replace = datas1.toString().replaceAll("\\\\", "");
        intent.putExtra("dataphoto", replace);
        intent.putExtra("startUrl", AppConfig.baseUrl + "widget/html/u_photoview.html");
        startActivity(intent);
    }


    //认证信息
    private void showPersonalAuth(JSONArray authTypes) throws JSONException {
        // A null list leaves any earlier icons in place. Otherwise the row is rebuilt with one
        // x33-square icon per URL, each with a right gap of one third of its size.
        if (authTypes == null) {
            return;
        }
        if (authTypes.toString().isEmpty()) {
            return;
        }
        mLlPersonalAuth.removeAllViews();
        float dimension = getResources().getDimension(R.dimen.x33);
        int height = (int) dimension;
        for (int i = 0; i < authTypes.length(); i++) {
            ImageView imageView = new ImageView(this);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(height, height);
            layoutParams.rightMargin = height / 3;
            imageView.setLayoutParams(layoutParams);
            String url = authTypes.getString(i);
            ImageLoader.getInstance().load(this, url + GlideConfiguration.buildResizeUrl(33, 33, true), imageView);
            mLlPersonalAuth.addView(imageView);
        }

    }


    /**
     * Rebuilds one item per skill and collects the bookable categories. It then selects the skill
     * whose skillid matches selectedSkillId, or the first one, and shows its details. With no
     * skills, the skill, service and video sections are hidden and the comment list gets its
     * no-more state.
     */
    private void showSkills(JSONObject jsonObject) throws JSONException {
        skillsArray = jsonObject.optJSONArray("skills");
        if (skillsArray == null || skillsArray.length() == 0) {
            mLlMajorSkill.setVisibility(View.GONE);
            mLlServiceInfoLayout.setVisibility(View.GONE);
            mLlVideoShow.setVisibility(View.GONE);
            commentAdapter.showNoMore();
            return;
        }
        mLlVideoShow.setVisibility(View.VISIBLE);
        mLlMajorSkill.removeAllViews();
        int length = skillsArray.length();
        // The usable width is the screen minus x60 of side padding. A quarter of it is the width
        // of one slot when more than four skills are shown.
        int containerWidth = DisplayUtil.getScreenWidth(UserCenterActivity.this) - getResources().getDimensionPixelOffset(R.dimen.x60);//左右padding
        int viewMargin = getResources().getDimensionPixelOffset(R.dimen.x50);
        int selectedIndex = 0;
        List<CategoryItem> dialogItems = new ArrayList<>();
        for (int i = 0; i < length; i++) {
            JSONObject skillJson = skillsArray.getJSONObject(i);
            // Keeps the skill chosen before a pull refresh selected after the rebuild. If that
            // skillid is gone, index 0 is used.
            if (selectedSkillId != null && selectedSkillId.equals(skillJson.getString("skillid"))) {
                selectedIndex = i;
            }
            int itemWidth = containerWidth / 4;//可以放4个
            LinearLayout itemLayout = createSkillItem(itemWidth);
            // The tag is the skill's categoryid, stored as an Integer.
            itemLayout.setTag(skillJson.getInt("categoryid"));//存category的id
            itemLayout.setOnClickListener(new SkillClickListener());
            // Four or fewer skills share the full width: 1000 px with a 50 px margin and 2 skills
            // gives 450 px each. With more than four, each gets a quarter less the margin, 200 px,
            // and the row runs past the screen.
            LinearLayout.LayoutParams itemAvgLayoutParams = (LinearLayout.LayoutParams) itemLayout.getLayoutParams();
            //这么写，可以平均占满屏幕
            itemAvgLayoutParams.width = length > 4 ? itemWidth - viewMargin : containerWidth / length - viewMargin;
            itemLayout.setLayoutParams(itemAvgLayoutParams);
            mLlMajorSkill.addView(itemLayout);
            JSONObject category = skillJson.getJSONObject("category");
            String title = category.getString("title");
            String picture = category.getString("picture");
            // Built from the nested category object. Its id is what the booking click sends when
            // only one category exists.
            CategoryItem categoryItem = new CategoryItem();//预约技能的数据封装
            categoryItem.setId(category.getInt("id"));
            categoryItem.setTitle(title);
            categoryItem.setPicture(picture);
            dialogItems.add(categoryItem);
            // The inflated item is filled by view type: TextView children get the title and
            // ImageView children get the picture.
            int skillItemLayoutChildCount = itemLayout.getChildCount();
            for (int j = 0; j < skillItemLayoutChildCount; j++) {
                View childAt = itemLayout.getChildAt(j);
                if (childAt instanceof TextView) {
                    ((TextView) childAt).setText(title);
                } else if (childAt instanceof ImageView) {
                    ImageLoader.getInstance().load(UserCenterActivity.this, picture, (ImageView) childAt);
                }
            }

        }
        // The dialog's list is replaced on every rebuild, so the booking choice always matches the
        // latest record.
        skillSelectDialog.setCategories(dialogItems);
        selectSkillView(mLlMajorSkill.getChildAt(selectedIndex));
        showSkillDetail(skillsArray.getJSONObject(selectedIndex));
    }

    //显示最近访问
    private void showVisitors(int itemWidth, int number, JSONArray visitors) throws JSONException {
        // Draws up to number circular avatars and stops early if the array is shorter. Each avatar
        // opens another profile page for that visitor's id.
        if (visitors == null) {
            return;
        }
        mLlVisitList.removeAllViews();
        for (int i = 0; i < number; i++) {

            if (i >= visitors.length()) {
                return;
            }
            JSONObject visitor = visitors.getJSONObject(i);
            // This local int is the visitor's id, not the field. It is sent as a String under the
            // same "userId" key that loadUserInfo reads.
            int userId = visitor.getInt("userid");
            ImageView imageView = new ImageView(this);
            imageView.setOnClickListener(v -> {
                Intent intent = new Intent(UserCenterActivity.this, UserCenterActivity.class);
                intent.putExtra("userId", String.valueOf(userId));
                startActivity(intent);
            });
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(itemWidth, itemWidth);
            imageView.setLayoutParams(layoutParams);
            ImageLoader.getInstance().load(this, visitor.getString("avatar") + GlideConfiguration.buildResizeUrl(80, 80, true),
                    imageView, GlideConfiguration.getCircleOptions().centerCrop().circleCrop());
            mLlVisitList.addView(imageView);
        }
    }

    /**
     * Inflates one skill item with no parent, sets its bottom line to itemWidth, and gives it a
     * right margin of half x100. When the inflated view has no layout params, it falls back to a
     * 2·x100 square. showSkills then overwrites the width.
     */
    @NonNull
    private LinearLayout createSkillItem(int itemWidth) {
        int margin = (int) getResources().getDimension(R.dimen.x100);
        // 获取整个viewgroup
        LinearLayout itemLayout = (LinearLayout) View.inflate(UserCenterActivity.this, R.layout.item_skill_list_selected, null);
        View viewBottomLineSelected = itemLayout.findViewById(R.id.view_line_fenge);//设置width
        LinearLayout.LayoutParams viewLayoutParams = (LinearLayout.LayoutParams) viewBottomLineSelected.getLayoutParams();
        if (viewLayoutParams == null) {
            viewLayoutParams = new LinearLayout.LayoutParams(itemWidth, getResources().getDimensionPixelOffset(R.dimen.y5));
        }
        viewLayoutParams.width = itemWidth;
        viewBottomLineSelected.setLayoutParams(viewLayoutParams);
        LinearLayout.LayoutParams itemLayoutParams = (LinearLayout.LayoutParams) itemLayout.getLayoutParams();//设置height
        LogUtil.log("ssss", "createSkillViewGroup: " + margin);
        if (itemLayoutParams == null) {
            itemLayoutParams = new LinearLayout.LayoutParams(margin * 2, margin * 2);
        }
        itemLayoutParams.setMargins(0, 0, margin / 2, 0);
        itemLayout.setLayoutParams(itemLayoutParams);
        return itemLayout;
    }

    /**
     * requestCode 100 is a favorite answer and 101 is a like answer. tipInfo "000" means success,
     * and result tells whether the item is now on (true) or off (false). Any other tipInfo sets
     * the button back to its normal, off state.
     */
    @Override
    public void onResult(String tipInfo, int requestCode, boolean result) throws JSONException {
        switch (requestCode) {
            case 100: {// 收藏
                if (!tipInfo.equals("000")) {
                    ToastUtils.getInstance().showToast("收藏失败!");
                    mIvCollect.setSelected(false);
                    mIvCollect.setTag(R.mipmap.ic_user_center_bookmark_normal);
                } else {
                    if (!result) {
                        ToastUtils.getInstance().showToast("取消收藏!");
                        mIvCollect.setSelected(false);
                        mIvCollect.setTag(R.mipmap.ic_user_center_bookmark_normal);
                    } else {
                        ToastUtils.getInstance().showToast("收藏成功!");
                        mIvCollect.setSelected(true);
                        mIvCollect.setTag(R.mipmap.ic_user_center_bookmark_selected);
                    }
                }
            }
            break;
            case 101: {// 点赞
                if (!tipInfo.equals("000")) {
                    ToastUtils.getInstance().showToast("点赞失败!");
                    mIvZan.setSelected(false);
                    mIvZan.setTag(R.mipmap.ic_user_center_favorite_normal);
                } else {
                    if (!result) {
                        ToastUtils.getInstance().showToast("取消点赞!");
                        mIvZan.setSelected(false);
                        mIvZan.setTag(R.mipmap.ic_user_center_favorite_normal);
                    } else {
                        ToastUtils.getInstance().showToast("点赞成功!");
                        mIvZan.setSelected(true);
                        mIvZan.setTag(R.mipmap.ic_user_center_favorite_selected);
                    }
                }
            }
            break;
        }
    }

    /**
     * A page count of 0 means the skill has no comments, so only the no-more state is shown.
     */
    @Override
    public void onCommentsLoaded(int pageCount, List<UserCommentItem> comments) {
        if (pageCount == 0) {
            commentAdapter.showNoMore();
            return;
        }
        String keyword = commentAdapter.getKeyword();
        // Updates the adapter keyword to the current skill if they differ, but only when both
        // values are non-null.
        if (keyword != null && selectedSkillId != null) {
            if (!selectedSkillId.equals(keyword)) {
                commentAdapter.setKeyword(selectedSkillId);
            }
        }
        // The count is the adapter's item count less one, plus the new page's size. With 11 items
        // in the adapter and 10 new comments, the title reads 20.
        mTvCommentCount.setText("用户评价(" + (commentAdapter.getItemCount() - 1 + comments.size()) + ")");
        commentPageCount = pageCount;
        commentAdapter.addComments(comments);
    }


    /**
     * Switches the shown skill. It clears every item's selected state, stops and resets any voice
     * playback, hides the optional detail sections, and then shows the tapped skill's details.
     */
    private class SkillClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if (v instanceof LinearLayout) {
                // Tapping the skill already selected does nothing, so its comments are not fetched
                // again.
                if (v.isSelected()) {
                    return;
                }
            }

            //所有的都选中setSelected=false ，切换图标
            for (int i = 0; i < mLlMajorSkill.getChildCount(); i++) {
                // Every child of mLlMajorSkill is cast to LinearLayout, which holds because
                // showSkills adds only inflated item layouts.
                LinearLayout childAt = (LinearLayout) mLlMajorSkill.getChildAt(i);
                childAt.setSelected(false);
                for (int j = 0; j < childAt.getChildCount(); j++) {
                    View skillChildAt = childAt.getChildAt(j);
                    skillChildAt.setSelected(false);
                }
            }

            //如果正在播放语音，则先停止
            if (audioPlayer != null && audioPlayer.isPlaying()) {
                audioPlayer.stopPlaying();
                stopVoiceAnimation(mIvPlayVoice);
            }

            //语音置空
            Object audioTag = mIvPlayVoice.getTag();
            // Clears the cached voice path, so the old skill's recording cannot be played after
            // the switch.
            if (audioTag != null) {
                mIvPlayVoice.setTag(null);
            }
            mIvPlayVoice.setBackgroundResource(R.drawable.chat_audio_bg3);

            selectSkillView(v);
            try {
                mLlServiceContent.setVisibility(View.GONE);
                mLlVoiceIntroduceLayout.setVisibility(View.GONE);
                mRlModelTypeListItem.setVisibility(View.GONE);
                mRlServiceDurationItem.setVisibility(View.GONE);
                // The index of the tapped view in the row is also its index in skillsArray, since
                // both were filled in the same order.
                showSkillDetail(skillsArray.getJSONObject(mLlMajorSkill.indexOfChild(v)));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }


    /**
     * Marks the item and each of its direct children as selected, which lets state-based drawables
     * in the item show the chosen look.
     */
    private void selectSkillView(View v) {
        LinearLayout skillItemLayout = (LinearLayout) v;
        v.setSelected(true);
        int layoutChildCount = skillItemLayout.getChildCount();
        LogUtil.log(logTag, "skillSelected: " + layoutChildCount);
        for (int i = 0; i < layoutChildCount; i++) {
            View childAt = skillItemLayout.getChildAt(i);
            childAt.setSelected(true);
        }
    }

    /**
     * Makes this skill current, requests its first comment page, and then fills the video, photos
     * and service sections from the record. The page counter is reset before the fetch, and the
     * fetch post-increments it to 2.
     */
    private void showSkillDetail(JSONObject skill) throws JSONException {
        selectedSkillId = skill.getString("skillid");
        currentCommentPage = 1;

        String keyword = commentAdapter.getKeyword();
        // The count title goes back to 0 only when the keyword really changes to a different
        // skill.
        if (keyword == null || !selectedSkillId.equals(keyword)) {
            commentAdapter.setKeyword(selectedSkillId);
            mTvCommentCount.setText("用户评价(" + 0 + ")");
        }
        ((UserCenterPresenter) presenter).fetchComments(selectedSkillId, currentCommentPage++, UserCenterActivity.this);

        // A skill without a video object hides the video block.
        JSONObject videoJson = skill.optJSONObject("video");//技能的视频播放
        LogUtil.log(logTag, "showCurrentSkillInfo: video:   " + videoJson);
        if (videoJson == null) {
            mLlVideoShow.setVisibility(View.GONE);
        } else {
            String imgUrl = videoJson.getString("picture");
            // Stored under the keyed tag so it does not clash with the plain tag, which holds the
            // video URL.
            mIvVideoPause.setTag(R.id.iv_user_center_video_show, imgUrl);
            ImageLoader.getInstance().load(this, imgUrl, mIvVideoShow, GlideConfiguration.getPicOptions().centerCrop());
            mLlVideoShow.setVisibility(View.VISIBLE);
            // The picture URL is kept under a keyed tag above, and the plain tag holds the video
            // URL; the click handler reads both.
            mIvVideoPause.setTag(videoJson.getString("video"));
        }

        // 照片
        JSONArray skillPhotoArray = skill.optJSONArray("photos");
        // A missing or empty array hides the skill photo section.
        if (skillPhotoArray == null || skillPhotoArray.length() <= 0) {
            mRlSkillPhotoLayout.setVisibility(View.GONE);
        } else {
            mRlSkillPhotoLayout.setVisibility(View.VISIBLE);

            // Every slot is hidden first, then only the first min(slots, photos) are shown and
            // filled. Slots a previous skill used do not keep stale images visible.
            int childCount = mLlSkillPhotoList.getChildCount();
            for (int i = 0; i < childCount; i++) {
                mLlSkillPhotoList.getChildAt(i).setVisibility(View.INVISIBLE);
            }
            if (skillPhotoArray.length() <= childCount) {
                childCount = skillPhotoArray.length();
            }
            for (int i = 0; i < childCount; i++) {
                ImageView childAt = (ImageView) mLlSkillPhotoList.getChildAt(i);
                childAt.setVisibility(View.VISIBLE);
                String imgurl = skillPhotoArray.getString(i);
                ImageLoader.getInstance().load(this, imgurl + GlideConfiguration.buildResizeUrl(150, 150, true),
                        childAt, GlideConfiguration.getDefaultOptions());
                int finalI = i;
                //点击图片事件
                childAt.setOnClickListener(v -> {
                    try {
                        openPhotoViewer(skillPhotoArray, finalI, imgurl);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                });
            }
        }
        //--------------------------------------
        JSONArray content = skill.getJSONArray("content");
        // Each content entry's name is mapped to a type number. Names not listed keep type -1 and
        // match no case below, so they are ignored.
        for (int j = 0; j < content.length(); j++) {
            JSONObject contentJson = content.getJSONObject(j);
            String name = contentJson.getString("name");
            int type = -1;
            switch (name) {
                case "fwnr":
                    type = 0;
                    break;
                case "fwfs":
                    type = 1;
                    break;
                case "fwsj":
                    type = 2;
                    break;

                case "fwjs":
                    type = 3;
                    break;
                case "fwys":
                    type = 4;
                    break;
                case "yyjs":
                    type = 5;
                    break;
                case "jspd":
                    type = 6;
                    break;
                case "mtlx":
                    type = 7;
                    break;
                case "bysc":
                    type = 8;
                    break;
            }
            //服务说明
            switch (type) {
                // The content block is turned on only when this entry is present.
                // SkillClickListener hides it before each switch.
                case 0:// 服务内容
                    mLlServiceContent.setVisibility(View.VISIBLE);
                    mTvServiceContent.setText(contentJson.getString("text"));
                    break;
                case 1:// 服务方式
                    // The chips are cleared even when the value array is empty, so an empty list
                    // leaves no chips shown.
                    mTvServiceModeList.removeAllViews();
                    JSONArray value = contentJson.getJSONArray("value");
                    if (value.length() == 0) {
                        break;
                    }
                    // The tags are joined with trailing commas, the last comma is cut, and the
                    // result is split again. For "A" and "B" that goes "A,B," to "A,B" to
                    // ["A","B"]. A tag that holds a comma becomes two chips.
                    StringBuilder item = new StringBuilder();
                    for (int i = 0; i < value.length(); i++) {
                        item.append(value.getJSONObject(i).getString("tag")).append(',');
                    }
                    String textItem = item.toString();
                    String trimStr = textItem.substring(0, textItem.length() - 1);
                    String[] array = trimStr.split(",");
                    for (String info : array) {
                        // Each chip's width is set after the container is laid out. See
                        // createTagView.
                        TextView textView = createTagView(mTvServiceModeList, array);
                        textView.setText(info);
                        mTvServiceModeList.addView(textView);
                    }
                    break;
                case 2:// 服务时间
                    // The text is comma-separated, and each part becomes one chip.
                    mLlServiceTimeList.removeAllViews();
                    String textTime = contentJson.getString("text");
                    String[] timeArray = textTime.split(",");
                    for (String time : timeArray) {
                        TextView itemView = createTagView(mLlServiceTimeList, timeArray);
                        itemView.setText(time);
                        mLlServiceTimeList.addView(itemView);
                    }
                    break;


                case 3:// 服务介绍
                    mTvServiceIntroduceDescribe.setText(contentJson.getString("value"));
                    break;
                case 4:// 服务优势
                    mTvServiceAdvantageDescribe.setText(contentJson.getString("value"));
                    break;
                case 5:// 语音介绍
                    String voice = contentJson.optString("value");//录制的语音
                    // Only a non-empty value ending in ".amr" shows the voice section. Anything
                    // else leaves it hidden.
                    if (voice != null && !voice.isEmpty() && voice.endsWith(".amr")) {
                        mLlVoiceIntroduceLayout.setVisibility(View.VISIBLE);
                        if (audioPlayer == null) {
                            audioPlayer = new AudioHelper();
                        }
                        // The callback receives a MediaPlayer for the recording. Its duration in
                        // ms, divided by 1000, gives whole seconds, so 65400 ms shows "65s". The
                        // path is stored as the tag on both views, and the voice click reads it
                        // from mIvPlayVoice.
                        audioPlayer.playAsync(voice, mp -> {
                            mTvVoiceDuration.setTag(voice);
                            mIvPlayVoice.setTag(voice);
                            mTvVoiceDuration.setText(mp.getDuration() / 1000 + "s");
                        });
                    }
                    break;
                case 7:// 模特类型
                    mRlModelTypeListItem.setVisibility(View.VISIBLE);
                    showModelTypes(contentJson);
                    break;
                case 8:// 服务时长
                    mRlServiceDurationItem.setVisibility(View.VISIBLE);
                    mTvServiceDuration.setText(contentJson.getString("text"));
                    break;
                case 6:
                    mTvServiceDispatch.setText(contentJson.getString("text"));
                    break;
            }
        }

    }

    /**
     * Splits the comma-separated text into label views. Each gets a distinct id, which
     * RelativeLayout rules need to place views relative to one another. The labels are then placed
     * in a grid.
     */
    private void showModelTypes(JSONObject contentJson) throws JSONException {
        String text = contentJson.getString("text");
        String[] childs = text.split(",");
        List<TextView> items = new ArrayList<>();
        for (int i = 0; i < childs.length; i++) {
            TextView view = createItemView();
            view.setText(childs[i]);
            // The ids run up from the tv_user_center_grade resource id by the index, so they are
            // distinct within this list.
            view.setId(R.id.tv_user_center_grade + i);
            items.add(i, view);
        }
        layoutModelTags(items);
    }

    /**
     * The width is set in a post, after the container has a measured width: containerWidth divided
     * by max(item count, 4). A 600 px row with 3 items gives 150 px each; with 6 items, 100 px.
     */
    private TextView createTagView(LinearLayout container, String[] items) {
        TextView textView = createTextView();
        container.post(() -> {
            int containerWidth = container.getWidth();
            int count = items.length > 4 ? items.length : 4;
            int itemWidth = containerWidth / count;
            textView.setLayoutParams(new LinearLayout.LayoutParams(itemWidth, LinearLayout.LayoutParams.WRAP_CONTENT));
        });
        return textView;
    }

    /**
     * Each label is a quarter of the screen width less 20 px wide, leaving room for four per row.
     */
    private TextView createItemView() {
        TextView textView = createTextView();
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(DisplayUtil.getScreenWidth(this) / 4 - 20,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        textView.setLayoutParams(layoutParams);
        return textView;
    }

    /**
     * The shared base for every chip and label: centred vertically, with the font12 size and
     * colorText colour.
     */
    @NonNull
    private TextView createTextView() {
        TextView textView = new TextView(this);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setTextSize(DimenUtil.getResourceFloat(this, R.dimen.font12));
        textView.setTextColor(ContextCompat.getColor(this, R.color.colorText));
        return textView;
    }


    // 每行4个，依次排列
    private void layoutModelTags(List<TextView> items) {
        // Lays the labels out four per row. Index i % 4 == 0 starts a row at the left, and every
        // other label sits right of the one before it. From the second row on, each label also
        // goes below the label four places earlier, with a 10 px gap. For i = 5, that means right
        // of 4 and below 1.
        mRlModelTypeList.removeAllViews();
        for (int i = 0; i < items.size(); i++) {
            TextView view = items.get(i);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
            if (layoutParams == null) {
                layoutParams = new RelativeLayout.LayoutParams(DisplayUtil.getScreenWidth(this) / 4 - 20,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
            }
            if (i % 4 == 0) {
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_START);
                }

                if (i > 3) {
                    layoutParams.addRule(RelativeLayout.BELOW, items.get(i - 4).getId());
                    layoutParams.topMargin = 10;
                }
            } else {
                layoutParams.addRule(RelativeLayout.RIGHT_OF, items.get(i - 1).getId());
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    layoutParams.addRule(RelativeLayout.END_OF, items.get(i - 1).getId());
                }
                if (i > 3) {
                    layoutParams.addRule(RelativeLayout.BELOW, items.get(i - 4).getId());
                    layoutParams.topMargin = 10;
                }
            }
            view.setLayoutParams(layoutParams);
            mRlModelTypeList.addView(view);
        }
    }


    /**
     * On a successful event, the converted coordinates go into the shared AppConfig.location. A
     * null or failed event changes nothing.
     */
    @Override
    public void onLocationResult(LocationEvent event) {
        if (event != null && event.isSuccess()) {
            AppConfig.location = CoordTransform.reverseTransform(event.getLatitude(), event.getLongitude());
        }
    }

    /**
     * Leaving the page stops playback, resets the animation and drops the player. The cached voice
     * path is cleared too, so after returning the recording has to be loaded again before it can
     * play.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (audioPlayer != null) {
            audioPlayer.stopPlaying();
            stopVoiceAnimation(mIvPlayVoice);
            audioPlayer = null;
        }
        if (mIvPlayVoice != null) {
            Object audioTag = mIvPlayVoice.getTag();
            if (audioTag != null) {
                mIvPlayVoice.setTag(null);
            }
        }
    }

    /**
     * Runs the same path as onCreate: it reads the id again and fetches the home record.
     */
    @Override
    protected void reload() {
        loadUserInfo();
    }

    /**
     * The entry point other screens use. It stores the id under the "userId" key that loadUserInfo
     * reads.
     */
    public static void start(Context context, String userId) {
        Intent intent = new Intent(context, UserCenterActivity.class);
        intent.putExtra("userId", userId);
        context.startActivity(intent);
    }



}
