/*
 * Fetches the first-screen ad list and the version info over HTTP, each handled in an asynchronous
 * callback. The ad response is parsed with Gson, and each entry's toString() is joined with "&"
 * into one string saved under "FirstScreenADList", which SplashActivity splits and parses as JSON
 * per entry. Images are preloaded through Glide and videos through AdCache. The version response
 * sets AppConfig.isApproval from data.isapproval and falls back to "0" on a network or parse
 * failure.
 */
package cn.norrador.app.splash.mvp;

import android.content.Context;

import cn.norrador.app.AppConfig;
import cn.norrador.app.dto.FirstScreenADListDto;
import cn.norrador.app.dto.FirstScreenADListResult;
import cn.norrador.app.mvp.model.base.ContextModel;
import cn.norrador.app.splash.SplashActivity;
import cn.norrador.app.util.ActivityStack;
import cn.norrador.app.util.AdCache;
import cn.norrador.app.util.PreferenceUtil;
import cn.norrador.app.util.SslUtils;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.List;

import okhttp3.Call;

import org.json.JSONObject;

public class SplashAdLoader extends ContextModel {

    public SplashAdLoader(Context context) {
        super(context);
    }

    public void loadFirstScreenAds() {
        SslUtils.defaultHeaders()
            .url("https://service.example/base/firstScreenAD/getFirstScreenAD.do?").build().execute(
            new cn.norrador.app.util.StringCallback() {
                @Override
                public void onResponse(String response, int id) {
                    parseAdList(response, id);
                }

                @Override
                public void onError(Call call, Exception e, int id) {
                    e.printStackTrace();
                }


                // Gson syntax errors end processing without touching the stored list.
                public void parseAdList(String response, int id) {
                    Gson gson = new Gson();

                    FirstScreenADListResult fsalRes;
                    try {
                        fsalRes = gson.fromJson(response, FirstScreenADListResult.class);
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                        return;
                    }
                    if(fsalRes != null) {
                        List<FirstScreenADListDto>  fsadDataList=  fsalRes.getData();
                        // Built up from empty; three entries a, b, c give "a&b&c" with no leading
                        // separator.
                        String LocalListDataJson = "";
                        if (fsadDataList != null && fsadDataList.size() > 0) {
                            for (FirstScreenADListDto fsAD : fsadDataList) {
                                if(LocalListDataJson.equals("")){
                                    LocalListDataJson = fsAD.toString();
                                }else{
                                    LocalListDataJson = LocalListDataJson + "&" + fsAD.toString();
                                }

                                // Image ads preload both the normal and full-screen url, each only
                                // while the splash is still active.
                                if(fsAD.getAdsort().equals("1")){//图片 预加载
                                    if (ActivityStack.isActive(SplashActivity.class)) {
                                        Glide.with(getContext().getApplicationContext()).download(fsAD.getAdurl()).submit();
                                    }
                                    if (ActivityStack.isActive(SplashActivity.class)) {
                                        Glide.with(getContext().getApplicationContext()).download(fsAD.getAdurlfull()).submit();
                                    }
                                }else{//视频 预加载
                                    // Video ads request both urls from AdCache; the return values
                                    // are not used here.
                                    AdCache.getInstance(getContext()).get(fsAD.getAdurl());
                                    AdCache.getInstance(getContext()).get(fsAD.getAdurlfull());
                                }
                            }
                        }
                        // Written even when data is null or empty, which replaces any earlier list
                        // with an empty string.
                        PreferenceUtil.putString(getContext(),"FirstScreenADList",LocalListDataJson);
                    }
                }
            }
        );
    }

    public void loadVersionInfo() {
        SslUtils.defaultHeaders()
            .url("https://service.example/base/version/getVersion.do?")
            .addParam("appid", "YOUR_APP_ID")
            .addParam("os", "android")
            .addParam("version", AppConfig.versionCode + "")
            .build().execute(
                new cn.norrador.app.util.StringCallback() {
                    @Override
                    public void onResponse(String response, int id) {
                        parseVersionInfo(response, id);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        e.printStackTrace();
                        // Network failure counts as not approved.
                        AppConfig.isApproval = "0";
                    }

                    public void parseVersionInfo(String response, int id) {
                        try {
                            // The integer is stored as text, e.g. 1 becomes "1"; a missing field
                            // or bad JSON falls back to "0".
                            AppConfig.isApproval = new JSONObject(response).getJSONObject("data").getInt("isapproval") + "";
                        } catch (Exception e) {
                            e.printStackTrace();
                            AppConfig.isApproval = "0";
                        }

                    }
                }
            );
    }
}
