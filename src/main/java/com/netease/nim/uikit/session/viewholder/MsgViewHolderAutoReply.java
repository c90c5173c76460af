/*
 * Renders an auto-reply chat message. bindContentView parses the message content as JSON into an
 * AutoReply, shows its explanation text, then builds a fresh layout manager and adapter over its
 * question list for the nested RecyclerView. Tapping a question posts an event on the event bus,
 * carrying either the whole question or only its title. Parsing and setup errors are caught and
 * printed, so a malformed payload leaves the item unbound instead of breaking the message list.
 */
package com.netease.nim.uikit.session.viewholder;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.mcxtzhang.commonadapter.rv.CommonAdapter;
import com.mcxtzhang.commonadapter.rv.ViewHolder;
import com.netease.nim.uikit.R;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nim.uikit.event.Event;
import com.netease.nim.uikit.event.EventBusUtil;
import com.netease.nim.uikit.session.extension.AutoReplyAttachment;

import java.util.ArrayList;
import java.util.List;

/*
 * 自动回复消息
 */

public class MsgViewHolderAutoReply extends MsgViewHolderBase {

    private TextView explain;
    private RecyclerView recyclerView;
    /**
     * Rebuilt on every bind, so a recycled holder never keeps the previous message's questions.
     */
    private CommonAdapter<AutoReplyAttachment.QuestionList> commonAdapter;
    private List<AutoReplyAttachment.QuestionList> datas;

    public MsgViewHolderAutoReply(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    protected int getContentResId() {
        return R.layout.nim_message_item_auto_reply;
    }

    @Override
    protected void inflateContentView() {
        explain = findViewById(R.id.message_item_auto_reply_explain);
        recyclerView = findViewById(R.id.message_item_auto_reply_question_rv);
    }

    @Override
    protected void bindContentView() {
        try {
            String explainStr;
            // Starts from an empty list so that, when parsing yields null, the adapter is still
            // built over an empty list.
            datas = new ArrayList<>();
            Gson gson = new Gson();
            AutoReplyAttachment.AutoReply autoReply = gson.fromJson(message.getContent(), AutoReplyAttachment.AutoReply.class);
            if (autoReply != null) {
                explainStr = autoReply.getStr();
                // The payload may carry the two-character sequences backslash-r and backslash-n as
                // text; they become real line breaks, so "a\r\nb" written literally shows as two
                // lines.
                if (explainStr != null && explainStr.contains("\\r\\n")) {
                    explainStr = explainStr.replace("\\r\\n", "\r\n");
                }
                explain.setText(explainStr);
                datas = autoReply.getTitlelist();
            }
            // Runs even when parsing returned null, so the list is reset to whatever datas now
            // holds.
            initRecyclerView();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void initRecyclerView(){
        try {
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
            createAdapter();
            recyclerView.setAdapter(commonAdapter);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void createAdapter(){
        commonAdapter = new CommonAdapter<AutoReplyAttachment.QuestionList>(context, datas, R.layout.nim_message_item_auto_reply_item){

            @Override
            public void convert(ViewHolder holder, final AutoReplyAttachment.QuestionList question) {
                // Compared with the last index of datas: with three questions only position 2
                // matches.
                final int mPosition = holder.getAdapterPosition();
                holder.setText(R.id.nim_message_item_auto_reply_item_question, question.getTitle());
                // the divider line is hidden on the last item
                holder.setVisible(R.id.nim_message_item_auto_reply_item_line, mPosition != datas.size() - 1);
                holder.setOnClickListener(R.id.nim_message_item_auto_reply_item_question, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Event event;
                        // A question with a web name sends the whole object so the receiver can
                        // use that name; otherwise only the title text is sent.
                        if (!TextUtils.isEmpty(question.getWebname())) {
                            event = new Event<>("AUTO_REPLY_WITH_WEBNAME", question);
                        } else {
                            event = new Event<>("AUTO_REPLY", question.getTitle());
                        }
                        EventBusUtil.sendEvent(event);
                    }
                });
            }
        };
    }
}
