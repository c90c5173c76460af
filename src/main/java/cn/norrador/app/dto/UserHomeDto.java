package cn.norrador.app.dto;

/**
 * Payload of UserHomeResult; no member is read anywhere.
 */
public class UserHomeDto {
}
