/*
 * Displays one grade entry: a tag, a numeric score, a description and a bar whose fill follows the
 * score. The constructor inflates the row layout once. setJSONObject fills it from an object with
 * "tag", "score" and "info" keys and can be called again to refresh it.
 */
package cn.norrador.app.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.norrador.app.usercenter.view.ZhuxingView;
import cn.norrador.app.util.LogUtil;
import cn.norrador.app.xintian.R;

import org.json.JSONException;
import org.json.JSONObject;

public class GradeView extends LinearLayout {

    private TextView tagView;
    private ZhuxingView zhuxingView;
    private TextView scoreView;
    private TextView infoView;

    public GradeView(Context context) throws JSONException {
        super(context);
        init(context);
    }

    private void init(Context context) throws JSONException {
        // Inflated without a parent, so the root's own layout params are dropped; addView below
        // supplies full-width, content-height params instead.
        View view = LayoutInflater.from(context).inflate(R.layout.item_user_center_grade_layout,null);
        tagView = (TextView) view.findViewById(R.id.tv_user_center_grade_tag);
        zhuxingView = (ZhuxingView) view.findViewById(R.id.zv_user_center_grade_tag);
        scoreView = (TextView) view.findViewById(R.id.tv_user_center_grade_tag_score);
        infoView = (TextView) view.findViewById(R.id.tv_user_center_grade_tag_info);

        addView(view,new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT));
    }

    public void setJSONObject(JSONObject object) throws JSONException {
        //{"tag":"性感/撩妹/御姐","score":3,"info":"真的很性感，撩妹"}
        double score = object.getDouble("score");
        // A double prints with a decimal point, so a score of 3 shows as "3.0".
        scoreView.setText(String.valueOf(score));
        infoView.setText(object.getString("info"));
        tagView.setText(object.getString("tag"));

        //score/5*100
        zhuxingView.setProgress((int) (score * 100 / 5));
        LogUtil.log("setJSONObject","progress: " + zhuxingView.getProgress() + " width:" + zhuxingView.getWidth());
    }
}
