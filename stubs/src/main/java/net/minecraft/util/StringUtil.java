// Stand-in for Minecraft 26.1 net.minecraft.util.StringUtil: string helpers.
package net.minecraft.util;

public final class StringUtil {
    private StringUtil() {
    }

    public static boolean isBlank(String text) {
        return text == null || text.isBlank();
    }

    public static boolean isNullOrEmpty(String text) {
        return text == null || text.isEmpty();
    }

    public static String truncateStringIfNecessary(String text, int maxLength, boolean ellipsis) {
        if (text.length() <= maxLength) {
            return text;
        }
        return ellipsis && maxLength > 3 ? text.substring(0, maxLength - 3) + "..." : text.substring(0, maxLength);
    }

    public static String filterText(String text) {
        StringBuilder out = new StringBuilder();
        for (char c : text.toCharArray()) {
            if (c != '\u00a7' && c >= ' ' && c != 127) {
                out.append(c);
            }
        }
        return out.toString();
    }

    public static String stripColor(String text) {
        return text.replaceAll("(?i)\u00a7[0-9A-FK-OR]", "");
    }

    public static boolean isWhitespace(int codepoint) {
        return Character.isWhitespace(codepoint) || Character.isSpaceChar(codepoint);
    }
}
