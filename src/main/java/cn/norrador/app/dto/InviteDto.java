package cn.norrador.app.dto;

/**
 * Attributes of the invite form: the reply of PublishAttrDto, with needattrs as groups of fields.
 * needattrs is transient: Gson skips it and it must be set by hand from the raw reply. The type
 * itself marks the converted GET_INVITE_ATTR event.
 */
public class InviteDto extends PublishAttrDto {
}
