package cn.norrador.app.dto.base;

/**
 * Reply that carries only ret and msg, with no data.
 */
public class ClassResult extends HandleResult {
}
