/*
 * Extends the nearby-dynamic delegate so the classification screen reuses its paging but points it
 * at the dynamic search endpoint, and adds a one-shot fetch of one category group's nodes. Results
 * reach the screen only through EventBusUtil events addressed to the calling context's class. The
 * boolean return values only tell whether a request was sent.
 */
package cn.norrador.app.classification.presenter;

import android.app.Activity;
import android.content.Context;

import cn.norrador.app.AppConfig;
import cn.norrador.app.dto.GetYeCategoryHotListDto;
import cn.norrador.app.dto.GetYeCategoryHotListResult;
import cn.norrador.app.favorite.nearby.NearbyDynamicDelegate;
import cn.norrador.app.favorite.nearby.NearbyDynamicPresenter;
import cn.norrador.app.util.SslUtils;
import cn.norrador.app.util.StringCallback;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.netease.nim.uikit.event.Event;
import com.netease.nim.uikit.event.EventBusUtil;

import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * Loads the classification screen: the service list pages like the follow list
 * ("GET_NEARBY_DYNAMIC_LIST", null on failure) but from the dynamic search, which a "categoryid"
 * in the params filters; the category strip is the node list of one category group
 * ("GET_CLASSIFICATION_LIST", null on failure).
 */
public class ClassificationPresenter extends NearbyDynamicDelegate {

    public ClassificationPresenter(Activity activity) {
        super(activity);
    }

    /**
     * The base class pages through whatever presenter this returns, so every first-page and
     * next-page request of this screen goes to the search endpoint instead of the follow list.
     */
    @Override
    public NearbyDynamicPresenter createDynamicPresenter() {
        return new NearbyDynamicPresenter(getContext(), "https://api.example/friends/user/searchDynamicListPage.do?");
    }

    /**
     * context must be an Activity or the cast throws ClassCastException; params, such as a
     * categoryid, are handed unchanged to the first-page request.
     */
    public boolean getServiceList(Context context, Map<String, String> params) {
        return requestNearbyDynamicList((Activity) context, params);
    }

    /**
     * False when there is no next page (nothing is requested then).
     */
    public boolean loadMore(Context context) {
        return loadNextPage((Activity) context);
    }

    /**
     * Returns false only when offline, after sending the null event at once; otherwise it returns
     * true before the reply arrives, and the event follows from one of the callbacks.
     */
    public boolean getCategoryList(Context context, int groupId) {
        // The caller's class is captured before the asynchronous call so both callbacks can
        // address the event to it.
        Class<?> to = context.getClass();
        if (!AppConfig.isNetworkConnected) {
            EventBusUtil.sendEvent(new Event<List<GetYeCategoryHotListDto.Node>>("GET_CLASSIFICATION_LIST", to, null));
            return false;
        }
        SslUtils.defaultHeaders().url("https://api.example/friends/category/getCategoryAllList.do?")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(String response, int id) {
                        // Stays null when the reply is not ret "000", has no data, fails to parse
                        // or has no group with the wanted id, and the listener then receives null.
                        List<GetYeCategoryHotListDto.Node> nodes = null;
                        try {
                            GetYeCategoryHotListResult result = new Gson().fromJson(response, GetYeCategoryHotListResult.class);
                            if (result != null && "000".equals(result.getRet()) && result.getData() != null) {
                                for (GetYeCategoryHotListDto group : result.getData()) {
                                    // The match compares text, so groupId 5 matches a group whose
                                    // id is "5" but not "05"; the loop does not stop at a match,
                                    // so with duplicate ids the last group wins.
                                    if (String.valueOf(groupId).equals(group.getId())) {
                                        nodes = group.getNode();
                                    }
                                }
                            }
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                        }
                        EventBusUtil.sendEvent(new Event<>("GET_CLASSIFICATION_LIST", to, nodes));
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        e.printStackTrace();
                        EventBusUtil.sendEvent(new Event<List<GetYeCategoryHotListDto.Node>>("GET_CLASSIFICATION_LIST", to, null));
                    }
                });
        return true;
    }
}
