/*
 * Holds one hot-meeting entry for a multi-type view-group adapter, naming the
 * header_home_hot_meeting_item layout as its row. All seven values are set once in the constructor
 * and only read back through getters. Numeric-looking data such as age and the sex and vip flags
 * stay as strings, and binding is left to whoever reads the getters.
 */
package cn.norrador.app.main.model.bean;

import cn.norrador.app.xintian.R;

import com.mcxtzhang.commonadapter.viewgroup.adapter.mul.IMulTypeHelper;

public class HotMeetingBean implements IMulTypeHelper {

    private String avatar;
    private String serviceName;
    private String nickname;
    private String sex;
    private String age;
    private String userId;
    private String vip;

    /**
     * All seven parameters are String, so swapping two arguments still compiles; the order runs
     * avatar, serviceName, nickname, sex, age, userId, vip.
     */
    public HotMeetingBean(String avatar, String serviceName, String nickname, String sex,
                          String age, String userId, String vip) {
        this.avatar = avatar;
        this.serviceName = serviceName;
        this.nickname = nickname;
        this.sex = sex;
        this.age = age;
        this.userId = userId;
        this.vip = vip;
    }

    /**
     * The layout id is how the multi-type adapter picks this row's view type.
     */
    @Override
    public int getItemLayoutId() {
        return R.layout.header_home_hot_meeting_item;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getNickname() {
        return nickname;
    }

    public String getServiceName() {
        return serviceName;
    }

    public String getSex() {
        return sex;
    }

    public String getAge() {
        return age;
    }

    public String getUserId() {
        return userId;
    }

    public String getVip() {
        return vip;
    }
}
