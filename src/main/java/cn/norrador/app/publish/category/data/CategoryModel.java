/*
 * Asks the server for category lists and hands the results to whichever screen asked, through
 * EventBus events. Each load returns false and shows a toast when offline; otherwise it returns
 * true once the request is queued. The result arrives later in the callback, never through the
 * return value. Each event is named for its endpoint and tagged with the requesting activity's
 * class. Network errors and parse failures post the same event with a null payload, so a listener
 * gets one answer per request that was sent.
 */
package cn.norrador.app.publish.category.data;

import android.app.Activity;
import android.content.Context;

import cn.norrador.app.AppConfig;
import cn.norrador.app.dto.GetAllCategoryListResult;
import cn.norrador.app.dto.GetZRFWCategoryHotListDto;
import cn.norrador.app.dto.GetZRFWCategoryHotListResult;
import cn.norrador.app.mvp.model.base.ContextModel;
import cn.norrador.app.util.SslUtils;
import cn.norrador.app.util.StringCallback;
import cn.norrador.app.util.ToastUtils;

import com.google.gson.Gson;
import com.netease.nim.uikit.event.Event;
import com.netease.nim.uikit.event.EventBusUtil;

import java.util.List;

import okhttp3.Call;

public class CategoryModel extends ContextModel {

    public CategoryModel(Context context) {
        super(context);
    }

    /**
     * Posts GET_CATEGORY_ALL_LIST with the result's data list. A true return only means the
     * request was sent, not that it succeeded.
     */
    public boolean loadAllCategories(Activity activity) {
        if (!AppConfig.isNetworkConnected) {
            ToastUtils.getInstance().showMiddleToast("网络不可用");
            return false;
        }
        SslUtils.defaultHeaders()
                .url("https://api.example/friends/category/getCategoryAllList.do?")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(String response, int id) {
                        parseAllCategoryList(response, id);
                    }
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        e.printStackTrace();
                        // A failed request still posts the event, with null instead of a list, so
                        // a listener waiting on this key is not left hanging.
                        EventBusUtil.sendEvent(new Event<String>("GET_CATEGORY_ALL_LIST", activity.getClass(), null));
                    }
                    private void parseAllCategoryList(String response, int id) {
                        try {
                            GetAllCategoryListResult getAllCategoryListResult = new Gson().fromJson(response, GetAllCategoryListResult.class);
                            // Stays null when Gson yields no object, for example on an empty
                            // response; that null is posted just as on error.
                            List dataList = null;
                            if (getAllCategoryListResult != null) {
                                dataList = getAllCategoryListResult.getData();
                            }
                            // The activity's class, not the instance, goes into the event so
                            // listeners can check which screen the list belongs to. The callback
                            // still holds the activity until the response arrives.
                            EventBusUtil.sendEvent(new Event<List>("GET_CATEGORY_ALL_LIST", activity.getClass(), dataList));
                        } catch (Exception e) {
                            e.printStackTrace();
                            // The same null event is posted when parsing throws, so malformed JSON
                            // looks the same to a listener as a network failure.
                            EventBusUtil.sendEvent(new Event<String>("GET_CATEGORY_ALL_LIST", activity.getClass(), null));
                        }
                    }
                });
        return true;
    }


        /**
         * 加载热门分类信息
         */
        public boolean loadHotCategories(Activity activity){
            // The hot-category load follows the same offline rule as loadAllCategories and posts
            // under GET_ZRFW_CATEGORY_HOT_LIST instead.
            if (!AppConfig.isNetworkConnected) {
                ToastUtils.getInstance().showMiddleToast("网络不可用");
                return false;
            }
            SslUtils.defaultHeaders()
                    .url("https://api.example/friends/category/getZrfwCategoryHotList.do?")
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onResponse(String response, int id) {
                            parseHotCategoryList(response, id);
                        }

                        @Override
                        public void onError(Call call, Exception e, int id) {
                            e.printStackTrace();
                            EventBusUtil.sendEvent(new Event<String>("GET_ZRFW_CATEGORY_HOT_LIST", activity.getClass(), null));
                        }

                        private void parseHotCategoryList(String response, int id) {
                            try {
                                GetZRFWCategoryHotListResult categoryListResult = new Gson().fromJson(response, GetZRFWCategoryHotListResult.class);
                                // Like the error paths, a null parse result posts the event with a
                                // null list.
                                if(categoryListResult == null){
                                    EventBusUtil.sendEvent(new Event<String>("GET_ZRFW_CATEGORY_HOT_LIST", activity.getClass(), null));
                                    return;
                                }
                                // The data list may itself be null when the response has no data
                                // field; it is posted as it is, so listeners must check for null
                                // either way.
                                List<GetZRFWCategoryHotListDto> data = categoryListResult.getData();
                                EventBusUtil.sendEvent(new Event<List>("GET_ZRFW_CATEGORY_HOT_LIST", activity.getClass(), data));
                            } catch (Exception e) {
                                e.printStackTrace();
                                EventBusUtil.sendEvent(new Event<String>("GET_ZRFW_CATEGORY_HOT_LIST", activity.getClass(), null));
                            }
                        }
                    });

            return true;
        }
    }
