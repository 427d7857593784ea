package com.ixletec.easy.tools;

/**
 * Car colour name (as the server sends it, e.g. "白色") to a "#RRGGBB" string for
 * Color.parseColor. Unknown names give DEFAULT_COLOR.
 */
public class ColorUtil {
    private static final String DEFAULT_COLOR = "#888888";

    private static final String[][] COLORS = {
            {"白", "#FFFFFF"},
            {"黑", "#222222"},
            {"银", "#A8A9AD"},
            {"灰", "#808080"},
            {"红", "#D32F2F"},
            {"蓝", "#1976D2"},
            {"黄", "#F9A825"},
            {"绿", "#388E3C"},
            {"棕", "#795548"},
            {"咖啡", "#6F4E37"},
            {"金", "#C9A227"},
            {"香槟", "#C8B08A"},
            {"紫", "#7B1FA2"},
            {"橙", "#F57C00"},
            {"粉", "#EC407A"},
    };

    public static String getColor(String name) {
        if (name == null) {
            return DEFAULT_COLOR;
        }
        for (String[] color : COLORS) {
            if (name.contains(color[0])) {
                return color[1];
            }
        }
        return DEFAULT_COLOR;
    }
}
