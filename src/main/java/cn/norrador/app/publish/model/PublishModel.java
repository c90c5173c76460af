/*
 * Runs the network calls behind publishing. It loads attribute forms for needs, invitations and
 * skills, saves needs and skills, uploads an audio file, fetches a prompt text and builds category
 * grids. Each method first checks AppConfig.isNetworkConnected and returns false with a toast when
 * offline; otherwise it returns true once the request is dispatched. Results come back later,
 * either as EventBus events tagged with the activity's class, or directly as toasts, dialogs and a
 * started ScanRadarActivity. The save, upload and prompt methods share the single progressDialog
 * field, showing it before the request and cancelling it in both callbacks. The attribute loaders
 * read each response twice: Gson fills the DTO, and org.json pulls out raw arrays that are
 * attached to it.
 */
package cn.norrador.app.publish.model;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import cn.norrador.app.AppConfig;
import cn.norrador.app.MainApp;
import cn.norrador.app.dto.GetAllCategoryListDto;
import cn.norrador.app.dto.GetAllCategoryListResult;
import cn.norrador.app.dto.PublishAttrDto;
import cn.norrador.app.dto.PublishAttrResult;
import cn.norrador.app.mvp.model.base.ContextModel;
import cn.norrador.app.publish.model.bean.PublishItem;
import cn.norrador.app.radar.ScanRadarActivity;
import cn.norrador.app.superWebView.SuperWebViewActivity;
import cn.norrador.app.util.ActivityStack;
import cn.norrador.app.util.BeanConvertUtil;
import cn.norrador.app.util.SslUtils;
import cn.norrador.app.util.StringCallback;
import cn.norrador.app.util.ToastUtils;
import cn.norrador.app.view.ListDialog;
import cn.norrador.app.view.LoadingDialog;
import cn.norrador.app.view.PublishSuccessDialog;
import cn.norrador.app.xintian.R;

