/*
 * Fetches the users matched to a need and reports them as a GET_SHOW_DISTRIBUTE_USER event
 * addressed to the calling activity's class. The event carries the parsed data on success.
 * Offline, network errors, parse failures and rejected or empty results send null data instead of
 * no event, so the listening activity still hears back.
 */
package cn.norrador.app.radar.data;

import android.app.Activity;
import android.content.Context;

import cn.norrador.app.AppConfig;
import cn.norrador.app.MainApp;
import cn.norrador.app.dto.GetShowDistributeUserDto;
import cn.norrador.app.dto.GetShowDistributeUserResult;
import cn.norrador.app.mvp.model.base.ContextModel;
import cn.norrador.app.util.Logger;
import cn.norrador.app.util.SslUtils;
import cn.norrador.app.util.StringCallback;

import com.google.gson.Gson;
import com.netease.nim.uikit.event.Event;
import com.netease.nim.uikit.event.EventBusUtil;

import okhttp3.Call;

public class DistributeUserRequest extends ContextModel {

    public DistributeUserRequest(Context context) {
        super(context);
    }

    public boolean requestUsers(Activity activity, String needId) {
        // Offline, the null-data event is sent at once and false tells the caller no request went
        // out.
        if (!AppConfig.isNetworkConnected) {
            Logger.debug("网络不可用");
            EventBusUtil.sendEvent(
                new Event<>("GET_SHOW_DISTRIBUTE_USER", activity.getClass(), null));
            return false;
        }

        String url =
            "https://api.example/friends/need/getShowDistributeUser.do?";
        // needid is added as a request parameter; the result arrives later in the callback, not
        // from this method.
        SslUtils.defaultHeaders()
            .url(url)
            .addParams("needid", needId)
            .build()
            .execute(new StringCallback() {
                @Override public void onResponse(String response, int id) {
                    handleResponse(response, id);
                }

                // Transport failures also report null data, which ScanRadarActivity treats as
                // nothing to show.
                @Override public void onError(Call call, Exception e, int id) {
                    e.printStackTrace();
                    EventBusUtil.sendEvent(new Event<>("GET_SHOW_DISTRIBUTE_USER",
                        activity.getClass(),
                        null));
                }

                public void handleResponse(String response, int id) {
                    try {
                        GetShowDistributeUserResult result =
                            new Gson().fromJson(response,
                                GetShowDistributeUserResult.class);
                        // If the result is null, is refused by requestAccess, or has no data, it
                        // is reported as null data.
                        if (result != null) {
                            if (MainApp.getInstance().requestAccess(result.getRet())) {
                                GetShowDistributeUserDto data = result.getData();
                                if (data != null) {
                                    EventBusUtil.sendEvent(
                                        new Event<>("GET_SHOW_DISTRIBUTE_USER",
                                            activity.getClass(),
                                            data));
                                    return;
                                }
                            }
                        }
                        EventBusUtil.sendEvent(
                            new Event<>("GET_SHOW_DISTRIBUTE_USER",
                                activity.getClass(),
                                null));
                    } catch (Exception e) {
                        // Malformed JSON or any other failure while handling the body ends here
                        // and reports null data.
                        e.printStackTrace();
                        EventBusUtil.sendEvent(
                            new Event<>("GET_SHOW_DISTRIBUTE_USER",
                                activity.getClass(),
                                null));
                    }
                }
            });
        // True only means the request was issued, not that users were found.
        return true;
    }

}
