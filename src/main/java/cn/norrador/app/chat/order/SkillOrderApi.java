/*
 * Sends the chat's order-related HTTP requests and turns each reply into a stored preference, a
 * toast or an event-bus message addressed to a view holder or fragment class. Each method builds a
 * request from SslUtils.defaultHeaders(), adds form params and runs it asynchronously with a
 * StringCallback. The callback's handleResponse parses the reply, so results never come back to
 * the caller directly. Several methods return early when AppConfig reports no network, and a ret
 * of "000" marks success.
 */
package cn.norrador.app.chat.order;

import android.content.Context;
import android.support.v4.app.Fragment;

import cn.norrador.app.AppConfig;
import cn.norrador.app.dto.WantSkillOrderPayStatusDto;
import cn.norrador.app.dto.WantSkillOrderPayStatusResult;
import cn.norrador.app.dto.base.ClassResult;
import cn.norrador.app.mvp.model.base.ContextModel;
import cn.norrador.app.util.PreferenceUtil;
import cn.norrador.app.util.Logger;
import cn.norrador.app.util.StringCallback;
import cn.norrador.app.util.SslUtils;
import cn.norrador.app.util.ToastUtils;

import com.google.gson.Gson;
import com.netease.nim.uikit.event.Event;
import com.netease.nim.uikit.event.EventBusUtil;
import com.netease.nim.uikit.session.viewholder.MsgViewHolderTextPayment;
import com.netease.nim.uikit.session.viewholder.MsgViewHolderTextReceiveInvite;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class SkillOrderApi extends ContextModel {
    public SkillOrderApi(Context context) {
        super(context);
    }

    /**
     * 发送朋友回复，成功后记录缓存时间
     */
    public boolean sendFriendReply(String userID) {
        // Returns false only when offline. A true result means the request was sent, not that it
        // succeeded.
        if (!AppConfig.isNetworkConnected) {
            Logger.debug("网络不可用");
            return false;
        }
        SslUtils.defaultHeaders().url("https://app.example/friends/reply/replySendMsg.do?")
            .build().execute(new StringCallback() {
            @Override
            public void onResponse(String response, int id) {
                handleResponse(response, id);
            }

            @Override
            public void onError(Call request, Exception e, int id) {
                e.printStackTrace();
            }

            public void handleResponse(String response, int id) {
                Gson gson = new Gson();
                ClassResult classBookResult = gson.fromJson(response,
                    ClassResult.class);
                // On a ret of "000" the current time in milliseconds is stored under userID +
                // "cacheDate"; for example, user "42" writes the key "42cacheDate".
                if (classBookResult != null && "000".equals(classBookResult.getRet())) {
                    PreferenceUtil.putLong(getContext(), userID + "cacheDate", System.currentTimeMillis());
                }
            }
        });
        return true;
    }

    /**
     * 发送需求下单请求
     */
    public void sendNeedRequest(String needId, String skillId) {
        // There is no network check here, and onError does nothing, so a failed transport sends no
        // event at all.
        SslUtils.defaultHeaders().url("https://app.example/friends/order/sendUserNeedNew.do?")
            .addParams("needid", needId)
            .addParams("skillid", skillId)
            .build().execute(new StringCallback() {
            @Override
            public void onResponse(String response, int id) {
                handleResponse(response, id);
            }

            @Override
            public void onError(Call request, Exception e, int id) {
            }

            public void handleResponse(String dataResult,
                                       int id) {
                try {
                    // Newlines are stripped before org.json parses the reply. A ret of "000" sends
                    // 1 to MsgViewHolderTextReceiveInvite, and any other ret sends 0 under the
                    // same event name.
                    dataResult = dataResult.replace("\n", "");
                    JSONObject dataResultJson = new JSONObject(dataResult);
                    if (dataResultJson.getString("ret").equals("000")) {
                        EventBusUtil.sendEvent(new Event<>("REQUEST_RECRIVE_INVITE", MsgViewHolderTextReceiveInvite.class, 1));
                    } else {
                        EventBusUtil.sendEvent(new Event<>("REQUEST_RECRIVE_INVITE", MsgViewHolderTextReceiveInvite.class, 0));
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }

    public void getWantOrder(String orderNo) {
        SslUtils.defaultHeaders().url("https://app.example/friends/order/getWantOrder.do?")
            .addParams("orderno", orderNo)
            .build().execute(new StringCallback() {
            @Override
            public void onResponse(String response, int id) {
                handleResponse(response, id);
            }

            @Override
            public void onError(Call request, Exception e, int id) {
                e.printStackTrace();
                // On a transport failure, the payment view holder is told to clear its go-to-pay
                // flag, just as for a reply whose ret is not "000".
                EventBusUtil.sendEvent(new Event<>("CLEAN_ALL_GO_TO_PAY_FLAG", MsgViewHolderTextPayment.class, false));
            }

            public void handleResponse(String dataResult,
                                       int id) {
                try {
                    JSONObject data = new JSONObject(dataResult);
                    String ret = data.getString("ret");
                    if (ret.equals("000")) {
                        // On success the inner data object is sent to MsgViewHolderTextPayment. A
                        // missing data key throws a JSONException, which is only printed, so no
                        // event is sent.
                        EventBusUtil.sendEvent(new Event<>("CHECK_NEED_PAYMENT_SUCCESS_RESULT", MsgViewHolderTextPayment.class, data.getJSONObject("data")));
                    } else {
                        ToastUtils.getInstance().showToast(data.getString("msg"));
                        EventBusUtil.sendEvent(new Event<>("CLEAN_ALL_GO_TO_PAY_FLAG", MsgViewHolderTextPayment.class, false));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * The caller supplies the url, so this handler serves any endpoint whose reply parses as a
     * WantSkillOrderPayStatusResult.
     */
    public void getWantSkillOrderPayStatus(Fragment fragment, String url, String needId, String skillId) {
        if (!AppConfig.isNetworkConnected) {
            Logger.debug("网络不可用");
            return;
        }
        SslUtils.defaultHeaders().url(url)
            .addParams("needid", needId).addParams("skillid", skillId).build().execute(new StringCallback() {
            @Override
            public void onResponse(String response, int id) {
                handleResponse(response, id);
            }

            @Override
            public void onError(Call request, Exception e, int id) {
                e.printStackTrace();
            }

            public void handleResponse(String result, int id) {
                try {
                    Gson gson = new Gson();
                    WantSkillOrderPayStatusResult wantSkillOrderPayStatusDto = gson.fromJson(result,
                        WantSkillOrderPayStatusResult.class);
                    if (wantSkillOrderPayStatusDto != null) {
                        WantSkillOrderPayStatusDto data = wantSkillOrderPayStatusDto.getData();
                        if (data != null) {
                            // The event is addressed to the calling fragment's class. Nothing is
                            // sent when the parsed result or its data is null.
                            EventBusUtil.sendEvent(new Event<>("GET_WANT_SKILL_ORDER_PAY_STATUS",
                                fragment.getClass(), data));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 取消下单（取消支付需求）
     */
    public void cancelWantOrderPay(Fragment fragment, String wantOrderNo) {
        if (!AppConfig.isNetworkConnected) {
            Logger.debug("网络不可用");
            return;
        }
        SslUtils.defaultHeaders().url("https://app.example/friends/order/cancelWantOrderPay.do?")
            .addParams("wantorderno", wantOrderNo)
            .build().execute(new StringCallback() {
            @Override
            public void onResponse(String response, int id) {
                handleResponse(response, id);
            }

            @Override
            public void onError(Call request, Exception e, int id) {
                e.printStackTrace();
            }

            public void handleResponse(String result, int id) {
                try {
                    // The reply is only logged and does not trigger any event or toast.
                    Logger.debug(result);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 需求方拒单（退款）
     */
    public void refundNeed(Fragment fragment, String needId, String skillId) {
        if (!AppConfig.isNetworkConnected) {
            Logger.debug("网络不可用");
            return;
        }
        SslUtils.defaultHeaders().url("https://app.example/friends/order/refundNew.do?")
            .addParams("needid", needId).addParams("skillid", skillId).build().execute(new StringCallback() {
            @Override
            public void onResponse(String response, int id) {
                handleResponse(response, id);
            }

            @Override
            public void onError(Call request, Exception e, int id) {
                e.printStackTrace();
            }

            public void handleResponse(String result, int id) {
                try {
                    Gson gson = new Gson();
                    ClassResult refundSkillOrderResult = gson.fromJson(result,
                        ClassResult.class);
                    // Only a ret other than "000" shows the server's msg in a mid-screen toast.
                    // Success is silent apart from the log line.
                    if (refundSkillOrderResult != null && !refundSkillOrderResult.getRet().equals("000")) {
                        ToastUtils.getInstance().showMiddleToast(refundSkillOrderResult.getMsg());
                    }
                    Logger.debug(result);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
