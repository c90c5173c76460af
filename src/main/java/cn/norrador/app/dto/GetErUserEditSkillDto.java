package cn.norrador.app.dto;

/**
 * Attributes of the skill edit form: the reply of PublishAttrDto. skillattrs and skilldatas are
 * transient: Gson skips them and they must be set by hand from the raw reply. The type itself
 * marks the converted GET_SKILL_ATTR event.
 */
public class GetErUserEditSkillDto extends PublishAttrDto {
}
