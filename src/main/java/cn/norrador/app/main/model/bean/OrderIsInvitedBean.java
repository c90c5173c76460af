/*
 * Order card for invitations: it binds its own layout, shows a received-deposit row only when a
 * deposit is set, and routes the action button to getNeedOrderIM.
 */
package cn.norrador.app.main.model.bean;

import android.text.TextUtils;

import cn.norrador.app.xintian.R;

import com.mcxtzhang.commonadapter.rv.ViewHolder;

public class OrderIsInvitedBean extends OrderBaseBean {

    private String depositamount;

    public OrderIsInvitedBean() {

    }

    @Override
    public int getItemLayoutIdAfterBase() {
        return R.layout.item_order_is_invited_layout;
    }

    @Override
    public void onBindAfterBase(ViewHolder holder) {
        if(!TextUtils.isEmpty(depositamount)) {
            holder.setVisible(R.id.item_order_money_layout1, true);
            holder.setText(R.id.item_order_money_text1, "已收定金：");
            holder.setText(R.id.item_order_money1, "￥" + depositamount);
        } else {
            holder.setVisible(R.id.item_order_money_layout1, false);
        }

        // The second money row is hidden in every case, because this card carries only the deposit
        // amount.
        holder.setVisible(R.id.item_order_money_layout2, false);

        // Replaces the action handler after base binding; a tap fetches chat parameters and opens
        // the chat.
        holder.setOnClickListener(R.id.item_order_commit_layout, view -> getNeedOrderIM());
    }

    public String getDepositamount() {
        return depositamount;
    }

    public void setDepositamount(String depositamount) {
        this.depositamount = depositamount;
    }
}
