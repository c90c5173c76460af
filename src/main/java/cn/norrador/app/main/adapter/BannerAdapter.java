/*
 * Binds a list of banner entries to RecyclerView rows. Each row loads the entry's icon through
 * Glide with a resize query, centre crop and rounded corners, and a tap records a tracking event
 * and may open a web page. The Glide request is tied to the fragment given to setFragment, so
 * setFragment has to be called before the first bind. On a tap the entry's parameter JSON supplies
 * wname as the page name and its nested param object as string parameters, and together they open
 * widget/html/<wname>.html.
 */
package cn.norrador.app.main.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.norrador.app.MainApp;
import cn.norrador.app.main.model.header.ViewPagerHeader;
import cn.norrador.app.superWebView.SuperWebViewActivity;
import cn.norrador.app.util.GlideConfiguration;
import cn.norrador.app.util.JsonUtil;
import cn.norrador.app.util.RoundedCornersTransform;
import cn.norrador.app.xintian.R;

import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.Glide;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BannerAdapter extends RecyclerView.Adapter<BannerAdapter.BannerViewHolder> {
    private final Context context;
    private final List<ViewPagerHeader.ACTBean> banners;
    private final RecyclerView recyclerView;
    /**
     * Assigned after construction; onBindViewHolder passes it to Glide.with, so it must be set
     * before any row is bound.
     */
    private Fragment fragment;

    public BannerAdapter(Context context, RecyclerView recyclerView, List<ViewPagerHeader.ACTBean> banners) {
        this.context = context;
        this.banners = banners;
        this.recyclerView = recyclerView;
    }

    public void setFragment(Fragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public BannerViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        View itemView = LayoutInflater.from(context)
                .inflate(R.layout.header_home_viewpager_item, parent, false);
        return new BannerViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(BannerViewHolder holder, int position) {
        // The query suffix asks the image host for a 1080x445 fill resize on a white background.
        // The options from GlideConfiguration.getBannerOptions are extended with centre crop and a
        // corner radius of 6 on all corners, and the image fades in over 500 ms.
        Glide.with(this.fragment)
                .load(banners.get(position).getIcon() + "?x-oss-process=image/resize,m_fill,h_445,w_1080,color_FFFFFF")
                .apply(GlideConfiguration.getBannerOptions().centerCrop().transform(new RoundedCornersTransform(6, RoundedCornersTransform.CornerType.ALL)))
                .transition(new DrawableTransitionOptions().crossFade(500))
                .into(holder.image);

        // The listener keeps the position from bind time and reads the entry again when tapped.
        // Any exception, such as a missing param key or a wname that is not a string, is caught
        // and printed, so a malformed entry opens nothing after its tracking event.
        holder.itemView.setOnClickListener(v -> {
            try {
                final ViewPagerHeader.ACTBean act = banners.get(position);
                // The tracking payload is a JSON object holding only the banner id, built with an
                // instance-initializer subclass of JSONObject.
                MainApp.getInstance().commitBuryingPoint("1", "banner", new JSONObject() {
                    {
                        put("id", act.getId());
                    }
                }.toString());
                Map<String, Object> parameter = JsonUtil.jsonStringToMap(act.getParameter());
                if (parameter != null) {
                    String wname = (String) parameter.get("wname");
                    // Every value of the nested map is turned into text with String.valueOf, so a
                    // number 1 is passed to the page as "1".
                    Map<String, Object> map = JsonUtil.jsonStringToMap(parameter.get("param").toString());
                    HashMap<String, String> params = new HashMap<>();
                    if (map != null) {
                        for (Map.Entry<String, Object> stringObjectEntry : map.entrySet()) {
                            params.put(stringObjectEntry.getKey(), String.valueOf(stringObjectEntry.getValue()));
                        }
                        // No page opens when wname is empty or absent, or when param does not
                        // parse to a map.
                        if (!TextUtils.isEmpty(wname)) {
                            String url = "widget/html/" + wname + ".html";
                            SuperWebViewActivity.openPageWithParams(context, url, params);
                        }
                    }
                }
            } catch (Exception e){
                e.printStackTrace();
            }
        });
    }

    @Override
    public int getItemCount() {
        return banners.size();
    }

    public static class BannerViewHolder extends RecyclerView.ViewHolder {

        public final ImageView image;

        /**
         * Looks up the banner image view once per holder so each bind can load straight into it.
         */
        public BannerViewHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.viewpager_image);
        }
    }
}
