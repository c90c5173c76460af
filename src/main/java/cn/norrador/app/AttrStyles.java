package cn.norrador.app;

import cn.norrador.app.xintian.R;

/**
 * 自定义控件属性（res/values/attrs.xml）
 */
public class AttrStyles {
    public static class CalendarViewStyleable {
        public static final int[] CalendarViewStyle = R.styleable.CalendarViewStyle;
        public static final int[] zhuXingViewStyle = R.styleable.zhuXingViewStyle;
    }
}