import com.amap.api.maps2d.model.LatLng;
import com.google.gson.Gson;
import com.mcxtzhang.commonadapter.rv.mul.IMulTypeHelper;
import com.netease.nim.uikit.event.Event;
import com.netease.nim.uikit.event.EventBusUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PublishModel extends ContextModel {
    public PublishModel(Context context) {
        super(context);
    }

    /**
     * Posts GET_NEED_ATTR with the parsed attributes. Nothing is posted on a network error, a null
     * parse result or a null data field, so a listener gets no event in those cases.
     */
    public boolean loadNeedAttrs(Activity activity, String categoryId) {
        if (!AppConfig.isNetworkConnected) {
            ToastUtils.getInstance().showMiddleToast("网络不可用");
            return false;
        }

        SslUtils.defaultHeaders()
                .url("https://api.example/friends/need/getCategoryNeedAttrV2.do?")
                .addParam("categoryid", categoryId)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(String response, int id) {
                        parseNeedAttrs(response, id);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        e.printStackTrace();
                    }

                    private void parseNeedAttrs(String response, int id) {
                        try {
                            // Gson gives the typed fields; the needattr array is read again below
                            // with org.json and attached as a raw JSONArray.
                            PublishAttrResult publishAttrResult = new Gson().fromJson(response, PublishAttrResult.class);
                            if (publishAttrResult != null) {
                                PublishAttrDto publishAttrDto = publishAttrResult.getData();
                                if (publishAttrDto != null) {
                                    JSONObject jo = new JSONObject(response);
                                    JSONArray jarr = null;
                                    // This inner catch means a response without data.needattr
                                    // still posts the DTO, just without the array.
                                    try {
                                        jarr = jo.getJSONObject("data").getJSONArray("needattr");
                                        publishAttrDto.setNeedattrs(jarr);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    EventBusUtil.sendEvent(new Event<PublishAttrDto>("GET_NEED_ATTR", activity.getClass(), publishAttrDto));
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
        return true;
    }

    /**
     * Needs a known location: AppConfig.location must be non-null, with neither coordinate exactly
     * 0. Otherwise the method toasts and returns false before anything is shown or sent.
     */
    public boolean publishNeedWithLocation(Activity activity, Map<String, String> params, String type) {
        if (!AppConfig.isNetworkConnected) {
            ToastUtils.getInstance().showMiddleToast("网络不可用");
            return false;
        }
        LatLng currentLocation = AppConfig.location;
        // A coordinate of exactly 0 is treated as no fix. For example, longitude 0 with latitude
        // 31.2 is still rejected.
        if (currentLocation == null || currentLocation.longitude == 0 || currentLocation.latitude == 0) {
            ToastUtils.getInstance().showMiddleToast("无效位置信息");
            return false;
        }
        // The dialog is shown only while the activity is active on ActivityStack. It is created
        // once, with the activity of the first call that needs it, and reused after that.
        if (ActivityStack.isActive(activity.getClass())) {
            if (progressDialog == null) {
                progressDialog = new LoadingDialog(activity);
            }
            progressDialog.show();
        }
        // The latitude comes first; 31.2 and 121.5 become "31.2,121.5".
        String location = currentLocation.latitude + "," + currentLocation.longitude;
        SslUtils.defaultHeaders()
                .url("https://api.example/friends/need/saveNeed.do?")
                .addParam("location", location)
                .putAllParams(params)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(String response, int id) {
                        handlePublishNeedResult(response, id);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        e.printStackTrace();
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.cancel();
                        }
                    }

                    private void handlePublishNeedResult(String response, int id) {
                        // The dialog is closed before parsing, so it also closes when the response
                        // turns out to be malformed.
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.cancel();
                        }
                        try {
                            JSONObject jo = new JSONObject(response);
                            // getString throws when "ret" is absent; the catch below then only
                            // logs, so the user sees no toast.
                            String ret = BeanConvertUtil.nullToEmpty(jo.getString("ret"));
                            String prompt;
                            // "000" means saved. data.needid is read as an int and passed on as a
                            // string to open the radar screen, and a fixed success toast follows.
                            if (ret.equals("000")) {
                                prompt = "发布成功";
                                int needId = jo.getJSONObject("data").getInt("needid");
                                ScanRadarActivity.start(activity, String.valueOf(needId));
                            } else {
                                // "104" opens a two-choice balance dialog. The code then goes on
                                // to toast the server's msg, so the user sees both.
                                if (ret.equals("104")) {
                                    ListDialog dialog = new ListDialog(activity, Arrays.asList("取消", "去充值"));
                                    dialog.setTitleVisible(false);
                                    dialog.setMessage("你的余额不足哦，请充值");
                                    dialog.setColors(Arrays.asList(R.color.text_black, R.color.main_green));
                                    // The listener switches on the option's text, so these case
                                    // labels must stay equal to the strings in the list above.
                                    dialog.setListener((value, position) -> {
                                        switch (value) {
                                            case "去充值":
                                                dialog.cancel();
                                                SuperWebViewActivity.openPage(activity, "widget/html/topup.html");
                                                break;
                                            case "取消":
                                                dialog.cancel();
                                                break;
                                        }
                                    });
                                    dialog.show();
                                }
                                // If msg is missing, getString throws, the catch logs, and no
                                // toast appears. The "104" dialog has already been shown by then.
                                prompt = jo.getString("msg");
                            }
                            ToastUtils.getInstance().showMiddleToast(prompt);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
        return true;
    }

    /**
     * Uses the same attribute endpoint as loadNeedAttrs, adding the invited user ids and the
     * current location, read directly from AppConfig.location (0,0 before the first fix).
     * Posts GET_INVITE_ATTR with the attributes, or with null on any failure, so listeners always
     * get an answer.
     */
    public boolean loadInviteAttrs(Activity activity, String categoryId, String userIds) {
        // A null form means no extra parameters beyond the category, user ids and location.
        return loadInviteAttrs(activity, categoryId, userIds, null);
    }

    /**
     * form: extra params that ask for another form of the invitation (InviteActivity's gifts).
     */
    public boolean loadInviteAttrs(Activity activity, String categoryId, String userIds, Map<String, String> form) {
        if (!AppConfig.isNetworkConnected) {
            ToastUtils.getInstance().showMiddleToast("网络不可用");
            return false;
        }

        SslUtils.defaultHeaders()
                .url("https://api.example/friends/need/getCategoryNeedAttrV2.do?")
                .addParam("categoryid", categoryId)
                .addParam("userids", userIds)
                .addParam("location", AppConfig.location.latitude + "," + AppConfig.location.longitude)
                .params(form)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(String response, int id) {
                        parseInviteAttrs(response, id);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        e.printStackTrace();
                        EventBusUtil.sendEvent(new Event<String>("GET_INVITE_ATTR", activity.getClass(), null));
                    }

                    private void parseInviteAttrs(String response, int id) {
                        try {
                            PublishAttrResult publishAttrResult = new Gson().fromJson(response, PublishAttrResult.class);
                            if (publishAttrResult != null) {
                                PublishAttrDto publishAttrDto = publishAttrResult.getData();
                                if (publishAttrDto != null) {
                                    JSONObject jo = new JSONObject(response);
                                    // No inner catch here, unlike loadNeedAttrs: a response
                                    // without data.needattr goes to the outer catch and posts null
                                    // instead of the DTO.
                                    JSONArray jarr = jo.getJSONObject("data").getJSONArray("needattr");
                                    publishAttrDto.setNeedattrs(jarr);
                                    EventBusUtil.sendEvent(new Event<PublishAttrDto>("GET_INVITE_ATTR", activity.getClass(), publishAttrDto));
                                    // Returning here keeps the null fallback event below from also
                                    // being posted after a success.
                                    return;
                                }
                            }
                            // Reached when Gson yields no result or the result has no data;
                            // listeners get null.
                            EventBusUtil.sendEvent(new Event<String>("GET_INVITE_ATTR", activity.getClass(), null));
                        } catch (Exception e) {
                            e.printStackTrace();
                            EventBusUtil.sendEvent(new Event<String>("GET_INVITE_ATTR", activity.getClass(), null));
                        }
                    }
                });
        return true;
    }

    /**
     * Shared by saveNeed, publishNeedWithLocation, saveSkill, uploadMp3 and loadPrompt. It belongs
     * to the activity of the first call that created it. With overlapping requests, the first one
     * to finish closes it for all of them.
     */
    private LoadingDialog progressDialog;

    /**
     * Uses the same endpoint and result handling as publishNeedWithLocation, but without its
     * location checks.
     */
    public boolean saveNeed(Activity activity, Map<String, String> params) {
        if (!AppConfig.isNetworkConnected) {
            ToastUtils.getInstance().showMiddleToast("网络不可用");
            return false;
        }
        if (ActivityStack.isActive(activity.getClass())) {
            if (progressDialog == null) {
                progressDialog = new LoadingDialog(activity);
            }
            progressDialog.show();
        }
        // The location is read from AppConfig.location with no null or zero check, unlike
        // publishNeedWithLocation.
        SslUtils.defaultHeaders()
                .url("https://api.example/friends/need/saveNeed.do?")
                .putAllParams(params)
                .addParam("location", AppConfig.location.latitude + "," + AppConfig.location.longitude)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(String response, int id) {
                        handleSaveNeedResult(response, id);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        e.printStackTrace();
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.cancel();
                        }
                    }

                    private void handleSaveNeedResult(String response, int id) {
                        try {
                            // Here the dialog is closed inside the try; it runs as the first step,
                            // so it still happens before any parse failure.
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.cancel();
                            }
                            JSONObject jo = new JSONObject(response);
                            String ret = BeanConvertUtil.nullToEmpty(jo.getString("ret"));
                            String msg;
                            // Success and "104" are handled exactly as in publishNeedWithLocation,
                            // including the msg toast after the balance dialog.
                            if (ret.equals("000")) {
                                msg = "发布成功";
                                int needId = jo.getJSONObject("data").getInt("needid");
                                ScanRadarActivity.start(activity, String.valueOf(needId));
                            } else {
                                if (ret.equals("104")) {
                                    ListDialog dialog = new ListDialog(activity, Arrays.asList("取消", "去充值"));
                                    dialog.setTitleVisible(false);
                                    dialog.setMessage("你的余额不足哦，请充值");
                                    dialog.setColors(Arrays.asList(R.color.text_black, R.color.main_green));
                                    dialog.setListener((value, position) -> {
                                        switch (value) {
                                            case "去充值":
                                                dialog.cancel();
                                                SuperWebViewActivity.openPage(activity, "widget/html/topup.html");
                                                break;
                                            case "取消":
                                                dialog.cancel();
                                                break;
                                        }
                                    });
                                    dialog.show();
                                }
                                msg = jo.getString("msg");
                            }
                            ToastUtils.getInstance().showMiddleToast(msg);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
        return true;
    }

    public boolean loadSkillAttrs(Activity activity, String categoryId) {
        // A null form means only categoryid is sent.
        return loadSkillAttrs(activity, categoryId, null);
    }

    /**
     * form: extra params that ask for another form of the skill (NewSkillInfoActivity's price list).
     */
    public boolean loadSkillAttrs(Activity activity, String categoryId, Map<String, String> form) {
        if (!AppConfig.isNetworkConnected) {
            ToastUtils.getInstance().showMiddleToast("网络不可用");
            return false;
        }

        // Skills load from their own endpoint and post GET_SKILL_ATTR, not the need attribute
        // event.
        SslUtils.defaultHeaders()
                .url("https://api.example/friends/skill/getUserEditSkill.do?")
                .addParam("categoryid", categoryId)
                .params(form)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(String response, int id) {
                        parseSkillAttrs(response, id);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        e.printStackTrace();
                    }

                    private void parseSkillAttrs(String response, int id) {
                        try {
                            PublishAttrResult publishAttrResult = new Gson().fromJson(response, PublishAttrResult.class);
                            if (publishAttrResult != null) {
                                PublishAttrDto publishAttrDto = publishAttrResult.getData();
                                if (publishAttrDto != null) {
                                    JSONObject jo = new JSONObject(response);
                                    JSONArray jarr = null;
                                    // skillattr and skilldata are each read in their own try, so
                                    // either one, or both, may be missing and the DTO is still
                                    // posted.
                                    try {
                                        jarr = jo.getJSONObject("data").getJSONArray("skillattr");
                                        publishAttrDto.setSkillattrs(jarr);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    JSONObject jobj = null;
                                    try {
                                        jobj = jo.getJSONObject("data").getJSONObject("skilldata");
                                        publishAttrDto.setSkilldatas(jobj);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    EventBusUtil.sendEvent(new Event<PublishAttrDto>("GET_SKILL_ATTR", activity.getClass(), publishAttrDto));
                                }
                            }
                        } catch (Exception e) {
                            // As in loadNeedAttrs, a network error or an unparsable response posts
                            // no event.
                            e.printStackTrace();
                        }
                    }
                });
        return true;
    }

    /**
     * On success this shows a PublishSuccessDialog titled with categoryName; dismissing it
     * finishes the model's context. That context must therefore be an Activity.
     */
    public boolean saveSkill(Activity activity, Map<String, String> params, boolean isModify, String categoryName) {
        if (!AppConfig.isNetworkConnected) {
            ToastUtils.getInstance().showMiddleToast("网络不可用");
            return false;
        }
        if (ActivityStack.isActive(activity.getClass())) {
            if (progressDialog == null) {
                progressDialog = new LoadingDialog(activity);
            }
            progressDialog.show();
        }
        SslUtils.defaultHeaders()
                .url("https://api.example/friends/skill/saveSkill.do?")
                .putAllParams(params)
                .build()
                .execute(new StringCallback() {
                             @Override
                             public void onResponse(String response, int id) {
                                 handleSaveSkillResult(response, id);
                             }

                             @Override
                             public void onError(Call call, Exception e, int id) {
                                 e.printStackTrace();
                                 if (progressDialog != null && progressDialog.isShowing()) {
                                     progressDialog.cancel();
                                 }
                             }

                             private void handleSaveSkillResult(String response, int id) {
                                 if (progressDialog != null && progressDialog.isShowing()) {
                                     progressDialog.cancel();
                                 }
                                 try {
                                     JSONObject jo = new JSONObject(response);
                                     // ret is not passed through nullToEmpty here; a response
                                     // without ret throws, the catch logs, and no toast appears.
                                     String ret = jo.getString("ret");
                                     if (ret.equals("000")) {
                                         // isModify only changes the toast text and the dialog's
                                         // mode; the request sent is the same for an edit and a
                                         // new skill.
                                         ToastUtils.getInstance().showToast(isModify ? "修改成功!" : "发布成功!");
                                         PublishSuccessDialog dialog = new PublishSuccessDialog(getContext());
                                         dialog.setTitle(categoryName).setModify(isModify).setResult(Activity.RESULT_OK, false);
                                         dialog.show();
                                         // The cast runs only when the dialog is dismissed, so a
                                         // non-Activity context fails at that moment, not when the
                                         // method is called.
                                         dialog.setOnDismissListener((dialog1) -> ((Activity) getContext()).finish());
                                         // Returning skips the error toast that follows for any
                                         // ret other than "000".
                                         return;
                                     }
                                     ToastUtils.getInstance().showToast(BeanConvertUtil.nullToEmpty(jo.getString("msg")));
                                 } catch (Exception e) {
                                     e.printStackTrace();
                                 }
                             }
                         }
                );
        return true;
    }

    /**
     * Three checks run before any dialog or request: the network, the file existing, and a
     * non-empty session id. Each failure toasts and returns false.
     */
    public boolean uploadMp3(Activity activity, String filepath) {

        if (!AppConfig.isNetworkConnected) {
            ToastUtils.getInstance().showMiddleToast("网络不可用");
            return false;
        }
        File file = new File(filepath);
        if (!file.exists()) {
            ToastUtils.getInstance().showMiddleToast("文件不存在");
            return false;
        }
        String sessionid = MainApp.getInstance().getSessionId();
        if (TextUtils.isEmpty(sessionid)) {
            ToastUtils.getInstance().showMiddleToast("用户验证失败");
            return false;
        }
        if (ActivityStack.isActive(activity.getClass())) {
            if (progressDialog == null) {
                progressDialog = new LoadingDialog(activity);
            }
            progressDialog.show();
        }
        // The session id is sent in the URL query. clearParams is called before the file is added
        // as the multipart "file" part under its own name.
        SslUtils.defaultHeaders()
                .url("https://api.example/base/updata/uploadmp3.do?sessionid=" + sessionid)
                .clearParams()
                .addFile("file", file.getName(), file)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(String response, int id) {
                        handleUploadMp3Result(response, id);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        e.printStackTrace();
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.cancel();
                        }
                    }

                    private void handleUploadMp3Result(String response, int id) {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.cancel();
                        }
                        try {
                            JSONObject jo = new JSONObject(response);
                            String ret = BeanConvertUtil.nullToEmpty(jo.getString("ret"));
                            if (ret.equals("000")) {
                                // A missing data field throws and is only logged. An empty one
                                // returns without an event, so UPLOADING_MP3 is posted only with a
                                // non-empty value.
                                String datas = BeanConvertUtil.nullToEmpty(jo.getString("data"));
                                if (TextUtils.isEmpty(datas)) {
                                    return;
                                }
                                EventBusUtil.sendEvent(new Event<String>("UPLOADING_MP3", activity.getClass(), datas));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

        return true;
    }

    /**
     * type must be non-null, since equals is called on it.
     */
    public boolean loadPrompt(Activity activity, String type) {

        if (!AppConfig.isNetworkConnected) {
            ToastUtils.getInstance().showMiddleToast("网络不可用");
            return false;
        }
        if (ActivityStack.isActive(activity.getClass())) {
            if (progressDialog == null) {
                progressDialog = new LoadingDialog(activity);
            }
            progressDialog.show();
        }
        // 获取提示id
        int id = 21;
        if (type.equals("skill")) {
            id = 11;
        }
        SslUtils.defaultHeaders()
                .url("https://api.example/base/prompt/getPrompt.do?")
                .addParam("id", String.valueOf(id))
                .build()
                .execute(new StringCallback() {
                    // Inside the callbacks, id is the callback's own request id parameter, which
                    // hides the prompt id above.
                    @Override
                    public void onResponse(String response, int id) {
                        handlePromptResult(response, id);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        e.printStackTrace();
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.cancel();
                        }
                    }

                    private void handlePromptResult(String response, int id) {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.cancel();
                        }
                        try {
                            JSONObject jo = new JSONObject(response);
                            String ret = BeanConvertUtil.nullToEmpty(jo.getString("ret"));
                            // Only "000" posts GET_NOTICE_INFO with data.txt. Any other ret, or a
                            // parse error, closes the dialog and posts nothing.
                            if (ret.equals("000")) {
                                JSONObject dataObj = jo.getJSONObject("data");
                                String txt = BeanConvertUtil.nullToEmpty(dataObj.getString("txt"));
                                EventBusUtil.sendEvent(new Event<String>("GET_NOTICE_INFO", activity.getClass(), txt));
                                return;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
        return true;
    }

    /**
     * The categories for PublishActivity's grids, from the category list: one list per group of
     * its nodes as PublishItems of the given type (a tap opens that type's form); the screen shows
     * the first two. Posts GET_YE_CATEGORY_HOT_LIST with the lists; network errors and parse
     * failures are only logged.
     */
    public boolean loadCategoryHotList(Activity activity, PublishItem.ItemType type) {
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
                        try {
                            List<List<IMulTypeHelper>> grids = new ArrayList<>();
                            // A null Gson result or null data throws here. The catch only logs, so
                            // no event is posted.
                            for (GetAllCategoryListDto group : new Gson().fromJson(response, GetAllCategoryListResult.class).getData()) {
                                List<IMulTypeHelper> items = new ArrayList<>();
                                // Every node becomes one PublishItem that carries its group's
                                // title. Three groups of four nodes give three lists of four
                                // items.
                                for (GetAllCategoryListDto.Node node : group.getNode()) {
                                    items.add(new PublishItem(activity, node.getPicture(), node.getTitle(), type, node.getId(), group.getTitle()));
                                }
                                grids.add(items);
                            }
                            // The element type of the event is inferred from grids, so listeners
                            // receive a List of Lists of IMulTypeHelper.
                            EventBusUtil.sendEvent(new Event<>("GET_YE_CATEGORY_HOT_LIST", activity.getClass(), grids));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        e.printStackTrace();
                    }
                });
        return true;
    }
}
