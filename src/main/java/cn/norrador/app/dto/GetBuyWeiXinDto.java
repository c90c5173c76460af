package cn.norrador.app.dto;

/**
 * Payload of GetBuyWeiXinResult; no member is read anywhere.
 */
public class GetBuyWeiXinDto {
}
