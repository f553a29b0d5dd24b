// Stand-in for Minecraft 26.1 net.minecraft.util.StringUtil: string helpers.
package net.minecraft.util;

public final class StringUtil {
    private StringUtil() {
    }

    public static boolean isBlank(String text) {
        return text == null || text.isBlank();
    }
}
