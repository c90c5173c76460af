/*
 * Fetches the main screens' remote data and turns it into event-bus messages. Each public load
 * method checks AppConfig.isNetworkConnected, and for location-based lists also checks for a
 * non-zero AppConfig.location, before sending one HTTPS request built from
 * SslUtils.defaultHeaders(). Its async callback parses the JSON with Gson into DTOs, converts them
 * to view beans and posts an Event that carries a fixed name, the requesting Fragment or Activity
 * class, and a payload that is null on failure. The returned boolean only says whether a request
 * was sent. Paged lists keep their current page and page count in instance fields written by
 * callbacks, so the load-more methods can advance only after a first page has come back.
 * buildServiceItem and buildDynamicItem map each record to a two-digit view type that decides
 * which media fields reach the adapter bean.
 */
package cn.norrador.app.main.model;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import cn.norrador.app.AppConfig;
import cn.norrador.app.MainApp;
import cn.norrador.app.dto.ActResult;
import cn.norrador.app.dto.BaseUserInfoDto;
import cn.norrador.app.dto.BaseUserInfoResult;
import cn.norrador.app.dto.FUserIDAlbumListPageDto;
import cn.norrador.app.dto.FUserIDAlbumListPageResult;
import cn.norrador.app.dto.GetUserBalanceDto;
import cn.norrador.app.dto.GetUserBalanceResult;
import cn.norrador.app.dto.GetUserOrderNumDto;
import cn.norrador.app.dto.GetUserOrderNumResult;
import cn.norrador.app.dto.GetUserSkillListDto;
import cn.norrador.app.dto.GetUserSkillListResult;
import cn.norrador.app.dto.HotMeetingDto;
import cn.norrador.app.dto.HotMeetingListResult;
import cn.norrador.app.dto.NoticeListResult;
import cn.norrador.app.dto.ServiceListDto;
import cn.norrador.app.dto.ServiceListResult;
import cn.norrador.app.dto.SkillCategoryListDto;
import cn.norrador.app.dto.SkillCategoryListResult;
import cn.norrador.app.dto.SkillOrderListDto;
import cn.norrador.app.dto.SkillOrderListResult;
import cn.norrador.app.dto.SystemNoticeListDto;
import cn.norrador.app.dto.SystemNoticeListResult;
import cn.norrador.app.dto.UserNavigationBarResult;
import cn.norrador.app.dto.base.ClassResult;
import cn.norrador.app.main.BatchInvitationActivity;
import cn.norrador.app.main.model.bean.HotMeetingBean;
import cn.norrador.app.main.model.bean.MySkillScreenInfo;
import cn.norrador.app.main.model.bean.OrderBaseBean;
import cn.norrador.app.main.model.bean.UserServiceBaseBean;
import cn.norrador.app.main.model.header.GridHeader;
import cn.norrador.app.main.model.header.ViewPagerHeader;
import cn.norrador.app.mvp.model.base.ContextModel;
import cn.norrador.app.util.BeanConvertUtil;
import cn.norrador.app.util.ListUtil;
import cn.norrador.app.util.Logger;
import cn.norrador.app.util.PreferenceUtil;
import cn.norrador.app.util.SslUtils;
import cn.norrador.app.util.StringCallback;
import cn.norrador.app.util.ToastUtils;
import cn.norrador.app.util.UrlCodec;

import com.amap.api.maps2d.model.LatLng;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.mcxtzhang.commonadapter.rv.mul.IMulTypeHelper;
import com.netease.nim.uikit.event.Event;
import com.netease.nim.uikit.event.EventBusUtil;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Extends ContextModel, whose getContext() supplies the Context used for the preference writes in
 * loadSkillCategories. The paging state below lives on the instance, so load-more calls only
 * advance on the same instance that loaded the earlier pages.
 */
public class MainDataModel extends ContextModel {
    /**
     * Page count and current page of the home service list. Both stay 0 until loadServicePage's
     * first parsed response, so loadMoreServices sends nothing before then. A non-numeric count or
     * page resets both to 1.
     */
    private int servicePageCount;
    private int servicePage;
    /**
     * The same pair for the nearby dynamic list. It is written only when a response carries a
     * record list.
     */
    private int dynamicPageCount;
    private int dynamicPage;
    /**
     * The filter map last sent by loadDynamicPage, kept so loadMoreDynamics can resend it with the
     * next pageNum. It is the caller's own map object, so the pageNum put in loadMoreDynamics also
     * changes the caller's map.
     */
    private Map<String, String> dynamicParams;

    /**
     * Paging pairs for skill orders with status "1", "2" and "3". The fragment and activity order
     * loaders write the same fields, so a page loaded through one loader counts for the other as
     * well.
     */
    private int orderPageCount1;
    private int orderPage1;

    private int orderPageCount2;
    private int orderPage2;

    private int orderPageCount3;
    private int orderPage3;

    public MainDataModel(Context context) {
        super(context);
    }

