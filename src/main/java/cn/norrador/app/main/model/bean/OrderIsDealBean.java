/*
 * Order card for completed deals: it uses its own item layout and, after the base binding, shows
 * the money received and makes the action button open the order chat through getNeedOrderIM.
 */
package cn.norrador.app.main.model.bean;

import android.text.TextUtils;

import cn.norrador.app.xintian.R;

import com.mcxtzhang.commonadapter.rv.ViewHolder;

public class OrderIsDealBean extends OrderBaseBean {

    /**
     * Amounts are kept as raw text without null-to-empty conversion and are shown after a yuan
     * sign.
     */
    private String depositamount;
    private String endamount;
    private String fullamount;

    public OrderIsDealBean() {

    }

    @Override
    public int getItemLayoutIdAfterBase() {
        return R.layout.item_order_is_deal_layout;
    }

    @Override
    public void onBindAfterBase(ViewHolder holder) {
        // When the deposit and the final payment are both present, two rows show. Otherwise a full
        // amount shows one row and hides the second, and with none set both rows hide. For
        // example, deposit "100" with an empty final payment falls through to the full-amount
        // check.
        if (!TextUtils.isEmpty(depositamount) && !TextUtils.isEmpty(endamount)) {
            holder.setVisible(R.id.item_order_money_layout1, true);
            holder.setText(R.id.item_order_money_text1, "已收定金：");
            holder.setText(R.id.item_order_money1, "￥" + depositamount);

            holder.setVisible(R.id.item_order_money_layout2, true);
            holder.setText(R.id.item_order_money_text2, "已收尾款：");
            holder.setText(R.id.item_order_money2, "￥" + endamount);
        } else if (!TextUtils.isEmpty(fullamount)) {
            holder.setVisible(R.id.item_order_money_layout1, true);
            holder.setText(R.id.item_order_money_text1, "已收全款：");
            holder.setText(R.id.item_order_money1, "￥" + fullamount);

            holder.setVisible(R.id.item_order_money_layout2, false);
        } else {
            holder.setVisible(R.id.item_order_money_layout1, false);
            holder.setVisible(R.id.item_order_money_layout2, false);
        }

        // Set after the base binding, so this replaces any earlier handler on the action layout.
        holder.setOnClickListener(R.id.item_order_commit_layout, view -> getNeedOrderIM());
    }

    public String getDepositamount() {
        return depositamount;
    }

    public void setDepositamount(String depositamount) {
        this.depositamount = depositamount;
    }

    public String getEndamount() {
        return endamount;
    }

    public void setEndamount(String endamount) {
        this.endamount = endamount;
    }

    public String getFullamount() {
        return fullamount;
    }

    public void setFullamount(String fullamount) {
        this.fullamount = fullamount;
    }
}
