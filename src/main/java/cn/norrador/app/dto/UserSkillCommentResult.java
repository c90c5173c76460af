/*
 * Carries one UserSkillCommentDto payload on top of what HandleResult holds, through a plain
 * getter and setter.
 */
package cn.norrador.app.dto;

import cn.norrador.app.dto.base.HandleResult;

public class UserSkillCommentResult extends HandleResult {

    private UserSkillCommentDto data;

    public UserSkillCommentDto getData() {
        return data;
    }

    public void setData(UserSkillCommentDto data) {
        this.data = data;
    }
}
