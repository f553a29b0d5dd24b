/*
 * Reads a packet's click type and slot number by calling methods named containerInput and slotNum
 * through reflection. Click types are compared by enum constant name. Callers need no compile-time
 * link to the concrete packet or enum types. Any reflection failure yields null or -1.
 */
package com.ixnenex.util;

public final class ContainerClickCompat {
    private ContainerClickCompat() {
    }

    public static boolean isClickType(Object clickType, String expectedName) {
        // Returns false for null or for any value that is not an enum.
        return clickType instanceof Enum<?> enumValue && enumValue.name().equals(expectedName);
    }

    public static Object readPacketClickType(Object packet) {
        try {
            return packet.getClass().getMethod("containerInput").invoke(packet);
        } catch (ReflectiveOperationException ignored) {
            return null;
        }
    }

    public static int readPacketSlotNum(Object packet) {
        try {
            Object value = packet.getClass().getMethod("slotNum").invoke(packet);
            // A return value that is not a Number also maps to the -1 sentinel.
            return value instanceof Number number ? number.intValue() : -1;
        } catch (ReflectiveOperationException ignored) {
            return -1;
        }
    }
}
