/*
 * Displays a list of strings as tappable rows in a bottom-anchored, full-width dialog with a
 * separate cancel area. The row views are built once in the constructor from the given list and
 * bound into a LinearLayout. show() swaps that prepared view in and sizes the window. A row tap
 * passes its text and position to the listener set through setListener, while the cancel area and
 * touches outside the dialog cancel it.
 */
package cn.norrador.app.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import cn.norrador.app.xintian.R;

import com.mcxtzhang.commonadapter.viewgroup.adapter.cache.ViewHolder;

import java.util.List;

public class CommonDialog extends AlertDialog {

    private Context context;
    private View contentView;

    private List<String> items;

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    private OnItemClickListener listener;

    public interface OnItemClickListener{
        void onItemClick(String item,int position);
    }

    /**
     * Uses the commonDialog style for the window.
     */
    public CommonDialog(@NonNull Context context,@NonNull List<String> items) {
        this(context, R.style.commonDialog, items);
    }

    private CommonDialog(@NonNull Context context, @StyleRes int themeResId, @NonNull List<String> items) {
        super(context, themeResId);
        this.context = context;
        this.items = items;
        init();
    }

    private void init(){
        contentView = View.inflate(context, R.layout.dialog_common,null);
        contentView.findViewById(R.id.dialog_common_cancel_layout).setOnClickListener(v->this.cancel());
        initItemList();
        this.setCanceledOnTouchOutside(true);
    }

    private void initItemList(){

        LinearLayout listLayout = (LinearLayout) contentView.findViewById(R.id.dialog_common_item_layout);

        com.mcxtzhang.commonadapter.viewgroup.adapter.single.SingleAdapter<String> adapter = new com.mcxtzhang.commonadapter.viewgroup.adapter.single.SingleAdapter<String>(context,items,R.layout.dialog_common_item) {
            @Override
            public void onBindViewHolder(ViewGroup parent, ViewHolder holder, String o, int position) {
                bindItem(parent,holder,o,position);
            }

            public void bindItem(ViewGroup parent,ViewHolder holder,String item, final int position){
                holder.setText(R.id.dialog_common_item_text,item);
                // Rows do not dismiss the dialog, and the listener is called unconditionally, so
                // setListener must run before any row can be tapped.
                holder.itemView.setOnClickListener(v-> listener.onItemClick(item,position));
            }
        };

        com.mcxtzhang.commonadapter.viewgroup.VGUtil listAdapterView = new com.mcxtzhang.commonadapter.viewgroup.VGUtil(listLayout,adapter);
        listAdapterView.bind();
    }

    @Override
    public void show() {

        super.show();
        // Replaces the layout AlertDialog installs during its first show, so this has to follow
        // super.show().
        setContentView(contentView);

        Window window = this.getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            // The window spans the full width, sits at the bottom and is only as tall as its
            // content.
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            params.gravity = Gravity.BOTTOM;
            window.setAttributes(params);

        }
    }
}
