/*
 * Connects a UserCenterActivity's view fields to the views in its layout and later clears them.
 * The constructor looks up each view by resource id inside the given source view and assigns it to
 * the matching activity field, failing if a view is absent or of the wrong type. unbind sets each
 * of those fields back to null and can succeed only once. The constructor must run before the
 * activity touches these fields, and unbind once the activity is done with them, so that it stops
 * holding the views.
 */
package cn.norrador.app.usercenter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.norrador.app.xintian.R;

import com.andview.refreshview.XRefreshView;

public class UserCenterActivity_ViewBinding implements Unbinder {
  /**
   * The activity whose fields are filled; it stays set from construction until unbind, where null
   * marks the bindings as cleared.
   */
  private UserCenterActivity target;

  /**
   * Must run on the UI thread, as the annotation states; source is the view searched for every id,
   * so all ids below must exist inside it.
   */
  @UiThread
  public UserCenterActivity_ViewBinding(UserCenterActivity target, View source) {
    this.target = target;

    // Each call finds the view with the given id under source and casts it to the class passed
    // last; the quoted text names the field, so a missing view or a type mismatch raises an error
    // that points at that field.
    target.xRefreshView = Utils.findRequiredViewAsType(source, R.id.x_refresh_view_user_center_yueta, "field 'xRefreshView'", XRefreshView.class);
    // The three row containers for the zan, collect and share actions; their icons follow a few
    // lines below and are bound separately.
    target.mLlUserZan = Utils.findRequiredViewAsType(source, R.id.ll_include_user_zan, "field 'mLlUserZan'", LinearLayout.class);
    target.mLlCollect = Utils.findRequiredViewAsType(source, R.id.ll_include_user_collect, "field 'mLlCollect'", LinearLayout.class);
    target.mLlShare = Utils.findRequiredViewAsType(source, R.id.ll_include_user_share, "field 'mLlShare'", LinearLayout.class);
    target.mTvYueTa = Utils.findRequiredViewAsType(source, R.id.tv_include_yueTa, "field 'mTvYueTa'", TextView.class);
    target.mIvZan = Utils.findRequiredViewAsType(source, R.id.iv_include_user_zan, "field 'mIvZan'", ImageView.class);
    target.mIvCollect = Utils.findRequiredViewAsType(source, R.id.iv_include_user_collect, "field 'mIvCollect'", ImageView.class);
    target.mIvShare = Utils.findRequiredViewAsType(source, R.id.iv_include_user_share, "field 'mIvShare'", ImageView.class);
    // Header icons; these fields are assigned before any click handling in the activity can use
    // them.
    target.mIvBack = Utils.findRequiredViewAsType(source, R.id.iv_user_center_back, "field 'mIvBack'", ImageView.class);
    target.mIvGoHome = Utils.findRequiredViewAsType(source, R.id.iv_user_center_go_home, "field 'mIvGoHome'", ImageView.class);
    target.mIvMore = Utils.findRequiredViewAsType(source, R.id.iv_user_center_more, "field 'mIvMore'", ImageView.class);
    // Profile text views for nickname, sex, vip, location and distance, then the avatar image and
    // the edit-info text.
    target.mTvNickname = Utils.findRequiredViewAsType(source, R.id.tv_user_center_nickname, "field 'mTvNickname'", TextView.class);
    target.mTvSex = Utils.findRequiredViewAsType(source, R.id.tv_user_center_sex, "field 'mTvSex'", TextView.class);
    target.mTvVip = Utils.findRequiredViewAsType(source, R.id.tv_user_center_vip, "field 'mTvVip'", TextView.class);
    target.mTvLocation = Utils.findRequiredViewAsType(source, R.id.tv_user_center_location, "field 'mTvLocation'", TextView.class);
    target.mTvDistance = Utils.findRequiredViewAsType(source, R.id.tv_user_center_distance, "field 'mTvDistance'", TextView.class);
    target.mIvUserAvtar = Utils.findRequiredViewAsType(source, R.id.iv_user_center_avtar, "field 'mIvUserAvtar'", ImageView.class);
    target.mTvEditInfo = Utils.findRequiredViewAsType(source, R.id.tv_user_center_edit_info, "field 'mTvEditInfo'", TextView.class);
    // Bound as a TextView despite the field's prefix; the cast class must match the field's
    // declared type in UserCenterActivity, so changing one requires changing the other.
    target.mIvAlbumMore = Utils.findRequiredViewAsType(source, R.id.tv_user_personal_album_more, "field 'mIvAlbumMore'", TextView.class);
    target.mLlPhotoAlbum = Utils.findRequiredViewAsType(source, R.id.ll_user_center_photo_album, "field 'mLlPhotoAlbum'", LinearLayout.class);
    target.mLlMajorSkill = Utils.findRequiredViewAsType(source, R.id.ll_user_center_major_skill, "field 'mLlMajorSkill'", LinearLayout.class);
    // Video pause and show views and their container.
    target.mIvVideoPause = Utils.findRequiredViewAsType(source, R.id.iv_user_center_video_pause, "field 'mIvVideoPause'", ImageView.class);
    target.mIvVideoShow = Utils.findRequiredViewAsType(source, R.id.iv_user_center_video_show, "field 'mIvVideoShow'", ImageView.class);
    target.mLlVideoShow = Utils.findRequiredViewAsType(source, R.id.ll_user_center_video_show, "field 'mLlVideoShow'", LinearLayout.class);
    target.mLlPersonalAuth = Utils.findRequiredViewAsType(source, R.id.ll_user_center_personal_auth, "field 'mLlPersonalAuth'", LinearLayout.class);
    // Service info section: the show icon, the content row and text, then the introduce title and
    // its description.
    target.mIvServiceInfoShow = Utils.findRequiredViewAsType(source, R.id.iv_user_center_service_info_show, "field 'mIvServiceInfoShow'", ImageView.class);
    target.mLlServiceContent = Utils.findRequiredViewAsType(source, R.id.ll_service_content_item, "field 'mLlServiceContent'", LinearLayout.class);
    target.mTvServiceContent = Utils.findRequiredViewAsType(source, R.id.tv_service_content_details, "field 'mTvServiceContent'", TextView.class);
    target.mTvServiceIntroduce = Utils.findRequiredViewAsType(source, R.id.tv_service_introduce, "field 'mTvServiceIntroduce'", TextView.class);
    target.mTvServiceIntroduceDescribe = Utils.findRequiredViewAsType(source, R.id.tv_service_introduce_describe, "field 'mTvServiceIntroduceDescribe'", TextView.class);
    target.mTvServiceMode = Utils.findRequiredViewAsType(source, R.id.tv_service_mode, "field 'mTvServiceMode'", TextView.class);
    // This field is cast to LinearLayout and comes from an ll_ id, so the layout must keep that id
    // on a LinearLayout or binding fails.
    target.mTvServiceModeList = Utils.findRequiredViewAsType(source, R.id.ll_service_mode_list, "field 'mTvServiceModeList'", LinearLayout.class);
    target.mTvServiceTime = Utils.findRequiredViewAsType(source, R.id.tv_service_time, "field 'mTvServiceTime'", TextView.class);
    target.mLlServiceTimeList = Utils.findRequiredViewAsType(source, R.id.ll_service_time_list, "field 'mLlServiceTimeList'", LinearLayout.class);
    // Voice introduce text and the layout that holds the playback controls.
    target.mTvVoiceIntroduce = Utils.findRequiredViewAsType(source, R.id.tv_voice_introduce, "field 'mTvVoiceIntroduce'", TextView.class);
    target.mRlVoicePlayLayout = Utils.findRequiredViewAsType(source, R.id.rl_voice_play_layout, "field 'mRlVoicePlayLayout'", RelativeLayout.class);
    target.mTvServiceAdvantage = Utils.findRequiredViewAsType(source, R.id.tv_service_advantage, "field 'mTvServiceAdvantage'", TextView.class);
    target.mTvServiceAdvantageDescribe = Utils.findRequiredViewAsType(source, R.id.tv_service_advantage_describe, "field 'mTvServiceAdvantageDescribe'", TextView.class);
    target.mTvServiceDispatch = Utils.findRequiredViewAsType(source, R.id.tv_service_dispatch_details, "field 'mTvServiceDispatch'", TextView.class);
    // Duration row and text, then the model type row and its details container, each bound as a
    // RelativeLayout.
    target.mRlServiceDurationItem = Utils.findRequiredViewAsType(source, R.id.rl_service_duration_item, "field 'mRlServiceDurationItem'", RelativeLayout.class);
    target.mTvServiceDuration = Utils.findRequiredViewAsType(source, R.id.tv_service_duration_details, "field 'mTvServiceDuration'", TextView.class);
    target.mRlModelTypeListItem = Utils.findRequiredViewAsType(source, R.id.rl_service_model_type_list, "field 'mRlModelTypeListItem'", RelativeLayout.class);
    target.mRlModelTypeList = Utils.findRequiredViewAsType(source, R.id.rl_service_model_type_list_details, "field 'mRlModelTypeList'", RelativeLayout.class);
    // Comment count text, the included service info layout and the grade container.
    target.mTvCommentCount = Utils.findRequiredViewAsType(source, R.id.tv_user_comment_count, "field 'mTvCommentCount'", TextView.class);
    target.mLlServiceInfoLayout = Utils.findRequiredViewAsType(source, R.id.include_service_info_layout, "field 'mLlServiceInfoLayout'", LinearLayout.class);
    target.mLlUserGrade = Utils.findRequiredViewAsType(source, R.id.ll_user_center_grade, "field 'mLlUserGrade'", LinearLayout.class);
    // The comment list is bound as a RecyclerView; this binding only finds the view.
    target.mRcCommentList = Utils.findRequiredViewAsType(source, R.id.rc_user_comment_item_list, "field 'mRcCommentList'", RecyclerView.class);
    target.mLlVoiceIntroduceLayout = Utils.findRequiredViewAsType(source, R.id.ll_voice_introduce, "field 'mLlVoiceIntroduceLayout'", LinearLayout.class);
    target.mIvPlayVoice = Utils.findRequiredViewAsType(source, R.id.iv_service_info_play_voice, "field 'mIvPlayVoice'", ImageView.class);
    target.mTvVoiceDuration = Utils.findRequiredViewAsType(source, R.id.tv_service_info_voice_duration, "field 'mTvVoiceDuration'", TextView.class);
    // Visit count text and the container for the visit list.
    target.mTvVisitNum = Utils.findRequiredViewAsType(source, R.id.tv_user_center_visitnum, "field 'mTvVisitNum'", TextView.class);
    target.mLlVisitList = Utils.findRequiredViewAsType(source, R.id.ll_user_center_visit_list, "field 'mLlVisitList'", LinearLayout.class);
    target.mIvUserCommentArrRight = Utils.findRequiredViewAsType(source, R.id.iv_user_comment_arr_right, "field 'mIvUserCommentArrRight'", ImageView.class);
    target.mLlGradeLayout = Utils.findRequiredViewAsType(source, R.id.ll_user_center_grade_info_list, "field 'mLlGradeLayout'", LinearLayout.class);
    // Overall score and grade texts.
    target.mTvSynthesizeScore = Utils.findRequiredViewAsType(source, R.id.tv_user_center_synthesize_score, "field 'mTvSynthesizeScore'", TextView.class);
    target.mTvSynthesizeGrade = Utils.findRequiredViewAsType(source, R.id.tv_user_center_synthesize_grade, "field 'mTvSynthesizeGrade'", TextView.class);
    // The id carries an ll_ prefix but the view is cast to RelativeLayout, so the layout must
    // declare that id on a RelativeLayout or a subclass of it.
    target.mRlSkillPhotoLayout = Utils.findRequiredViewAsType(source, R.id.ll_skill_photo_album_layout, "field 'mRlSkillPhotoLayout'", RelativeLayout.class);
    target.mLlSkillPhotoList = Utils.findRequiredViewAsType(source, R.id.ll_user_center_skill_photo_album, "field 'mLlSkillPhotoList'", LinearLayout.class);
    target.mTvSkillAlbumMore = Utils.findRequiredViewAsType(source, R.id.tv_user_skill_album_more, "field 'mTvSkillAlbumMore'", TextView.class);
    // Bound last; the scroll view is cast to NestedScrollView and must be declared as one in the
    // layout.
    target.mScrollView = Utils.findRequiredViewAsType(source, R.id.sv_llllll, "field 'mScrollView'", NestedScrollView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Reads target into a local so the field can be nulled before the view fields are cleared.
    UserCenterActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling the binding's own reference first makes the check above throw on any later call.
    this.target = null;

    // Each view field on the activity is set to null so the activity no longer references the view
    // tree; the fields cleared here must match the ones assigned in the constructor.
    target.xRefreshView = null;
    target.mLlUserZan = null;
    target.mLlCollect = null;
    target.mLlShare = null;
    target.mTvYueTa = null;
    target.mIvZan = null;
    target.mIvCollect = null;
    target.mIvShare = null;
    target.mIvBack = null;
    target.mIvGoHome = null;
    target.mIvMore = null;
    target.mTvNickname = null;
    target.mTvSex = null;
    target.mTvVip = null;
    target.mTvLocation = null;
    target.mTvDistance = null;
    target.mIvUserAvtar = null;
    target.mTvEditInfo = null;
    target.mIvAlbumMore = null;
    target.mLlPhotoAlbum = null;
    target.mLlMajorSkill = null;
    target.mIvVideoPause = null;
    target.mIvVideoShow = null;
    target.mLlVideoShow = null;
    target.mLlPersonalAuth = null;
    target.mIvServiceInfoShow = null;
    target.mLlServiceContent = null;
    target.mTvServiceContent = null;
    target.mTvServiceIntroduce = null;
    target.mTvServiceIntroduceDescribe = null;
    target.mTvServiceMode = null;
    target.mTvServiceModeList = null;
    target.mTvServiceTime = null;
    target.mLlServiceTimeList = null;
    target.mTvVoiceIntroduce = null;
    target.mRlVoicePlayLayout = null;
    target.mTvServiceAdvantage = null;
    target.mTvServiceAdvantageDescribe = null;
    target.mTvServiceDispatch = null;
    target.mRlServiceDurationItem = null;
    target.mTvServiceDuration = null;
    target.mRlModelTypeListItem = null;
    target.mRlModelTypeList = null;
    target.mTvCommentCount = null;
    target.mLlServiceInfoLayout = null;
    target.mLlUserGrade = null;
    target.mRcCommentList = null;
    target.mLlVoiceIntroduceLayout = null;
    target.mIvPlayVoice = null;
    target.mTvVoiceDuration = null;
    target.mTvVisitNum = null;
    target.mLlVisitList = null;
    target.mIvUserCommentArrRight = null;
    target.mLlGradeLayout = null;
    target.mTvSynthesizeScore = null;
    target.mTvSynthesizeGrade = null;
    target.mRlSkillPhotoLayout = null;
    target.mLlSkillPhotoList = null;
    target.mTvSkillAlbumMore = null;
    // Last field cleared; any field added to the constructor needs a matching null assignment
    // here.
    target.mScrollView = null;
  }
}
