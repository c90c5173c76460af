package cn.norrador.app.dto;

/**
 * Pushed notice; the code passes it whole and reads no member.
 */
public class NoticeDto {
}
