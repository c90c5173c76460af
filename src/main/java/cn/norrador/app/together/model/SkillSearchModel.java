/*
 * Loads pages of skill search results near the user's location, turns them into swipe-card beans,
 * and saves favorites. searchServices sends the query with the stored location and a page size of
 * 20. Its callback parses the reply, keeps the server's page count and current page in fields, and
 * posts the card list as a GET_SEARCH_SERVICE_LIST event tagged with the calling activity's class,
 * or null on failure. loadNextPage reuses the query map from the last search, so a search must
 * have been parsed first. saveFavorite is independent and only logs the reply.
 */
package cn.norrador.app.together.model;

import android.app.Activity;
import android.content.Context;

import cn.norrador.app.AppConfig;
import cn.norrador.app.dto.ServiceListDto;
import cn.norrador.app.dto.ServiceListResult;
import cn.norrador.app.mvp.model.base.ContextModel;
import cn.norrador.app.together.model.bean.SwipeCardBean;
import cn.norrador.app.util.Logger;
import cn.norrador.app.util.SslUtils;
import cn.norrador.app.util.StringCallback;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.netease.nim.uikit.event.Event;
import com.netease.nim.uikit.event.EventBusUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * 技能搜索结果数据处理类
 */
public class SkillSearchModel extends ContextModel {
    /**
     * Total pages and the page last returned, both taken from the server reply; they start at 0,
     * so loadNextPage returns false until a reply has been parsed.
     */
    private int pageCount;
    private int currentPage;
    /**
     * The caller's map from the last search that had a location; it is held by reference, so
     * loadNextPage writes pageNum into the caller's own map.
     */
    private Map<String, String> queryParams;

    public SkillSearchModel(Context context) {
        super(context);
    }

    /**
     * Returns true when a further page request was sent, and false when the last page has been
     * reached or no reply has set the page fields yet; the result arrives later through the same
     * event a first search uses.
     */
    public boolean loadNextPage(Activity activity) {
        if (currentPage < pageCount) {
            // Only the request asks for the next page; parsing then replaces currentPage with the
            // server's value. Example: pageCount 3, currentPage 1 requests pageNum 2.
            queryParams.put("pageNum", "" + (currentPage + 1));
            searchServices(activity, queryParams);
            return true;
        }
        return false;
    }

    /**
     * 获取该搜索条件下的技能列表
     *
     * @param queryParams 搜索条件
     */
    public void searchServices(Activity activity, Map<String, String> queryParams) {
        // A missing location, or a coordinate exactly equal to 0, counts as no location; the query
        // map is then not stored and a null list is posted at once.
        if (AppConfig.location != null && AppConfig.location.longitude != 0 && AppConfig.location.latitude != 0) {
            this.queryParams = queryParams;
            // The location goes out as "latitude,longitude" and the page size is fixed at 20; the
            // caller's params are added after these two.
            SslUtils.defaultHeaders().url("https://app-server.example/friends/skill/searchSkillListPage.do?")
                    .addParam("location", AppConfig.location.latitude + "," + AppConfig.location.longitude)
                    .addParam("pageSize", "20")
                    .putAllParams(queryParams)
                    .build().execute(new StringCallback() {

                @Override
                public void onResponse(String response, int id) {
                    parseSearchResult(response, id);
                }

                @Override
                public void onError(Call call, Exception e, int id) {
                    e.printStackTrace();
                    // A network failure posts null, the same signal used for an unreadable reply
                    // or a missing location.
                    EventBusUtil.sendEvent(new Event<List>("GET_SEARCH_SERVICE_LIST", activity.getClass(),
                            null));
                }

                public void parseSearchResult(String response, int id) {
                    try {
                        List<SwipeCardBean> cardBeans = new ArrayList<>();
                        Gson gson = new Gson();
                        // Gson returns null for an empty body, which skips to the branch below
                        // that posts null.
                        ServiceListResult serviceListResult = gson.fromJson(response, ServiceListResult.class);
                        if (serviceListResult != null) {
                            ServiceListDto serviceListDto = serviceListResult.getData();
                            if (serviceListDto != null) {
                                List<ServiceListDto.Record> recordList = serviceListDto.getRecordList();
                                // A reply without records still posts an empty list rather than
                                // null.
                                if (recordList == null) {
                                    recordList = new ArrayList<>();
                                }
                                try {
                                // If either value cannot be read as a number, both fall back to 1,
                                // which makes loadNextPage return false from then on; example:
                                // pageCount "3" and currentPage "2" are kept, so one more page can
                                // be requested.
                                pageCount = Integer.valueOf(serviceListDto.getPageCount());
                                currentPage = Integer.valueOf(serviceListDto.getCurrentPage());
                                }catch(Exception e){
                                    pageCount = 1;
                                    currentPage = 1;
                                }
                                // Records lacking skills or a category are dropped, so the list
                                // can be shorter than the page the server sent.
                                for (ServiceListDto.Record record : recordList) {
                                    ServiceListDto.Skills skills = record.getSkills();
                                    if (skills != null) {
                                        ServiceListDto.Category category = skills.getCategory();
                                        if (category != null) {
                                            cardBeans.add(new SwipeCardBean(record.getAvatar(),
                                                    record.getNickname(),
                                                    record.getGender(),
                                                    record.getAge(),
                                                    record.getDistance(),
                                                    category.getTitle(),
                                                    record.getUserid()
                                            ));
                                        }
                                    }
                                }
                            }
                            // Posted even when data is null; the list is then empty and the page
                            // fields keep their previous values.
                            EventBusUtil.sendEvent(new Event<List>("GET_SEARCH_SERVICE_LIST", activity.getClass(),
                                    cardBeans));
                            return;
                        }
                        EventBusUtil.sendEvent(new Event<List>("GET_SEARCH_SERVICE_LIST", activity.getClass(),
                                null));
                    } catch (JsonSyntaxException e) {
                        // Only malformed JSON is caught here; it is reported the same way as a
                        // null result.
                        e.printStackTrace();
                        EventBusUtil.sendEvent(new Event<List>("GET_SEARCH_SERVICE_LIST", activity.getClass(),
                                null));
                    }
                }

            });
        } else {
            Logger.debug("暂无位置信息，无法获取搜索结果");
            EventBusUtil.sendEvent(new Event<List>("GET_SEARCH_SERVICE_LIST", activity.getClass(),
                    null));
        }
    }

    /**
     * 保存收藏
     */
    public void saveFavorite(String userId) {
        // Sends the favorited user's id; the reply is only logged and no event is posted, so
        // callers get no result back.
        SslUtils.defaultHeaders().url("https://app-server.example/user/favorite/saveFavorite.do?")
                .addParam("favoriteuserid", userId)
                .build().execute(new StringCallback() {

            @Override
            public void onResponse(String response, int id) {
                parseSearchResult(response, id);
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                e.printStackTrace();
            }

            public void parseSearchResult(String response, int id) {
                Logger.debug(response);
            }

        });
    }
}
