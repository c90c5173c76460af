package cn.norrador.app.dto;

/**
 * Payload of UserSkillCommentResult; no member is read anywhere.
 */
public class UserSkillCommentDto {
}
