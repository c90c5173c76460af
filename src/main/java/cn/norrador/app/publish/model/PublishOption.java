package cn.norrador.app.publish.model;

import java.util.List;

/**
 * One service mode of ServiceModeLayout: its tile text, the text shown when it is chosen, and the
 * key and value it stands for. PriceGroup is the price row of a key.
 */
public class PublishOption {
    private TitleStyle title;
    private ItemStyle content;
    private String key;
    private String value;

    public TitleStyle getTitle() {
        return title;
    }

    public ItemStyle getContent() {
        return content;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    /**
     * A text with its colour ("#rrggbb") and size (sp).
     */
    public static class TitleStyle {
        private String text;
        private String color;
        private float size;

        public String getText() {
            return text;
        }

        public String getColor() {
            return color;
        }

        public float getSize() {
            return size;
        }
    }

    public static class ItemStyle extends TitleStyle {
    }

    public static class PriceGroup {
        private TitleStyle title;
        private List<ItemStyle> items;
        private String key;

        public TitleStyle getTitle() {
            return title;
        }

        public List<ItemStyle> getItems() {
            return items;
        }

        public String getKey() {
            return key;
        }
    }
}
