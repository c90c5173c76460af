/*
 * Requests a page of nearby records from the server, turns each record into a list-item bean, and
 * posts the result on the event bus instead of returning it. requestNearbyDynamicList checks the
 * network and the location, sends the request with the caller's params and keeps that map. Its
 * async callback parses the JSON, stores the server's page counters, and converts records through
 * buildSkillBean or buildDynamicBean; both pick a layout code through resolveTypeCode.
 * loadNextPage resends the kept map with pageNum advanced, and does nothing until a response has
 * set the counters. Results reach subscribers as GET_NEARBY_DYNAMIC_LIST events tagged with the
 * activity's class, and the checked failures post a null list.
 */
package cn.norrador.app.favorite.nearby;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import cn.norrador.app.AppConfig;
import cn.norrador.app.dto.ServiceListDto;
import cn.norrador.app.dto.ServiceListResult;
import cn.norrador.app.main.model.bean.UserServiceBaseBean;
import cn.norrador.app.mvp.model.base.ContextModel;
import cn.norrador.app.util.BeanConvertUtil;
import cn.norrador.app.util.ListUtil;
import cn.norrador.app.util.Logger;
import cn.norrador.app.util.SslUtils;
import cn.norrador.app.util.StringCallback;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.mcxtzhang.commonadapter.rv.mul.IMulTypeHelper;
import com.netease.nim.uikit.event.Event;
import com.netease.nim.uikit.event.EventBusUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class NearbyDynamicPresenter extends ContextModel {
    /**
     * Total pages and the last page received, both taken from the server's response. Both stay 0
     * until a response arrives, so a loadNextPage call before then returns false without sending
     * anything.
     */
    private int pageCount;
    private int currentPage;
    /**
     * The map from the latest requestNearbyDynamicList call, held by reference; loadNextPage
     * writes pageNum into this same map and sends it again.
     */
    private Map<String, String> params;
    // The follow list unless a caller pages another list of the same shape (the classification screen).
    private String url = "https://api.example/friends/user/getUserFollowListPage.do?";

    public NearbyDynamicPresenter(Context context) {
        super(context);
    }

    /**
     * Pages the given endpoint instead of the default, and its response must parse as the same
     * ServiceListResult shape.
     */
    public NearbyDynamicPresenter(Context context, String url) {
        super(context);
        this.url = url;
    }

    /**
     * Requests the page after currentPage while one remains: at currentPage 2 of pageCount 5 it
     * sets pageNum to "3" and sends. At 5 of 5 it returns false with no request. The pageNum entry
     * is written into the caller's own map and stays there afterwards.
     */
    public boolean loadNextPage(final Activity activity) {
        if (currentPage < pageCount) {
            params.put("pageNum", (currentPage + 1) + "");
            return requestNearbyDynamicList(activity, params);
        }
        return false;
    }

    /**
     * Returns true once the request is sent and false when it is skipped; the list itself arrives
     * later as an event. Both early exits post a null-list event, so subscribers also hear about
     * skipped requests.
     */
    public boolean requestNearbyDynamicList(final Activity activity, Map<String, String> params) {
        if (!AppConfig.isNetworkConnected) {
            Logger.debug("网络不可用");
            EventBusUtil.sendEvent(new Event<List<IMulTypeHelper>>("GET_NEARBY_DYNAMIC_LIST", activity.getClass(), null));
            return false;
        }

        // A latitude or a longitude of exactly 0 counts as no fix, the same as a null location.
        if (AppConfig.location == null || AppConfig.location.longitude == 0
                || AppConfig.location.latitude == 0) {
            Logger.debug("位置不可用");
            EventBusUtil.sendEvent(new Event<List<IMulTypeHelper>>("GET_NEARBY_DYNAMIC_LIST", activity.getClass(), null));
            return false;
        }

        // Stored before sending so that loadNextPage can resend it with the next pageNum.
        this.params = params;
        // Sends the location as "latitude,longitude" (31.2 and 121.5 give "31.2,121.5"), a fixed
        // page size of 20, and then the caller's params.
        SslUtils.defaultHeaders().url(url)
                .addParam("location", AppConfig.location.latitude + "," + AppConfig.location.longitude)
                .addParam("pageSize", "20")
                .putAllParams(params)
                .build()
                .execute(new StringCallback() {

                    @Override
                    public void onResponse(String response, int id) {
                        parseResponse(response, id);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        e.printStackTrace();
                        EventBusUtil.sendEvent(new Event<List<IMulTypeHelper>>("GET_NEARBY_DYNAMIC_LIST", activity.getClass(), null));
                    }

                    // Only JsonSyntaxException is caught here. Any other exception thrown while
                    // building beans leaves the callback without posting an event.
                    public void parseResponse(String json, int id) {
                        try {
                            List<IMulTypeHelper> dataList = new ArrayList<>();
                            ServiceListResult result = new Gson().fromJson(json, ServiceListResult.class);
                            // The list is built only when ret is "000". Any other ret posts a
                            // null list.
                            if (result != null && "000".equals(result.getRet())) {
                                ServiceListDto data = result.getData();
                                // A ret of "000" whose data or recordList is null still reaches
                                // the send below, and it posts an empty, non-null list.
                                if (data != null) {
                                    List<ServiceListDto.Record> recordList = data.getRecordList();
                                    if (recordList != null) {
                                        try {
                                            // The server's paging values replace the local ones,
                                            // so currentPage advances only when a page arrives.
                                            // Integer.valueOf throws on null or
                                            // non-numeric text.
                                            pageCount = Integer.valueOf(data.getPageCount());
                                            currentPage = Integer.valueOf(data.getCurrentPage());
                                        } catch (Exception e) {
                                            // Falling back to page 1 of 1 makes loadNextPage
                                            // return false, so paging stops after an unreadable
                                            // counter.
                                            pageCount = 1;
                                            currentPage = 1;
                                        }

                                        // Records with a null or empty type are skipped and add
                                        // nothing to the list.
                                        for (ServiceListDto.Record record : recordList) {
                                            String type = record.getType();
                                            if (!TextUtils.isEmpty(type)) {
                                                // Type "1" is a skill card. A record without objdata
                                                // goes through buildSkillBean with isFavSkill true,
                                                // which ignores the photo count when choosing the
                                                // layout.
                                                if (type.equals("1")) {
                                                    IMulTypeHelper userBean;
                                                    if (record.getObjdata() == null) {
                                                        userBean = buildSkillBean(activity, record, true, true);
                                                    } else {
                                                        userBean = buildSkillBean(activity, record, false, true);
                                                    }
                                                    if (userBean != null) dataList.add(userBean);
                                                } else {
                                                    // Every other non-empty type reads objdata, so those
                                                    // records need it set. Type "2" splits the picture
                                                    // field on commas into a picture list. Any other
                                                    // type becomes a video, with the picture field as
                                                    // its cover.
                                                    String content = record.getObjdata().getDescription();
                                                    ServiceListDto.Video video = null;
                                                    List<String> pictures = null;
                                                    if (type.equals("2")) {
                                                        pictures = ListUtil.splitToList(record.getObjdata().getPicture(), ",");
                                                    } else {
                                                        video = new ServiceListDto.Video();
                                                        video.setPicture(record.getObjdata().getPicture());
                                                        video.setVideo(record.getObjdata().getVideo());
                                                    }
                                                    IMulTypeHelper userBean = buildDynamicBean(activity, record, content, video, pictures);
                                                    if (userBean != null) dataList.add(userBean);
                                                }
                                            }
                                        }
                                    }
                                }
                                // Sent even when no record converted. Subscribers get an empty
                                // list for a valid empty page, and null only for failures and for
                                // a ret other than "000".
                                EventBusUtil.sendEvent(new Event<>("GET_NEARBY_DYNAMIC_LIST", activity.getClass(), dataList));
                            } else {
                                EventBusUtil.sendEvent(new Event<List<IMulTypeHelper>>("GET_NEARBY_DYNAMIC_LIST", activity.getClass(), null));
                            }
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                            EventBusUtil.sendEvent(new Event<List<IMulTypeHelper>>("GET_NEARBY_DYNAMIC_LIST", activity.getClass(), null));
                        }
                    }
                });
        return true;
    }

    /**
     * Passes the skill's fields to resolveTypeCode. With isFavSkill the photo list is dropped, so
     * the result is 41/42 with a video or 51/52 without one; three photos and no yyjs give 51
     * instead of 31.
     */
    private int resolveSkillType(ServiceListDto.Skills skills, boolean isFavSkill) {
        boolean hasYyjs = !TextUtils.isEmpty(skills.getYyjs());
        boolean hasVideo = skills.getVideo() != null;
        List<String> pictures = skills.getPhotos();
        // 忽略图片数量
        if (isFavSkill) pictures = null;

        return resolveTypeCode(hasYyjs, hasVideo, pictures);
    }

    /**
     * Maps content to a two-digit layout code. The tens digit is 4 for a video, otherwise 1, 2 or
     * 3 for one, two, or three or more pictures, and 5 for none. The units digit is 2 when yyjs is
     * non-empty and 1 otherwise. A video outranks pictures: a video plus two pictures without yyjs
     * gives 41. A null or empty list counts as zero pictures.
     */
    private int resolveTypeCode(boolean hasYyjs, boolean hasVideo, List<String> pictures) {
        int num = pictures != null && pictures.size() > 0 ? pictures.size() : 0;
        if (hasVideo) {//视频
            if (!hasYyjs) return 41;
            else return 42;
        } else {
            switch (num) {
                case 0: //文字
                    if (!hasYyjs) return 51;
                    else return 52;
                case 1://一张图
                    if (!hasYyjs) return 11;
                    else return 12;
                case 2://两张图
                    if (!hasYyjs) return 21;
                    else return 22;
                default://三张图或以上
                    if (!hasYyjs) return 31;
                    else return 32;
            }
        }
    }

    /**
     * Returns null when skills or its category is missing, and the caller then drops the record.
     * The card takes the category title and fwjs text. getSendtimetag() is passed only when
     * isAllowFollow is true (otherwise an empty string), and both calls here pass true.
     */
    private IMulTypeHelper buildSkillBean(Activity activity, ServiceListDto.Record record,
                                       boolean isFavSkill, boolean isAllowFollow) {
        ServiceListDto.Skills skills = record.getSkills();
        String yyjs = null;
        String videoCoverUrl = null;
        String videoUrl = null;
        List<String> photos = null;

        if (skills == null) return null;

        ServiceListDto.Category category = skills.getCategory();
        if (category == null) return null;

        UserServiceBaseBean baseBean = BeanConvertUtil.buildActivityUserBean((FragmentActivity) activity,
                record, category.getTitle(), skills.getFwjs(), isAllowFollow ? record.getSendtimetag() : "", true, false);

        // The code string handed on matches typeCode, and each case fills only the fields its
        // layout uses. yyjs stays null for all the codes ending in 1.
        int typeCode = resolveSkillType(skills, isFavSkill);
        switch (typeCode) {
            case 11://无运营介绍+一张图
                photos = skills.getPhotos();
                return BeanConvertUtil.convertUserServiceBean(baseBean, "11",
                        yyjs, photos, videoCoverUrl, videoUrl);
            case 12://运营介绍+一张图
                yyjs = skills.getYyjs();
                photos = skills.getPhotos();
                return BeanConvertUtil.convertUserServiceBean(baseBean, "12",
                        yyjs, photos, videoCoverUrl, videoUrl);
            case 21://无运营介绍+两张图
                photos = skills.getPhotos();
                return BeanConvertUtil.convertUserServiceBean(baseBean, "21",
                        yyjs, photos, videoCoverUrl, videoUrl);
            case 22://运营介绍+两张图
                yyjs = skills.getYyjs();
                photos = skills.getPhotos();
                return BeanConvertUtil.convertUserServiceBean(baseBean, "22",
                        yyjs, photos, videoCoverUrl, videoUrl);
            case 31: //无运营介绍+三张图或以上
                photos = skills.getPhotos();
                return BeanConvertUtil.convertUserServiceBean(baseBean, "31",
                        yyjs, photos, videoCoverUrl, videoUrl);
            case 32: //运营介绍+三张图或以上
                yyjs = skills.getYyjs();
                photos = skills.getPhotos();
                return BeanConvertUtil.convertUserServiceBean(baseBean, "32",
                        yyjs, photos, videoCoverUrl, videoUrl);
            // getVideo() is non-null here, because resolveTypeCode returns 41 or 42 only when
            // hasVideo was true.
            case 41: //无运营介绍+视频
                photos = skills.getPhotos();
                videoCoverUrl = skills.getVideo().getPicture();
                videoUrl = skills.getVideo().getVideo();
                return BeanConvertUtil.convertUserServiceBean(baseBean, "41",
                        yyjs, photos, videoCoverUrl, videoUrl);
            case 42://运营介绍+视频
                yyjs = skills.getYyjs();
                photos = skills.getPhotos();
                videoCoverUrl = skills.getVideo().getPicture();
                videoUrl = skills.getVideo().getVideo();
                return BeanConvertUtil.convertUserServiceBean(baseBean, "42",
                        yyjs, photos, videoCoverUrl, videoUrl);
            case 51://无运营介绍+无图
                return BeanConvertUtil.convertUserServiceBean(baseBean, "51",
                        yyjs, photos, videoCoverUrl, videoUrl);
            case 52://运营介绍+无图
                yyjs = skills.getYyjs();
                return BeanConvertUtil.convertUserServiceBean(baseBean, "52",
                        yyjs, photos, videoCoverUrl, videoUrl);

        }
        // Not reached for codes from resolveTypeCode, which returns only the ten values handled
        // above.
        return null;
    }

    /**
     * Builds a picture or video post card from the content, video and pictures the caller took
     * from objdata. Unlike buildSkillBean, it still builds a card when skills or category is
     * absent, using an empty title and no yyjs.
     */
    private IMulTypeHelper buildDynamicBean(Activity activity, ServiceListDto.Record record,
                                         String content, ServiceListDto.Video video, List<String> pictures) {
        ServiceListDto.Skills skills = record.getSkills();
        String yyjs = "";
        String videoCoverUrl = null;
        String videoUrl = null;
        boolean hasYyjs = false, hasVideo = false;
        String title = "";

        if (skills != null) {
            yyjs = skills.getYyjs();
            hasYyjs = !TextUtils.isEmpty(yyjs);
            ServiceListDto.Category category = skills.getCategory();
            if (category != null) {
                title = category.getTitle();
            }
        }

        // Records of type "2" arrive with video null and get a picture or text code. Other types
        // arrive with a video and always get 41 or 42.
        if (video != null) {
            hasVideo = true;
        }

        // The objdata description becomes the card text, and getSendtimetag() is always passed
        // here, with no isAllowFollow switch as in the skill path.
        UserServiceBaseBean baseBean = BeanConvertUtil.buildActivityUserBean((FragmentActivity) activity,
                record, title, content, record.getSendtimetag(), true, false);

        int typeCode = resolveTypeCode(hasYyjs, hasVideo, pictures);
        switch (typeCode) {
            // Codes without yyjs pass null for it, and the text-only codes 51 and 52 pass no
            // pictures.
            case 11://无运营介绍+一张图
                return BeanConvertUtil.convertUserServiceBean(baseBean, "11",
                        null, pictures, videoCoverUrl, videoUrl);
            case 12://运营介绍+一张图
                return BeanConvertUtil.convertUserServiceBean(baseBean, "12",
                        yyjs, pictures, videoCoverUrl, videoUrl);
            case 21://无运营介绍+两张图
                return BeanConvertUtil.convertUserServiceBean(baseBean, "21",
                        null, pictures, videoCoverUrl, videoUrl);
            case 22:    //运营介绍+两张图
                return BeanConvertUtil.convertUserServiceBean(baseBean, "22",
                        yyjs, pictures, videoCoverUrl, videoUrl);
            case 31: //无运营介绍+三张图或以上
                return BeanConvertUtil.convertUserServiceBean(baseBean, "31",
                        null, pictures, videoCoverUrl, videoUrl);
            case 32: //运营介绍+三张图或以上
                return BeanConvertUtil.convertUserServiceBean(baseBean, "32",
                        yyjs, pictures, videoCoverUrl, videoUrl);
            case 41: //无运营介绍+视频
                if (video != null) {
                    videoCoverUrl = video.getPicture();
                    videoUrl = video.getVideo();
                    return BeanConvertUtil.convertUserServiceBean(baseBean, "41",
                            null, pictures, videoCoverUrl, videoUrl);
                } else {
                    return null;
                }

            case 42://运营介绍+视频
                if (video != null) {
                    videoCoverUrl = video.getPicture();
                    videoUrl = video.getVideo();
                    return BeanConvertUtil.convertUserServiceBean(baseBean, "42",
                            yyjs, pictures, videoCoverUrl, videoUrl);
                } else {
                    return null;
                }

            case 51://无运营介绍+无图
                return BeanConvertUtil.convertUserServiceBean(baseBean, "51",
                        null, null, videoCoverUrl, videoUrl);
            case 52://运营介绍+无图
                return BeanConvertUtil.convertUserServiceBean(baseBean, "52",
                        yyjs, null, videoCoverUrl, videoUrl);

        }
        return null;
    }

}
