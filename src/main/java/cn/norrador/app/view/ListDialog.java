/*
 * Shows a centred, full-width alert with an optional title, a message and a list of coloured
 * option rows, and reports the tapped row to a listener. The rows are bound once in the
 * constructor. setColors refills the shared colour list and re-binds the rows so the new colours
 * appear. By default neither the back key nor an outside touch dismisses it, and row taps do not
 * close it either, so it stays open until it is dismissed from outside.
 */
package cn.norrador.app.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.norrador.app.xintian.R;

import com.mcxtzhang.commonadapter.viewgroup.adapter.cache.ViewHolder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings("unchecked")
public class ListDialog extends AlertDialog {

    private Context context;
    private View contentView;
    private List<String> items;
    /**
     * Colour resource ids by row position; kept as one mutable list that is refilled rather than
     * replaced.
     */
    private List<Integer> colors;

    private OnItemClickListener listener;

    private com.mcxtzhang.commonadapter.viewgroup.adapter.single.SingleAdapter<String> adapter;

    private TextView titleView;
    private TextView messageView;

    public ListDialog(@NonNull Context context, @NonNull List<String> items) {
        this(context, R.style.dialogTheme, items);
    }

    private ListDialog(@NonNull Context context, @StyleRes int dialogTheme, @NonNull List<String> items) {
        super(context, dialogTheme);
        this.context = context;
        this.items = items;
        // Wrapped in an ArrayList because setColors clears and refills it, which the fixed-size
        // list from singletonList would not allow.
        this.colors = new ArrayList<>(Collections.singletonList(R.color.text_green));
        init();
        this.setCanceledOnTouchOutside(false);
    }

    private void init() {
        contentView = View.inflate(context, R.layout.dialog_my_alert, null);
        titleView = (TextView) contentView.findViewById(R.id.dialog_my_alert_title);
        messageView = (TextView) contentView.findViewById(R.id.dialog_my_alert_text);
        LinearLayout listLayout = (LinearLayout) contentView.findViewById(R.id.dialog_my_alert_item_layout);

        adapter = new com.mcxtzhang.commonadapter.viewgroup.adapter.single.SingleAdapter<String>(context, items, R.layout.dialog_my_alert_item_layout) {
            @Override
            public void onBindViewHolder(ViewGroup parent, ViewHolder holder, String o, int position) {
                bindItem(parent, holder, o, position);
            }

            // With colours [a, b, c], rows 0 and 1 get a and b and every later row gets c; with
            // one colour, every row uses it.
            public void bindItem(ViewGroup parent, ViewHolder holder, String item, final int position) {
                // items beyond the color list reuse its last color
                holder.setTextColorRes(R.id.dialog_my_alert_item_text, position >= colors.size() - 1 ? colors.get(colors.size() - 1) : colors.get(position));
                holder.setText(R.id.dialog_my_alert_item_text, item);
                // The listener is invoked unconditionally, so it has to be set before rows are
                // tapped; a tap leaves the dialog open.
                holder.itemView.setOnClickListener(v -> listener.onItemClick(item, position));
            }
        };

        com.mcxtzhang.commonadapter.viewgroup.VGUtil listAdapterView = new com.mcxtzhang.commonadapter.viewgroup.VGUtil(listLayout, adapter);
        listAdapterView.bind();
    }

    @Override
    public void show() {
        super.show();
        // Must follow super.show(), which installs AlertDialog's own layout.
        setContentView(contentView);

        Window window = this.getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            params.gravity = Gravity.CENTER;
            window.setAttributes(params);

        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed, so it does not cancel this dialog.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void setOutsideTouchCancelable(boolean flag) {
        this.setCanceledOnTouchOutside(flag);
    }

    public void setMessage(String message) {
        messageView.setText(message);
    }

    /**
     * Only the exact empty string hides the title; any other text, even whitespace, shows it.
     */
    public void setTitle(String title) {
        if (title.equals(""))
            titleView.setVisibility(View.GONE);
        else {
            titleView.setText(title);
            titleView.setVisibility(View.VISIBLE);
        }
    }

    public void setColors(List<Integer> colorIds) {
        // A null or empty list is ignored and the current colours are kept, so the colour lookup
        // in bindItem always has at least one entry.
        if (colorIds != null && colorIds.size() > 0) {
            this.colors.clear();
            this.colors.addAll(colorIds);
            adapter.notifyDatasetChanged();
        }
    }

    public void setTitleVisible(boolean flag) {
        titleView.setVisibility(flag ? View.VISIBLE : View.GONE);
    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(String item, int position);
    }
}
