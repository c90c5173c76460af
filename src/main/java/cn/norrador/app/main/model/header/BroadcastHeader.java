/*
 * Builds the home list's notice header. refresh joins the notices' titles into one string and
 * keeps it in notices, and onBind puts that string into the header's text view. Because the text
 * is kept in a field, a refresh that comes before the header is bound is not lost: onBind shows it
 * once the view appears.
 */
package cn.norrador.app.main.model.header;

import android.app.Activity;
import android.widget.TextView;

import cn.norrador.app.dto.NoticeDto;
import cn.norrador.app.xintian.R;

import com.mcxtzhang.commonadapter.rv.IHeaderHelper;
import com.mcxtzhang.commonadapter.rv.ViewHolder;

import java.util.List;

/**
 * Home list header with the notice ticker: the notices' titles run across one line.
 */
public class BroadcastHeader implements IHeaderHelper {
    private TextView noticeText;
    private String notices = "";
    private boolean isFirstLoadData = true;

    public BroadcastHeader(Activity mContext) {
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.header_home_broadcast_layout;
    }

    @Override
    public void onBind(ViewHolder holder) {
        noticeText = holder.getView(R.id.header_home_broadcast_text);
        noticeText.setText(notices);
    }

    /**
     * A null or empty list keeps the notices shown.
     */
    public void refresh(List<NoticeDto> list) {
        if (list != null && list.size() > 0) {
            StringBuilder text = new StringBuilder();
            for (NoticeDto notice : list) {
                if (text.length() > 0) {
                    // Eight spaces go between titles but not before the first, so titles A and B
                    // give A, then eight spaces, then B.
                    text.append("        ");
                }
                text.append(notice.getTitle());
            }
            notices = text.toString();
            if (noticeText != null) {
                noticeText.setText(notices);
            }
            isFirstLoadData = false;
        }
    }

    public boolean getIsFirstLoadData() {
        return isFirstLoadData;
    }
}
