/*
 * Stand-in for the NIM UIKit's file message holder (the UIKit is not served): the file's name and
 * size.
 */
package com.netease.nim.uikit.session.viewholder;

import android.view.View;
import android.widget.TextView;

import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.netease.nimlib.sdk.msg.attachment.FileAttachment;

import java.util.Locale;

public class MsgViewHolderFile extends MsgViewHolderBuiltIn {

    private TextView label;

    public MsgViewHolderFile(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    protected View createContentView() {
        label = new TextView(context);
        label.setTextColor(0xFF333333);
        label.setMaxWidth(ScreenUtil.getScreenWidth() * 6 / 10);
        return label;
    }

    @Override
    protected void bindContentView() {
        FileAttachment file = message.getAttachment() instanceof FileAttachment ? (FileAttachment) message.getAttachment() : null;
        if (file == null) {
            label.setText("[文件]");
            return;
        }
        long size = file.getSize();
        String readable = size >= 1024 * 1024 ? String.format(Locale.US, "%.1f MB", size / 1048576.0)
                : String.format(Locale.US, "%.1f KB", size / 1024.0);
        label.setText("[文件] " + file.getDisplayName() + "\n" + readable);
    }
}
