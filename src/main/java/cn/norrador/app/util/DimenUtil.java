/*
 * Reads a dimension resource as the raw number it was written with, without converting to pixels:
 * 12dp yields 12.0.
 */
package cn.norrador.app.util;

import android.content.Context;
import android.util.TypedValue;

/**
 * 解析dimens.xml中的值
 */
public class DimenUtil {

    public static float getResourceFloat(Context context, int id) {
        TypedValue typedValue  = new TypedValue();
        context.getResources().getValue(id, typedValue, true);
        int result = typedValue.data;   //复杂数据
        return TypedValue.complexToFloat(result);
    }

}
