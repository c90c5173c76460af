package cn.norrador.app.mvp.model;

/**
 * Model
 */

public class BaseModel {
}
