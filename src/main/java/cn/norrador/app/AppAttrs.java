package cn.norrador.app;

import cn.norrador.app.xintian.R;

/**
 * 自定义控件属性（res/values/attrs.xml）
 */
public class AppAttrs {
    public static class StyleAttrs {
        public static final int[] MyRadioButton = R.styleable.MyRadioButton;
        public static final int[] zhuXingViewStyle = R.styleable.zhuXingViewStyle;
    }
}
