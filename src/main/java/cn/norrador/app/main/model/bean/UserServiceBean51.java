/*
 * Only picks its row layout and adds no data or binding of its own.
 */
package cn.norrador.app.main.model.bean;

import cn.norrador.app.xintian.R;

public class UserServiceBean51 extends UserServiceBaseBean {

    @Override
    public int getItemLayoutIdAfterBase() {
        return R.layout.item_home_user_service_layout51;
    }

}
