/*
 * Keeps colors keyed by site ID or by a "name."-prefixed site name. The colors are loaded from the
 * properties file when the model is built and are written back only when save is called.
 */
package brisalia;

import java.awt.Color;
import java.util.Properties;

/**
 * サイト(ID)・サイト名ごとのマーク色。./config/color.properties に保存する
 */
public class ColorListModel {

    static final String COLOR_FILE = "./config/color.properties";
    private final Properties colors;

    public ColorListModel() {
        colors = MyUtil.loadProperty(COLOR_FILE);
    }

    /** 色が無い場合は null */
    public Color getColorFromId(String id) {
        String rgb = id == null ? null : colors.getProperty(id);
        // The stored value is the decimal form of a packed ARGB int, so it can be negative (black
        // is -16777216). This Color constructor drops the alpha byte.
        return rgb == null ? null : new Color(Integer.parseInt(rgb));
    }

    public void setColor(String id, Color color) {
        colors.setProperty(id, String.valueOf(color.getRGB()));
    }

    public void save() {
        MyUtil.saveProperty(colors, COLOR_FILE);
    }
}