    /**
     * Uploads the current position only when the network flag is set, a session id exists and both
     * coordinates are non-zero. In every other case, and on any response or error, it only logs;
     * callers get no event and no return value.
     */
    public void saveLocation() {
        String msg = "";
        if (AppConfig.isNetworkConnected) {
            if (!TextUtils.isEmpty(MainApp.getInstance().getSessionId())) {
                LatLng latLng = AppConfig.location;
                // A coordinate of exactly 0 is treated as no fix, so a position lying exactly on
                // the equator or the prime meridian is never sent.
                if (latLng != null && latLng.longitude != 0 && latLng.latitude != 0) {
                    StringCallback callback = new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            e.printStackTrace();
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            Logger.debug(response);
                        }
                    };
                    // Latitude comes first in the location parameter: latitude 31.2 and longitude
                    // 121.5 are sent as "31.2,121.5".
                    SslUtils.defaultHeaders()
                            .url("https://server.example/friends/sync/saveLocation.do?")
                            .addParams("location", latLng.latitude + "," + latLng.longitude)
                            .build().execute(callback);
                } else {
                    Logger.debug(msg);
                }
            } else {
                Logger.debug(msg);
            }
        } else {
            Logger.debug(msg);
        }
    }

    /**
     * Fetches the activity banners (types=1) for the pager header. Offline, it posts GET_ACT_LIST
     * with null and returns false. Otherwise it returns true, and the callback later posts either
     * the decoded list or null.
     */
    public boolean loadActivityList(final Fragment fragment) {
        if (!AppConfig.isNetworkConnected) {
            Logger.debug("");
            // The null payload gives the fragment the same signal as a failed request, so one
            // handler covers both offline and error.
            EventBusUtil.sendEvent(new Event("GET_ACT_LIST", fragment.getClass(), null));
            return false;
        }

        StringCallback callback = new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                e.printStackTrace();
                EventBusUtil.sendEvent(new Event("GET_ACT_LIST", fragment.getClass(), null));
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    Gson gson = new Gson();
                    ActResult result = gson.fromJson(response, ActResult.class);
                    if (result != null) {
                        List<ViewPagerHeader.ACTBean> data = result.getData();
                        // Only a non-empty list is posted. Each item's parameter is decoded in
                        // place before the whole list goes out.
                        if (data != null && data.size() > 0) {
                            for (ViewPagerHeader.ACTBean item : data) {
                                String content = item.getParameter();
                                try {
                                    // A percent sign not followed by two hex digits is first
                                    // escaped to %25, so URLDecoder does not reject it. Every %
                                    // left in the decoded text then becomes a backslash before
                                    // UrlCodec.decode runs. For example "a%2Cb 5%" becomes "a%2Cb
                                    // 5%25", decodes to "a,b 5%", and reaches UrlCodec.decode as
                                    // "a,b 5\".
                                    String result1 = UrlCodec.decode(URLDecoder.decode(content.replaceAll("%(?![0-9a-fA-F]{2})", "%25"), "UTF-8").replace("%", "\\"));
                                    item.setParameter(result1);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            EventBusUtil.sendEvent(new Event("GET_ACT_LIST", fragment.getClass(), data));
                            return;
                        }
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    EventBusUtil.sendEvent(new Event("GET_ACT_LIST", fragment.getClass(), null));
                }
            }
        };
        SslUtils.defaultHeaders()
                .url("https://server.example/base/activity/getACT.do?")
                .addParams("types", "1")
                .build().execute(callback);
        // True only means the request was queued; the result arrives later through the event.
        return true;
    }

    /**
     * Fetches the signed-in user's base profile. The request adds no parameters beyond the default
     * headers, and success posts the BaseUserInfoDto under GET_USER_BASE_INFO.
     */
    public boolean loadUserBaseInfo(final Fragment fragment) {
        if (!AppConfig.isNetworkConnected) {
            Logger.debug("");
            EventBusUtil.sendEvent(new Event("GET_USER_BASE_INFO", fragment.getClass(), null));
            return false;
        }
        StringCallback callback = new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                e.printStackTrace();
                EventBusUtil.sendEvent(new Event("GET_USER_BASE_INFO", fragment.getClass(), null));
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    Gson gson = new Gson();
                    BaseUserInfoResult result = gson.fromJson(response, BaseUserInfoResult.class);
                    // The payload is posted only when MainApp.requestAccess accepts the response's
                    // ret code and data is non-null. The balance, order-count, album, service,
                    // dynamic, category and order loaders apply the same rule.
                    if (result != null && MainApp.getInstance().requestAccess(result.getRet())) {
                        BaseUserInfoDto data = result.getData();
                        if (data != null) {
                            EventBusUtil.sendEvent(new Event("GET_USER_BASE_INFO", fragment.getClass(), data));
                            return;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    EventBusUtil.sendEvent(new Event("GET_USER_BASE_INFO", fragment.getClass(), null));
                }
            }
        };
        SslUtils.defaultHeaders()
                .url("https://server.example/user/getUserInfoBaseByid.do?")
                .build()
                .execute(callback);
        return true;
    }

    /**
     * Requests the user's sales but posts only how many entries the data array holds. A data array
     * of three objects, for example, posts the Integer 3 under GET_USER_SALES.
     */
    public boolean loadUserSales(final Fragment fragment) {
        if (!AppConfig.isNetworkConnected) {
            Logger.debug("");
            EventBusUtil.sendEvent(new Event("GET_USER_SALES", fragment.getClass(), null));
            return false;
        }
        StringCallback callback = new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                e.printStackTrace();
                EventBusUtil.sendEvent(new Event("GET_USER_SALES", fragment.getClass(), null));
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    // Parsed with org.json, and only the data array's length is read. A missing or
                    // non-array data field makes getJSONArray throw, and the catch then posts
                    // null.
                    JSONObject json = new JSONObject(response);
                    JSONArray data = json.getJSONArray("data");
                    if (data != null) {
                        EventBusUtil.sendEvent(new Event("GET_USER_SALES", fragment.getClass(), data.length()));
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    EventBusUtil.sendEvent(new Event("GET_USER_SALES", fragment.getClass(), null));
                }
            }
        };
        SslUtils.defaultHeaders()
                .url("https://server.example//act/sales/getUserSales.do?")
                .build()
                .execute(callback);
        return true;
    }

    /**
     * Fetches skill categories and posts them as grid header beans under GET_SKILL_CATEGORY_LIST.
     * It also stores two preference strings: the titles joined by ListUtil.joinList with a comma
     * separator under hotSearchListStr, and a JSON array of {icon, name, categoryId} objects under
     * categoryJson.
     */
    public boolean loadSkillCategories(final Fragment fragment) {
        if (!AppConfig.isNetworkConnected) {
            Logger.debug("");
            EventBusUtil.sendEvent(new Event("GET_SKILL_CATEGORY_LIST", fragment.getClass(), null));
            return false;
        }
        StringCallback callback = new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                e.printStackTrace();
                EventBusUtil.sendEvent(new Event("GET_SKILL_CATEGORY_LIST", fragment.getClass(), null));
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    Gson gson = new Gson();
                    SkillCategoryListResult result = gson.fromJson(response, SkillCategoryListResult.class);
                    if (result != null && MainApp.getInstance().requestAccess(result.getRet())) {
                        // Categories, titles and JSON entries are filled in the same loop, so the
                        // three stay in the same order and skip the same items.
                        List<GridHeader.SkillCategoryBean> categories = new ArrayList<>();
                        List<SkillCategoryListDto> dataList = result.getData();
                        if (dataList != null) {
                            List<String> titles = new ArrayList<>();
                            com.alibaba.fastjson.JSONArray categoryJSONs = new com.alibaba.fastjson.JSONArray();
                            for (SkillCategoryListDto item : dataList) {
                                try {
                                    // The bean is built first because its Integer.valueOf is the
                                    // step that can throw. A non-numeric id therefore aborts the
                                    // item before anything is added to titles, categories or the
                                    // JSON array.
                                    GridHeader.SkillCategoryBean bean = new GridHeader.SkillCategoryBean(item.getIcon(),
                                            item.getTitle(), Integer.valueOf(item.getId()));
                                    titles.add(item.getTitle());
                                    categories.add(bean);
                                    com.alibaba.fastjson.JSONObject descJSON = new com.alibaba.fastjson.JSONObject();
                                    descJSON.put("icon", item.getIcon());
                                    descJSON.put("name", item.getTitle());
                                    descJSON.put("categoryId", Integer.valueOf(item.getId()));
                                    categoryJSONs.add(descJSON);
                                } catch (NumberFormatException e) {
                                    // categories whose id is not numeric are skipped
                                }
                            }
                            String hotSearchListStr = ListUtil.joinList(titles, ",");
                            String categoryJson = categoryJSONs.toString();
                            // Both preference strings are rewritten on every accepted response
                            // with a non-null list, so a response with an empty list replaces
                            // whatever was stored before.
                            PreferenceUtil.putString(getContext(), "hotSearchListStr", hotSearchListStr);
                            PreferenceUtil.putString(getContext(), "categoryJson", categoryJson);
                            EventBusUtil.sendEvent(new Event("GET_SKILL_CATEGORY_LIST", fragment.getClass(), categories));
                            return;
                        }
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    EventBusUtil.sendEvent(new Event("GET_SKILL_CATEGORY_LIST", fragment.getClass(), null));
                }
            }
        };
        SslUtils.defaultHeaders()
                .url("https://server.example/friends/category/getCategoryList.do?")
                .build().execute(callback);
        return true;
    }

    /**
     * Requests the page after servicePage only while servicePage < servicePageCount. After page 2
     * of 5 it asks for page 3; after page 5 of 5 it returns false and posts no event.
     */
    public boolean loadMoreServices(final Fragment fragment) {
        boolean flag = false;
        if (servicePage < servicePageCount) {
            flag = loadServicePage(fragment, servicePage + 1);
        }
        return flag;
    }

    /**
     * Fetches one page of 20 nearby skill services around AppConfig.location, using the page
     * number the caller passes. Without the network flag or with a zero location, it posts
     * GET_HOME_SERVICE_LIST with null and returns false.
     */
    public boolean loadServicePage(final Fragment fragment, final int pageNum) {
        String msg = "";
        if (AppConfig.isNetworkConnected) {
            LatLng latLng = AppConfig.location;
            if (latLng != null && latLng.longitude != 0 && latLng.latitude != 0) {
                StringCallback callback = new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        e.printStackTrace();
                        EventBusUtil.sendEvent(new Event("GET_HOME_SERVICE_LIST", fragment.getClass(), null));
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            // The list is created before parsing, so an accepted response without
                            // data still posts an empty list rather than null.
                            List<IMulTypeHelper> items = new ArrayList<>();
                            Gson gson = new Gson();
                            ServiceListResult result = gson.fromJson(response, ServiceListResult.class);
                            if (result != null && MainApp.getInstance().requestAccess(result.getRet())) {
                                ServiceListDto data = result.getData();
                                if (data != null) {
                                    List<ServiceListDto.Record> records = data.getRecordList();
                                    // A missing record list is treated as empty, so the paging
                                    // fields are still updated from this page.
                                    if (records == null) {
                                        records = new ArrayList<>();
                                    }
                                    try {
                                        // Both fields are overwritten from the server's reply
                                        // rather than incremented locally, so the next load-more
                                        // asks for the server's currentPage + 1. A missing or
                                        // non-numeric value resets both to 1, which stops
                                        // loadMoreServices.
                                        servicePageCount = Integer.valueOf(data.getPageCount());
                                        servicePage = Integer.valueOf(data.getCurrentPage());
                                    } catch (Exception e) {
                                        servicePageCount = 1;
                                        servicePage = 1;
                                    }
                                    for (ServiceListDto.Record item : records) {
                                        // Home service items never hide images and never show the
                                        // send-time tag. Records that lack skills or a category
                                        // come back null and are dropped.
                                        IMulTypeHelper bean = buildServiceItem(fragment, item, false, false);
                                        if (bean != null) {
                                            items.add(bean);
                                        }
                                    }
                                }
                                EventBusUtil.sendEvent(new Event("GET_HOME_SERVICE_LIST", fragment.getClass(), items));
                                return;
                            }
                            // Reached when the parsed result is null or requestAccess rejects its
                            // ret code.
                            EventBusUtil.sendEvent(new Event("GET_HOME_SERVICE_LIST", fragment.getClass(), null));
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                            EventBusUtil.sendEvent(new Event("GET_HOME_SERVICE_LIST", fragment.getClass(), null));
                        }
                    }
                };
                latLng = AppConfig.location;
                // The pageSize is fixed at 20. The location string is rebuilt from
                // AppConfig.location as it stands when the request is built.
                SslUtils.defaultHeaders()
                        .url("https://server.example/friends/skill/searchSkillListPage.do?")
                        .addParams("location", latLng.latitude + "," + latLng.longitude)
                        .addParams("pageNum", String.valueOf(pageNum))
                        .addParams("pageSize", "20")
                        .build().execute(callback);
                return true;
            } else {
                Logger.debug(msg);
                EventBusUtil.sendEvent(new Event("GET_HOME_SERVICE_LIST", fragment.getClass(), null));
            }
        } else {
            Logger.debug(msg);
            EventBusUtil.sendEvent(new Event("GET_HOME_SERVICE_LIST", fragment.getClass(), null));
        }
        return false;
    }

    /**
     * Loads the next dynamic page by writing pageNum into the map saved by the last
     * loadDynamicPage call. dynamicParams is assigned only there, and only when that call actually
     * sent its request, so such a call has to come first.
     */
    public boolean loadMoreDynamics(final Fragment fragment) {
        boolean flag = false;
        if (dynamicPage < dynamicPageCount) {
            dynamicParams.put("pageNum", String.valueOf(dynamicPage + 1));
            flag = loadDynamicPage(fragment, dynamicParams);
        }
        return flag;
    }

    /**
     * Fetches one page of 20 nearby dynamics, appending the caller's params after location and
     * pageSize. On success it posts a mixed list of skill items and post items under
     * GET_NEARBY_DYNAMIC_LIST.
     */
    public boolean loadDynamicPage(final Fragment fragment, final Map<String, String> params) {
        String msg = "";
        if (AppConfig.isNetworkConnected) {
            LatLng latLng = AppConfig.location;
            if (latLng != null && latLng.longitude != 0 && latLng.latitude != 0) {
                // Saved only when the request goes out. An offline or no-location call therefore
                // leaves the previous filters in place for loadMoreDynamics.
                dynamicParams = params;
                StringCallback callback = new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        e.printStackTrace();
                        EventBusUtil.sendEvent(new Event("GET_NEARBY_DYNAMIC_LIST", fragment.getClass(), null));
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            List<IMulTypeHelper> items = new ArrayList<>();
                            Gson gson = new Gson();
                            ServiceListResult result = gson.fromJson(response, ServiceListResult.class);
                            if (result != null && MainApp.getInstance().requestAccess(result.getRet())) {
                                ServiceListDto data = result.getData();
                                if (data != null) {
                                    List<ServiceListDto.Record> records = data.getRecordList();
                                    // Unlike the service list, a null record list here skips the
                                    // paging update, leaving the earlier counters in place, and an
                                    // empty list is posted.
                                    if (records != null) {
                                        try {
                                            dynamicPageCount = Integer.valueOf(data.getPageCount());
                                            dynamicPage = Integer.valueOf(data.getCurrentPage());
                                        } catch (Exception e) {
                                            dynamicPageCount = 1;
                                            dynamicPage = 1;
                                        }
                                        // Records with a null or empty type are skipped. Type "1"
                                        // is a skill record: with no objdata it is shown text-only
                                        // and without images, otherwise with its photos or video.
                                        // Type "2" takes its photos from objdata's comma-separated
                                        // picture string. Any other type is built as a video from
                                        // objdata's picture and video fields.
                                        for (ServiceListDto.Record record : records) {
                                            IMulTypeHelper bItem = null;
                                            String recordType = record.getType();
                                            if (!TextUtils.isEmpty(recordType)) {
                                                if (recordType.equals("1")) {
                                                    if (record.getObjdata() == null) {
                                                        // Both branches pass showSendTimeTag as true, so
                                                        // skill records in this list always carry the
                                                        // record's send-time tag.
                                                        bItem = buildServiceItem(fragment, record, true, true);
                                                    } else {
                                                        bItem = buildServiceItem(fragment, record, false, true);
                                                    }
                                                    if (bItem != null) {
                                                        items.add(bItem);
                                                    }
                                                } else {
                                                    String description = record.getObjdata().getDescription();
                                                    List<String> photos = null;
                                                    ServiceListDto.Video video = null;
                                                    if (recordType.equals("2")) {
                                                        String pictures = record.getObjdata().getPicture();
                                                        // ListUtil.splitToList with a comma separator
                                                        // produces the photo list whose size picks the one-,
                                                        // two- or three-plus-photo layout in
                                                        // getViewTypeFromCount.
                                                        photos = ListUtil.splitToList(pictures, ",");
                                                    } else {
                                                        // Any type other than "1" and "2" creates a Video
                                                        // even when objdata's video field is null. Such
                                                        // records therefore always take the 41 or 42 layout.
                                                        video = new ServiceListDto.Video();
                                                        video.setPicture(record.getObjdata().getPicture());
                                                        video.setVideo(record.getObjdata().getVideo());
                                                    }
                                                    // The objdata description, not the skill's fwjs,
                                                    // becomes the body text of these items.
                                                    bItem = buildDynamicItem(fragment, record, description, video, photos);
                                                    if (bItem != null) {
                                                        items.add(bItem);
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                                EventBusUtil.sendEvent(new Event("GET_NEARBY_DYNAMIC_LIST", fragment.getClass(), items));
                                return;
                            }
                            EventBusUtil.sendEvent(new Event("GET_NEARBY_DYNAMIC_LIST", fragment.getClass(), null));
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                            EventBusUtil.sendEvent(new Event("GET_NEARBY_DYNAMIC_LIST", fragment.getClass(), null));
                        }
                    }
                };
                latLng = AppConfig.location;
                SslUtils.defaultHeaders()
                        .url("https://server.example/friends/user/searchDynamicListPage.do?")
                        .addParams("location", latLng.latitude + "," + latLng.longitude)
                        .addParams("pageSize", "20")
                        .params(params)
                        .build().execute(callback);
                return true;
            } else {
                Logger.debug(msg);
                EventBusUtil.sendEvent(new Event("GET_NEARBY_DYNAMIC_LIST", fragment.getClass(), null));
            }
        } else {
            Logger.debug(msg);
            EventBusUtil.sendEvent(new Event("GET_NEARBY_DYNAMIC_LIST", fragment.getClass(), null));
        }
        return false;
    }

    // View type: tens digit is the media kind (1-3 photos, 4 video, 5 none),
    // units digit is 2 when there is a yyjs text, else 1.
    private int getSkillViewType(ServiceListDto.Skills skills, boolean noImage) {
        int type = 0;
        // The yyjs text counts as present only when it is non-null and non-empty.
        boolean hasYyjs = !TextUtils.isEmpty(skills.getYyjs());
        boolean hasVideo = skills.getVideo() != null;
        List<String> photos = skills.getPhotos();
        int picCount = 0;
        if (photos != null && photos.size() > 0) {
            picCount = photos.size();
        }
        // noImage forces the photo count to 0, so a skill with photos falls to 51 or 52. A video
        // still wins, because it is checked before the photo count.
        if (noImage) picCount = 0;
        if (hasVideo) {
            if (hasYyjs) {
                type = 42;
            } else {
                type = 41;
            }
        } else {
            // Examples: three or more photos, no video and a yyjs text fall to default and give
            // 32; one photo without yyjs gives 11.
            switch (picCount) {
                case 0:
                    if (hasYyjs) {
                        type = 52;
                    } else {
                        type = 51;
                    }
                    break;
                case 1:
                    if (hasYyjs) {
                        type = 12;
                    } else {
                        type = 11;
                    }
                    break;
                case 2:
                    if (hasYyjs) {
                        type = 22;
                    } else {
                        type = 21;
                    }
                    break;
                default:
                    if (hasYyjs) {
                        type = 32;
                    } else {
                        type = 31;
                    }
                    break;
            }
        }
        return type;
    }

    /**
     * Uses the same mapping as getSkillViewType, but takes already-extracted flags and a photo
     * list and has no noImage override. For example, hasVideo false, a two-element list and no
     * yyjs give 21, and a null or empty list gives 51 or 52.
     */
    private int getViewTypeFromCount(boolean hasYyjs, boolean hasVideo, List<String> photos) {
        int type = 0;
        int picCount = 0;
        if (photos != null && photos.size() > 0) {
            picCount = photos.size();
        }
        // Video is checked before the photo count, so an item with both a video and photos always
        // gets 41 or 42.
        if (hasVideo) {
            if (hasYyjs) {
                type = 42;
            } else {
                type = 41;
            }
        } else {
            switch (picCount) {
                case 0:
                    if (hasYyjs) {
                        type = 52;
                    } else {
                        type = 51;
                    }
                    break;
                case 1:
                    if (hasYyjs) {
                        type = 12;
                    } else {
                        type = 11;
                    }
                    break;
                case 2:
                    if (hasYyjs) {
                        type = 22;
                    } else {
                        type = 21;
                    }
                    break;
                default:
                    if (hasYyjs) {
                        type = 32;
                    } else {
                        type = 31;
                    }
                    break;
            }
        }
        return type;
    }

    /**
     * Turns a record's skill into an adapter item, or returns null when skills or its category is
     * missing. It builds the shared user bean from the category title and fwjs text, picks the
     * view type through getSkillViewType, and hands convertUserServiceBean only the fields that
     * type displays.
     */
    public IMulTypeHelper buildServiceItem(Fragment fragment, ServiceListDto.Record record, boolean noImage, boolean showSendTimeTag) {
        ServiceListDto.Skills skills = record.getSkills();
        if (skills == null) {
            return null;
        }
        ServiceListDto.Category category = skills.getCategory();
        if (category == null) {
            return null;
        }
        UserServiceBaseBean userServiceBaseBean = BeanConvertUtil.buildFragmentUserBean(fragment, record,
                category.getTitle(), skills.getFwjs(), showSendTimeTag ? record.getSendtimetag() : "", false);
        int viewType = getSkillViewType(skills, noImage);
        String yyjs = null;
        String picture = null;
        String url = null;
        // The numeric type is passed on as its decimal string; 42 becomes "42".
        String serviceItemViewType = String.valueOf(viewType);
        List<String> photos = skills.getPhotos();
        // The yyjs text is passed only for the types ending in 2. The photo list passes unchanged
        // for 11 to 32. The video picture and url are read only for 41 and 42, which
        // getSkillViewType returns only after it has seen a non-null video.
        switch (viewType) {
            case 11:
                break;
            case 12:
                yyjs = skills.getYyjs();
                break;
            case 21:
                break;
            case 22:
                yyjs = skills.getYyjs();
                break;
            case 31:
                break;
            case 32:
                yyjs = skills.getYyjs();
                break;
            case 41:
                picture = skills.getVideo().getPicture();
                url = skills.getVideo().getVideo();
                break;
            case 42:
                picture = skills.getVideo().getPicture();
                url = skills.getVideo().getVideo();
                yyjs = skills.getYyjs();
                break;
            // The text-only types drop the photo list. With noImage set, a skill's photos are
            // therefore not passed on even when it has some.
            case 51:
                photos = null;
                break;
            case 52:
                photos = null;
                yyjs = skills.getYyjs();
                break;
            default:
                return null;
        }
        return BeanConvertUtil.convertUserServiceBean(userServiceBaseBean, serviceItemViewType,
                yyjs, photos, picture, url);
    }

    /**
     * Builds an adapter item for a dynamic record from an already-extracted description, video and
     * photo list. Skills are optional here and contribute only the yyjs text and the category
     * title, both of which default to empty strings.
     */
    private IMulTypeHelper buildDynamicItem(Fragment fragment, ServiceListDto.Record record,
                                 String description, ServiceListDto.Video video, List<String> photos) {
        IMulTypeHelper empty = null;
        ServiceListDto.Skills skills = record.getSkills();
        boolean hasYyjs = false;
        boolean hasVideo = false;
        String category = "";
        String yyjs = "";
        if (skills != null) {
            yyjs = skills.getYyjs();
            hasYyjs = !TextUtils.isEmpty(yyjs);
            ServiceListDto.Category categoryObj = skills.getCategory();
            if (categoryObj != null) {
                category = categoryObj.getTitle();
            }
        }
        // hasVideo only records whether a Video object was passed, not whether that object holds a
        // url.
        hasVideo = video == null ? false : true;
        UserServiceBaseBean userServiceBaseBean = BeanConvertUtil.buildFragmentUserBean(fragment, record,
                category, description, record.getSendtimetag(), false);
        // Example: a two-element photo list, no video and an empty yyjs give 21, which keeps the
        // photos and passes no text.
        int viewType = getViewTypeFromCount(hasYyjs, hasVideo, photos);
        String dynamicItemViewType = "";
        String shownYyjs = null;
        String picture = null;
        String url = null;
        switch (viewType) {
            case 11:
                dynamicItemViewType = "11";
                break;
            case 12:
                dynamicItemViewType = "12";
                // shownYyjs is set only for the types ending in 2, and getViewTypeFromCount picks
                // those only when yyjs is non-empty. An empty yyjs therefore never reaches the
                // bean.
                shownYyjs = yyjs;
                break;
            case 21:
                dynamicItemViewType = "21";
                break;
            case 22:
                dynamicItemViewType = "22";
                shownYyjs = yyjs;
                break;
            case 31:
                dynamicItemViewType = "31";
                break;
            case 32:
                dynamicItemViewType = "32";
                shownYyjs = yyjs;
                break;
            case 41:
                if (video == null) return empty;
                dynamicItemViewType = "41";
                picture = video.getPicture();
                url = video.getVideo();
                break;
            case 42:
                if (video == null) return empty;
                dynamicItemViewType = "42";
                picture = video.getPicture();
                url = video.getVideo();
                shownYyjs = yyjs;
                break;
            case 51:
                dynamicItemViewType = "51";
                photos = null;
                break;
            case 52:
                dynamicItemViewType = "52";
                photos = null;
                shownYyjs = yyjs;
                break;
            default:
                return null;
        }
        return BeanConvertUtil.convertUserServiceBean(userServiceBaseBean, dynamicItemViewType,
                shownYyjs, photos, picture, url);
    }

    /**
     * Fetches the system hot list around AppConfig.location and posts HotMeetingBean entries under
     * GET_HOT_MEETING_LIST. This callback does not consult requestAccess, and entries without
     * skills or a category are left out.
     */
    public boolean loadHotMeetings(final Fragment fragment) {
        String msg = "";
        if (AppConfig.isNetworkConnected) {
            LatLng latLng = AppConfig.location;
            if (latLng != null && latLng.longitude != 0 && latLng.latitude != 0) {
                StringCallback callback = new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        e.printStackTrace();
                        EventBusUtil.sendEvent(new Event("GET_HOT_MEETING_LIST", fragment.getClass(), null));
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            Gson gson = new Gson();
                            HotMeetingListResult result = gson.fromJson(response, HotMeetingListResult.class);
                            if (result != null) {
                                List<HotMeetingDto> dataList = result.getData();
                                // A parsed response with null data posts an empty list, while a
                                // JSON syntax error posts null.
                                List<HotMeetingBean> hotMeetings = new ArrayList<>();
                                if (dataList != null) {
                                    for (HotMeetingDto item : dataList) {
                                        HotMeetingDto.Skills skills = item.getSkills();
                                        if (skills != null) {
                                            HotMeetingDto.Category category = skills.getCategory();
                                            if (category != null) {
                                                // Each bean takes, in constructor order, the avatar,
                                                // category title, nickname, gender, age, user id and
                                                // vip flag straight from the DTO.
                                                HotMeetingBean hotMeetingBean =
                                                        new HotMeetingBean(item.getAvatar(), category.getTitle(),
                                                                item.getNickname(), item.getGender(), item.getAge(),
                                                                item.getUserid(), item.getVip());
                                                hotMeetings.add(hotMeetingBean);
                                            }
                                        }
                                    }
                                }
                                EventBusUtil.sendEvent(new Event("GET_HOT_MEETING_LIST", fragment.getClass(), hotMeetings));
                                return;
                            }
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                            EventBusUtil.sendEvent(new Event("GET_HOT_MEETING_LIST", fragment.getClass(), null));
                        }
                    }
                };
                latLng = AppConfig.location;
                SslUtils.defaultHeaders()
                        .url("https://server.example/friends/skill/searchSkillSysHotList.do?")
                        .addParams("location", latLng.latitude + "," + latLng.longitude)
                        .build().execute(callback);
                return true;
            } else {
                Logger.debug(msg);
                EventBusUtil.sendEvent(new Event("GET_HOT_MEETING_LIST", fragment.getClass(), null));
            }
        } else {
            Logger.debug(msg);
            EventBusUtil.sendEvent(new Event("GET_HOT_MEETING_LIST", fragment.getClass(), null));
        }
        return false;

    }

    /**
     * Fetches push notices and posts the raw data list under GET_NOTICE_LIST whenever it is
     * non-null, including when it is empty. The ret code is not checked.
     */
    public boolean loadNotices(final Fragment fragment) {
        if (!AppConfig.isNetworkConnected) {
            Logger.debug("");
            EventBusUtil.sendEvent(new Event("GET_NOTICE_LIST", fragment.getClass(), null));
            return false;
        }
        StringCallback callback = new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                e.printStackTrace();
                EventBusUtil.sendEvent(new Event("GET_NOTICE_LIST", fragment.getClass(), null));
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    Gson gson = new Gson();
                    NoticeListResult result = gson.fromJson(response, NoticeListResult.class);
                    if (result != null) {
                        List notices = result.getData();
                        if (notices != null) {
                            EventBusUtil.sendEvent(new Event("GET_NOTICE_LIST", fragment.getClass(), notices));
                            return;
                        }
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    EventBusUtil.sendEvent(new Event("GET_NOTICE_LIST", fragment.getClass(), null));
                }
            }
        };
        SslUtils.defaultHeaders()
                .url("https://server.example/base/pushNotice/getNotice.do?")
                .build()
                .execute(callback);
        return true;
    }

    /**
     * Fetches only the first page of 20 system notices and posts the SystemNoticeListDto under
     * GET_NOTICE_MESSAGE_LIST. It returns nothing, so callers learn of the offline case only from
     * the null event.
     */
    public void loadSystemNotices(final Fragment fragment) {
        if (!AppConfig.isNetworkConnected) {
            Logger.debug("");
            EventBusUtil.sendEvent(new Event("GET_NOTICE_MESSAGE_LIST", fragment.getClass(), null));
            return;
        }
        StringCallback callback = new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                e.printStackTrace();
                EventBusUtil.sendEvent(new Event("GET_NOTICE_MESSAGE_LIST", fragment.getClass(), null));
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    Gson gson = new Gson();
                    SystemNoticeListResult result = gson.fromJson(response, SystemNoticeListResult.class);
                    if (result != null) {
                        SystemNoticeListDto data = result.getData();
                        if (data != null) {
                            EventBusUtil.sendEvent(new Event("GET_NOTICE_MESSAGE_LIST", fragment.getClass(), data));
                            return;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    EventBusUtil.sendEvent(new Event("GET_NOTICE_MESSAGE_LIST", fragment.getClass(), null));
                }
            }
        };
        SslUtils.defaultHeaders()
                .url("https://server.example/base/notice/getSystemNoticeList.do?")
                .addParams("pageNum", "1")
                .addParams("pageSize", "20")
                .build()
                .execute(callback);
    }

    /**
     * Fetches one page of six orders with the given status around AppConfig.location, appending
     * the caller's filter params after the fixed ones. It posts the built items under
     * GET_SKILL_ORDER_LIST_PAGE for the fragment's class. The type string selects both which
     * paging pair is updated and how records are converted.
     */
    public boolean loadSkillOrders(final Fragment fragment, final String type, final int pageNum, Map<String, String> params) {
        String msg = "";
        if (AppConfig.isNetworkConnected) {
            LatLng latLng = AppConfig.location;
            if (latLng != null && latLng.longitude != 0 && latLng.latitude != 0) {
                StringCallback callback = new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        e.printStackTrace();
                        EventBusUtil.sendEvent(new Event("GET_SKILL_ORDER_LIST_PAGE", fragment.getClass(), null));
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            List<IMulTypeHelper> items = new ArrayList<>();
                            Gson gson = new Gson();
                            SkillOrderListResult result = gson.fromJson(response, SkillOrderListResult.class);
                            if (result != null && MainApp.getInstance().requestAccess(result.getRet())) {
                                SkillOrderListDto data = result.getData();
                                if (data != null) {
                                    List<SkillOrderListDto.RecordList> records = data.getRecordList();
                                    try {
                                        // Only "1", "2" and "3" update paging. Any other type
                                        // leaves every counter untouched, and buildOrderItem
                                        // returns null for each record, so an empty list is
                                        // posted.
                                        if (type.equals("1")) {
                                            orderPageCount1 = Integer.valueOf(data.getPageCount());
                                            orderPage1 = Integer.valueOf(data.getCurrentPage());
                                        } else if (type.equals("2")) {
                                            orderPageCount2 = Integer.valueOf(data.getPageCount());
                                            orderPage2 = Integer.valueOf(data.getCurrentPage());
                                        } else if (type.equals("3")) {
                                            orderPageCount3 = Integer.valueOf(data.getPageCount());
                                            orderPage3 = Integer.valueOf(data.getCurrentPage());
                                        }
                                    } catch (Exception e) {
                                        // A missing or non-numeric count or page resets that
                                        // status's pair to 1 and 1, which makes the next-page
                                        // methods return false for that status.
                                        if (type.equals("1")) {
                                            orderPageCount1 = 1;
                                            orderPage1 = 1;
                                        } else if (type.equals("2")) {
                                            orderPageCount2 = 1;
                                            orderPage2 = 1;
                                        } else if (type.equals("3")) {
                                            orderPageCount3 = 1;
                                            orderPage3 = 1;
                                        }
                                    }
                                    for (SkillOrderListDto.RecordList record : records) {
                                        IMulTypeHelper item = buildOrderItem(fragment, type, record);
                                        if (item != null) {
                                            items.add(item);
                                        }
                                    }
                                }
                                // The activity variant posts the same event name with the
                                // activity's class as target, so receivers tell the two apart by
                                // that class.
                                EventBusUtil.sendEvent(new Event("GET_SKILL_ORDER_LIST_PAGE", fragment.getClass(), items));
                                return;
                            }
                            EventBusUtil.sendEvent(new Event("GET_SKILL_ORDER_LIST_PAGE", fragment.getClass(), null));
                        } catch (Exception e) {
                            e.printStackTrace();
                            EventBusUtil.sendEvent(new Event("GET_SKILL_ORDER_LIST_PAGE", fragment.getClass(), null));
                        }
                    }
                };
                latLng = AppConfig.location;
                SslUtils.defaultHeaders()
                        .url("https://server.example/friends/order/getSkillOrderListPage.do?")
                        .addParams("location", latLng.latitude + "," + latLng.longitude)
                        .addParams("status", type)
                        .addParams("pageNum", String.valueOf(pageNum))
                        .addParams("pageSize", "6")
                        .params(params)
                        .build().execute(callback);
                return true;
            } else {
                Logger.debug(msg);
                EventBusUtil.sendEvent(new Event("GET_SKILL_ORDER_LIST_PAGE", fragment.getClass(), null));
            }
        } else {
            Logger.debug(msg);
            EventBusUtil.sendEvent(new Event("GET_SKILL_ORDER_LIST_PAGE", fragment.getClass(), null));
        }
        return false;
    }

    /**
     * Sends the same request as loadSkillOrders and updates the same paging fields, but adds no
     * extra filter params. It posts for the activity's class and converts records through
     * buildOrderItemForActivity with isCommonOrder set to true.
     */
    public boolean loadSkillOrdersForActivity(final Activity activity, final String type, final int pageNum) {
        String msg = "";
        if (AppConfig.isNetworkConnected) {
            LatLng latLng = AppConfig.location;
            if (latLng != null && latLng.longitude != 0 && latLng.latitude != 0) {
                StringCallback callback = new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        e.printStackTrace();
                        EventBusUtil.sendEvent(new Event("GET_SKILL_ORDER_LIST_PAGE", activity.getClass(), null));
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            List<IMulTypeHelper> items = new ArrayList<>();
                            Gson gson = new Gson();
                            SkillOrderListResult result = gson.fromJson(response, SkillOrderListResult.class);
                            if (result != null && MainApp.getInstance().requestAccess(result.getRet())) {
                                SkillOrderListDto data = result.getData();
                                if (data != null) {
                                    List<SkillOrderListDto.RecordList> records = data.getRecordList();
                                    try {
                                        if (type.equals("1")) {
                                            orderPageCount1 = Integer.valueOf(data.getPageCount());
                                            orderPage1 = Integer.valueOf(data.getCurrentPage());
                                        } else if (type.equals("2")) {
                                            orderPageCount2 = Integer.valueOf(data.getPageCount());
                                            orderPage2 = Integer.valueOf(data.getCurrentPage());
                                        } else if (type.equals("3")) {
                                            orderPageCount3 = Integer.valueOf(data.getPageCount());
                                            orderPage3 = Integer.valueOf(data.getCurrentPage());
                                        }
                                    } catch (Exception e) {
                                        if (type.equals("1")) {
                                            orderPageCount1 = 1;
                                            orderPage1 = 1;
                                        } else if (type.equals("2")) {
                                            orderPageCount2 = 1;
                                            orderPage2 = 1;
                                        } else if (type.equals("3")) {
                                            orderPageCount3 = 1;
                                            orderPage3 = 1;
                                        }
                                    }
                                    for (SkillOrderListDto.RecordList record : records) {
                                        IMulTypeHelper item = buildOrderItemForActivity(activity, type, record, true);
                                        if (item != null) {
                                            items.add(item);
                                        }
                                    }
                                }
                                EventBusUtil.sendEvent(new Event("GET_SKILL_ORDER_LIST_PAGE", activity.getClass(), items));
                                return;
                            }
                            EventBusUtil.sendEvent(new Event("GET_SKILL_ORDER_LIST_PAGE", activity.getClass(), null));
                        } catch (Exception e) {
                            e.printStackTrace();
                            EventBusUtil.sendEvent(new Event("GET_SKILL_ORDER_LIST_PAGE", activity.getClass(), null));
                        }
                    }
                };
                latLng = AppConfig.location;
                SslUtils.defaultHeaders()
                        .url("https://server.example/friends/order/getSkillOrderListPage.do?")
                        .addParams("location", latLng.latitude + "," + latLng.longitude)
                        .addParams("status", type)
                        .addParams("pageNum", String.valueOf(pageNum))
                        .addParams("pageSize", "6")
                        .build().execute(callback);
                return true;
            } else {
                Logger.debug(msg);
                EventBusUtil.sendEvent(new Event("GET_SKILL_ORDER_LIST_PAGE", activity.getClass(), null));
            }
        } else {
            Logger.debug(msg);
            EventBusUtil.sendEvent(new Event("GET_SKILL_ORDER_LIST_PAGE", activity.getClass(), null));
        }
        return false;
    }

    /**
     * Builds the fragment's order base bean, then converts it for statuses "1" to "3". All three
     * use the same convertOrderBean call with the type passed along. Any other type yields null
     * after the base bean has already been built.
     */
    private IMulTypeHelper buildOrderItem(Fragment fragment, String type, SkillOrderListDto.RecordList record) {
        OrderBaseBean orderBaseBean = BeanConvertUtil.buildFragmentOrderBean(fragment, record);
        switch (type) {
            case "1":
                return BeanConvertUtil.convertOrderBean(orderBaseBean, type, record);
            case "2":
                return BeanConvertUtil.convertOrderBean(orderBaseBean, type, record);
            case "3":
                return BeanConvertUtil.convertOrderBean(orderBaseBean, type, record);
            default:
                return null;
        }
    }

    private IMulTypeHelper buildOrderItemForActivity(Activity activity, String type, SkillOrderListDto.RecordList record, boolean isCommonOrder) {
        // The activity is cast to FragmentActivity, so passing an Activity of any other kind
        // throws ClassCastException here.
        OrderBaseBean orderBaseBean = BeanConvertUtil.buildActivityOrderBean((FragmentActivity) activity, record, isCommonOrder);
        switch (type) {
            case "1":
                return BeanConvertUtil.convertOrderBean(orderBaseBean, type, record);
            case "2":
                return BeanConvertUtil.convertOrderBean(orderBaseBean, type, record);
            case "3":
                return BeanConvertUtil.convertOrderBean(orderBaseBean, type, record);
            default:
                return null;
        }
    }

    /**
     * Uses the shared AppConfig.filterParams as the filter map for the next page.
     */
    public boolean loadNextSkillOrderPage(Fragment fragment, String type) {
        return loadNextSkillOrderPageWithParams(fragment, type, AppConfig.filterParams);
    }

    /**
     * Picks the next page from that status's paging pair. With orderPage2 = 1 and orderPageCount2
     * = 3, it requests page 2. Equal values, an unknown type, or the 0/0 state before any response
     * return false without posting an event.
     */
    public boolean loadNextSkillOrderPageWithParams(Fragment fragment, String type, Map<String, String> params) {
        int pageNum;
        if (type.equals("1")) {
            if (orderPage1 < orderPageCount1) {
                pageNum = orderPage1 + 1;
            } else {
                return false;
            }
        } else if (type.equals("2")) {
            if (orderPage2 < orderPageCount2) {
                pageNum = orderPage2 + 1;
            } else {
                return false;
            }
        } else if (type.equals("3")) {
            if (orderPage3 < orderPageCount3) {
                pageNum = orderPage3 + 1;
            } else {
                return false;
            }
        } else {
            return false;
        }
        return loadSkillOrders(fragment, type, pageNum, params);
    }

    /**
     * Selects the page the same way as loadNextSkillOrderPageWithParams, reading the counters
     * shared with the fragment loader. It then requests through the activity loader, which sends
     * no filter map.
     */
    public boolean loadNextSkillOrderPageForActivity(Activity activity, String type) {
        int pageNum;
        if (type.equals("1")) {
            if (orderPage1 < orderPageCount1) {
                pageNum = orderPage1 + 1;
            } else {
                return false;
            }
        } else if (type.equals("2")) {
            if (orderPage2 < orderPageCount2) {
                pageNum = orderPage2 + 1;
            } else {
                return false;
            }
        } else if (type.equals("3")) {
            if (orderPage3 < orderPageCount3) {
                pageNum = orderPage3 + 1;
            } else {
                return false;
            }
        } else {
            return false;
        }
        return loadSkillOrdersForActivity(activity, type, pageNum);
    }

    /**
     * Fetches the user's balance and posts the GetUserBalanceDto under GET_USER_BALANCE once
     * requestAccess accepts the ret code and data is present.
     */
    public boolean loadUserBalance(final Fragment fragment) {
        if (!AppConfig.isNetworkConnected) {
            Logger.debug("");
            EventBusUtil.sendEvent(new Event("GET_USER_BALANCE", fragment.getClass(), null));
            return false;
        }
        StringCallback callback = new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                e.printStackTrace();
                EventBusUtil.sendEvent(new Event("GET_USER_BALANCE", fragment.getClass(), null));
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    Gson gson = new Gson();
                    GetUserBalanceResult result = gson.fromJson(response, GetUserBalanceResult.class);
                    if (result != null && MainApp.getInstance().requestAccess(result.getRet())) {
                        GetUserBalanceDto data = result.getData();
                        if (data != null) {
                            EventBusUtil.sendEvent(new Event("GET_USER_BALANCE", fragment.getClass(), data));
                            return;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    EventBusUtil.sendEvent(new Event("GET_USER_BALANCE", fragment.getClass(), null));
                }
            }
        };
        SslUtils.defaultHeaders()
                .url("https://server.example/user/getuserBalance.do?")
                .build()
                .execute(callback);
        return true;
    }

    /**
     * Fetches the user's order counts and posts the GetUserOrderNumDto under GET_USER_ORDER_NUM
     * under the same acceptance rule.
     */
    public boolean loadUserOrderNum(final Fragment fragment) {
        if (!AppConfig.isNetworkConnected) {
            Logger.debug("");
            EventBusUtil.sendEvent(new Event("GET_USER_ORDER_NUM", fragment.getClass(), null));
            return false;
        }
        StringCallback callback = new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                e.printStackTrace();
                EventBusUtil.sendEvent(new Event("GET_USER_ORDER_NUM", fragment.getClass(), null));
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    Gson gson = new Gson();
                    GetUserOrderNumResult result = gson.fromJson(response, GetUserOrderNumResult.class);
                    if (result != null && MainApp.getInstance().requestAccess(result.getRet())) {
                        GetUserOrderNumDto data = result.getData();
                        if (data != null) {
                            EventBusUtil.sendEvent(new Event("GET_USER_ORDER_NUM", fragment.getClass(), data));
                            return;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    EventBusUtil.sendEvent(new Event("GET_USER_ORDER_NUM", fragment.getClass(), null));
                }
            }
        };
        SslUtils.defaultHeaders()
                .url("https://server.example/friends/order/getUserOrderNum.do?")
                .build()
                .execute(callback);
        return true;
    }

    /**
     * Fetches the signed-in user's own album as page 1 with a page size of 99 and fuserid set to
     * MainApp's user id. An empty user id is handled like offline: it posts null under
     * GET_FUSERID_ALBUM_LIST_PAGE and returns false.
     */
    public boolean loadAlbumList(final Fragment fragment) {
        String msg = "";
        if (AppConfig.isNetworkConnected) {
            if (!TextUtils.isEmpty(MainApp.getInstance().getUserid())) {
                StringCallback callback = new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        e.printStackTrace();
                        EventBusUtil.sendEvent(new Event("GET_FUSERID_ALBUM_LIST_PAGE", fragment.getClass(), null));
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            Gson gson = new Gson();
                            FUserIDAlbumListPageResult result = gson.fromJson(response, FUserIDAlbumListPageResult.class);
                            if (result != null && MainApp.getInstance().requestAccess(result.getRet())) {
                                FUserIDAlbumListPageDto data = result.getData();
                                if (data != null) {
                                    EventBusUtil.sendEvent(new Event("GET_FUSERID_ALBUM_LIST_PAGE", fragment.getClass(), data));
                                    return;
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            EventBusUtil.sendEvent(new Event("GET_FUSERID_ALBUM_LIST_PAGE", fragment.getClass(), null));
                        }
                    }
                };
                SslUtils.defaultHeaders()
                        .url("https://server.example/user/album/getFuseridAlbumListPage.do?")
                        .addParams("pageNum", "1")
                        .addParams("pageSize", "99")
                        .addParams("fuserid", MainApp.getInstance().getUserid())
                        .build().execute(callback);
                return true;
            } else {
                Logger.debug(msg);
                EventBusUtil.sendEvent(new Event("GET_FUSERID_ALBUM_LIST_PAGE", fragment.getClass(), null));
            }
        } else {
            Logger.debug(msg);
            EventBusUtil.sendEvent(new Event("GET_FUSERID_ALBUM_LIST_PAGE", fragment.getClass(), null));
        }
        return false;
    }

    /**
     * Fetches the user's skills and posts one MySkillScreenInfo per skill that has a category.
     * Each entry holds the category icon, title and id plus the skill's status, under
     * GET_MY_SKILL_SCREEN_LIST.
     */
    public boolean loadMySkillScreens(final Activity activity) {
        if (!AppConfig.isNetworkConnected) {
            Logger.debug("");
            EventBusUtil.sendEvent(new Event("GET_MY_SKILL_SCREEN_LIST", activity.getClass(), null));
            return false;
        }
        StringCallback callback = new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                e.printStackTrace();
                EventBusUtil.sendEvent(new Event("GET_MY_SKILL_SCREEN_LIST", activity.getClass(), null));
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    Gson gson = new Gson();
                    GetUserSkillListResult result = gson.fromJson(response, GetUserSkillListResult.class);
                    if (result != null) {
                        List<GetUserSkillListDto> dataList = result.getData();
                        List<MySkillScreenInfo> screenInfoList = new ArrayList<>();
                        if (dataList != null) {
                            for (GetUserSkillListDto item : dataList) {
                                GetUserSkillListDto.Category category = item.getCategory();
                                if (category != null) {
                                    MySkillScreenInfo info = new MySkillScreenInfo(category.getIcon(), category.getTitle(),
                                            item.getStatus(), category.getId());
                                    screenInfoList.add(info);
                                }
                            }
                            EventBusUtil.sendEvent(new Event("GET_MY_SKILL_SCREEN_LIST", activity.getClass(), screenInfoList));
                        } else {
                            // A null data list posts an empty list rather than null, so the
                            // receiver sees no skills instead of a failure.
                            EventBusUtil.sendEvent(new Event("GET_MY_SKILL_SCREEN_LIST", activity.getClass(), new ArrayList()));
                        }
                        return;
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    EventBusUtil.sendEvent(new Event("GET_MY_SKILL_SCREEN_LIST", activity.getClass(), null));
                }
            }
        };
        SslUtils.defaultHeaders()
                .url("https://server.example/friends/skill/getUserSkillList.do?")
                .build()
                .execute(callback);
        return true;
    }

    /**
     * Sends the first argument as needid and the second as skillid, then reports the outcome as a
     * Boolean under BATCH_INVITATION, always addressed to BatchInvitationActivity. Offline, it
     * shows an empty middle toast, posts nothing and returns false.
     */
    public boolean sendNeedInvitation(String userid, String skillid) {
        if (!AppConfig.isNetworkConnected) {
            ToastUtils.getInstance().showMiddleToast("");
            return false;
        }
        StringCallback callback = new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                e.printStackTrace();
                EventBusUtil.sendEvent(new Event("BATCH_INVITATION", BatchInvitationActivity.class, false));
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    Gson gson = new Gson();
                    ClassResult sendInvitationResult = gson.fromJson(response, ClassResult.class);
                    // Success means the ret code equals "000" exactly. Any other code or a null
                    // result posts false, and so does a null ret code, through the catch below.
                    if (sendInvitationResult != null && sendInvitationResult.getRet().equals("000")) {
                        EventBusUtil.sendEvent(new Event("BATCH_INVITATION", BatchInvitationActivity.class, true));
                    } else {
                        EventBusUtil.sendEvent(new Event("BATCH_INVITATION", BatchInvitationActivity.class, false));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    EventBusUtil.sendEvent(new Event("BATCH_INVITATION", BatchInvitationActivity.class, false));
                }
            }
        };
        SslUtils.defaultHeaders()
                .url("https://server.example/friends/order/sendUserNeedNew.do?")
                .addParams("needid", userid)
                .addParams("skillid", skillid)
                .build().execute(callback);
        return true;
    }

    /**
     * Fetches the navigation bar entries and posts the list under GET_USER_NAVIGATION_BAR only
     * when it has at least one entry. Offline, it shows a toast, posts no event and returns false.
     */
    public boolean loadNavigationBar(final Fragment fragment) {
        if (!AppConfig.isNetworkConnected) {
            ToastUtils.getInstance().showMiddleToast("");
            return false;
        }
        StringCallback stringCallback = new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                e.printStackTrace();
                EventBusUtil.sendEvent(new Event("GET_USER_NAVIGATION_BAR", fragment.getClass(), null));
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    Gson gson = new Gson();
                    UserNavigationBarResult result = gson.fromJson(response, UserNavigationBarResult.class);
                    if (result != null) {
                        List items = result.getData();
                        if (items != null && items.size() > 0) {
                            EventBusUtil.sendEvent(new Event("GET_USER_NAVIGATION_BAR", fragment.getClass(), items));
                            return;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    EventBusUtil.sendEvent(new Event("GET_USER_NAVIGATION_BAR", fragment.getClass(), null));
                }
            }
        };
        SslUtils.defaultHeaders()
                .url("https://server.example/friends/user/getUserNavigationBar.do?")
                .build().execute(stringCallback);
        return true;
    }

}
