/*
 * Order card for orders not yet accepted. When the status is "1", its action button asks for
 * confirmation in a two-choice dialog, and on confirm it posts an accept request for this needid
 * and skillid. A successful response broadcasts a REQUIRE_GET_SKILL_ORDER_LIST event through
 * EventBusUtil, and a refused one shows the server's message.
 */
package cn.norrador.app.main.model.bean;

import cn.norrador.app.MainApp;
import cn.norrador.app.AppConfig;
import cn.norrador.app.dto.base.ClassResult;
import cn.norrador.app.util.SslUtils;
import cn.norrador.app.util.StringCallback;
import cn.norrador.app.util.ToastUtils;
import cn.norrador.app.view.ListDialog;
import cn.norrador.app.xintian.R;

import com.google.gson.Gson;
import com.mcxtzhang.commonadapter.rv.ViewHolder;
import com.netease.nim.uikit.event.Event;
import com.netease.nim.uikit.event.EventBusUtil;

import java.util.Arrays;

import okhttp3.Call;

public class OrderNotInvitedBean extends OrderBaseBean {

    public OrderNotInvitedBean() {

    }

    @Override
    public int getItemLayoutIdAfterBase() {
        return R.layout.item_order_not_invited_layout;
    }

    @Override
    public void onBindAfterBase(ViewHolder holder) {
        holder.setOnClickListener(R.id.item_order_commit_layout, view -> {
            // Any status other than "1" makes the tap do nothing.
            if (getStatus().equals("1")) {
                ListDialog listDialog = new ListDialog(getActivity(), Arrays.asList("取消", "确定"));
                listDialog.setTitle("应邀");
                listDialog.setMessage("您确定要应邀吗？");
                listDialog.setColors(Arrays.asList(R.color.main_green, R.color.main_green));
                listDialog.setListener((dialog, positionInList) -> {
                    // The listener receives the text of the chosen item, so the cases must match
                    // the labels passed to the dialog. Both paths close the dialog, and confirm
                    // does so after sending the request.
                    switch (dialog) {
                        case "确定":
                            sendUserNeedNew();
                            listDialog.cancel();
                            break;

                        case "取消":
                            listDialog.cancel();
                            break;
                    }
                });
                listDialog.show();
            }
        });
    }

    /**
     * Returns false only when offline; true means the request was sent, and the outcome is handled
     * asynchronously in the callback.
     */
    private boolean sendUserNeedNew() {
        if (!AppConfig.isNetworkConnected) {
            ToastUtils.getInstance().showToast("网络不可用");
            return false;
        }

        SslUtils.defaultHeaders()
                .url("https://app.example/friends/order/sendUserNeedNew.do?")
                .addParam("needid", getNeedId())
                .addParam("skillid", getSkillId())
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        e.printStackTrace();
                        ToastUtils.getInstance().showToast("应邀失败，请重试");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            // The ret code of ClassResult is checked through
                            // MainApp.requestAccess. A null result produces no feedback, and a
                            // parse exception only prints a stack trace.
                            ClassResult classResult = new Gson().fromJson(response, ClassResult.class);
                            if (classResult != null) {
                                if (MainApp.getInstance().requestAccess(classResult.getRet())) {
                                    EventBusUtil.sendEvent(new Event<>("REQUIRE_GET_SKILL_ORDER_LIST"));
                                } else {
                                    ToastUtils.getInstance().showToast(classResult.getMsg());
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

        return true;
    }
}
