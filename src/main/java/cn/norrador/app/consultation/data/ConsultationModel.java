/*
 * Fetches consultation skill details and saves an order over HTTP, reporting every outcome through
 * events rather than return values. Both public methods first check AppConfig.isNetworkConnected.
 * When offline they post a failure event at once and return false; otherwise they start an
 * asynchronous request and return true before any result arrives. getConsultationInfo sends an
 * Event tagged "GET_CONSULTATION_INFO" and the calling activity's class through EventBusUtil,
 * while saveOrder posts a SaveOrderEvent addressed to ConsultationActivity on the default
 * EventBus. Callers must subscribe to these events to learn the result, since the boolean only
 * says whether a request was sent.
 */
package cn.norrador.app.consultation.data;

import android.app.Activity;
import android.content.Context;

import cn.norrador.app.AppConfig;
import cn.norrador.app.consultation.ConsultationActivity;
import cn.norrador.app.dto.ConsultationInfoDto;
import cn.norrador.app.dto.ConsultationInfoResult;
import cn.norrador.app.dto.SavaOrderInfoResult;
import cn.norrador.app.dto.SaveOrderInfoDto;
import cn.norrador.app.event.SaveOrderEvent;
import cn.norrador.app.mvp.model.base.ContextModel;
import cn.norrador.app.util.Logger;
import cn.norrador.app.util.SslUtils;
import cn.norrador.app.util.StringCallback;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.netease.nim.uikit.event.Event;
import com.netease.nim.uikit.event.EventBusUtil;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

public class ConsultationModel extends ContextModel {
    public ConsultationModel(Context context) {
        super(context);
    }

    /**
     * The activity is used only for its class, which tags each event so listeners can tell which
     * screen asked. The data is null in every failure path: offline, request error, missing result
     * or data, and JSON that fails to parse.
     */
    public boolean getConsultationInfo(final Activity activity,String skillId, String skilltype) {
        if (!AppConfig.isNetworkConnected) {
            Logger.debug("网络不可用");
            EventBusUtil.sendEvent(new Event<ConsultationInfoDto>("GET_CONSULTATION_INFO", activity.getClass(), null));
            return false;
        }

        String url = "https://api.example/friends/skill/getAVSkillByid.do?";
        SslUtils.defaultHeaders()
                .url(url)
                .addParams("skillid", skillId).addParams("type", skilltype)
                .build().execute(new StringCallback() {
            @Override
            public void onResponse(String response, int id) {
                parseConsultationInfo(response, id);
            }
            @Override
            public void onError(Call call, Exception e, int id) {
                e.printStackTrace();
                EventBusUtil.sendEvent(new Event<ConsultationInfoDto>("GET_CONSULTATION_INFO", activity.getClass(),null));
            }
            // Success needs both a parsed result and non-null data. Every other outcome falls
            // through to a single null event, so the listener sees exactly one event per request.
            public void parseConsultationInfo(String response, int id) {
                try {
                    Gson gson = new Gson();
                    // Gson returns null for an empty body, which is why result is checked before
                    // it is used.
                    ConsultationInfoResult result = gson.fromJson(response, ConsultationInfoResult.class);
                    if (result != null) {
                        ConsultationInfoDto consultationInfoDto = result.getData();
                        if (consultationInfoDto != null) {
                            EventBusUtil.sendEvent(new Event<ConsultationInfoDto>("GET_CONSULTATION_INFO", activity.getClass(), consultationInfoDto));
                            return;
                        }

                    }
                    EventBusUtil.sendEvent(new Event<ConsultationInfoDto>("GET_CONSULTATION_INFO", activity.getClass(), null));
                }catch (JsonParseException e) {
                    e.printStackTrace();
                    EventBusUtil.sendEvent(new Event<ConsultationInfoDto>("GET_CONSULTATION_INFO", activity.getClass(), null));
                }
            }
        });
        return true;
    }

    /**
     * planDuration is echoed back in the success event, so the listener gets the requested length
     * without keeping its own copy. Failure events carry -1 in its place.
     */
    public boolean saveOrder(String skillId, String type, final int planDuration) {
        if (!AppConfig.isNetworkConnected) {
            Logger.debug("网络不可用");
            EventBus.getDefault().post(new SaveOrderEvent(ConsultationActivity.class,false,"",null,-1));
            return false;
        }
        String url = "https://api.example/friends/avorder/saveOrder.do?";
        SslUtils.defaultHeaders()
                .url(url)
                .addParams("skillid", skillId).addParams("type", type).addParams("planduration",""+planDuration)
                .build().execute(new StringCallback() {
            @Override
            public void onResponse(String response, int id) {
                parseSaveOrderResult(response,id);
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                e.printStackTrace();
                EventBus.getDefault().post(new SaveOrderEvent(ConsultationActivity.class,false,"",null,-1));

            }

            public void parseSaveOrderResult(String response, int id) {
                try {
                    Gson gson = new Gson();
                    SavaOrderInfoResult result = gson.fromJson(response, SavaOrderInfoResult.class);

                    if (result != null) {
                        String ret = result.getRet();
                        // Any ret other than "000" is a failure that passes ret through, so the
                        // listener can tell a server rejection, which carries a non-empty ret,
                        // from a local or network failure, which carries "".
                        if (!ret.equals("000")){
                            EventBus.getDefault().post(new SaveOrderEvent(ConsultationActivity.class,false,ret,null,-1));
                            return;
                        }
                        SaveOrderInfoDto saveOrderInfoDto = result.getData();
                        if (saveOrderInfoDto != null) {
                            EventBus.getDefault().post(new SaveOrderEvent(ConsultationActivity.class,true,ret,saveOrderInfoDto,planDuration));
                            return;
                        }

                    }
                    // Reached when result is null, or when ret is "000" but data is null.
                    EventBus.getDefault().post(new SaveOrderEvent(ConsultationActivity.class,false,"",null,-1));
                }catch (JsonParseException e) {
                    e.printStackTrace();
                    EventBus.getDefault().post(new SaveOrderEvent(ConsultationActivity.class,false,"",null,-1));
                }
            }

        });
        return true;
    }
}
