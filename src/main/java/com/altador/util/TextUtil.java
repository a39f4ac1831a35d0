package com.altador.util;

import java.util.Locale;

/** String formatting shared by the widgets and the screens. */
public final class TextUtil {

    private TextUtil() {
    }

    /** Cuts text longer than {@code maxLength} characters, ending it with an ellipsis. */
    public static String truncate(String text, int maxLength) {
        if (text == null) return "";
        if (text.length() <= maxLength) return text;
        return maxLength <= 1 ? "…" : text.substring(0, maxLength - 1) + "…";
    }

    /** A byte count in B, KB, MB or GB (1024-based). */
    public static String bytes(long bytes) {
        if (bytes < 1024L) return bytes + " B";
        if (bytes < 1024L * 1024L) return bytes / 1024L + " KB";
        if (bytes < 1024L * 1024L * 1024L) return bytes / (1024L * 1024L) + " MB";
        return MathUtil.format(bytes / (1024.0 * 1024.0 * 1024.0), 1) + " GB";
    }

    /** "minecraft:dark_oak_log" or "dark_oak_log" becomes "Dark Oak Log". */
    public static String prettifyId(String id) {
        if (id == null) return "";
        String path = id.substring(id.indexOf(':') + 1);
        StringBuilder out = new StringBuilder();
        for (String word : path.split("[_/.]")) {
            if (word.isEmpty()) continue;
            if (out.length() > 0) out.append(' ');
            out.append(word.substring(0, 1).toUpperCase(Locale.ROOT)).append(word.substring(1));
        }
        return out.toString();
    }

    public static String pad2(int value) {
        return value < 10 && value >= 0 ? "0" + value : Integer.toString(value);
    }

    /** Drops section-sign formatting codes such as "§a". */
    public static String stripFormatting(String text) {
        return text == null ? "" : text.replaceAll("§.?", "");
    }

    /** "1:23.4", "18.9" or "1:02:03"; tenths only when asked. */
    public static String stopwatch(long millis, boolean tenths) {
        long total = Math.max(0L, millis);
        long seconds = total / 1000L;
        long hours = seconds / 3600L;
        long minutes = seconds / 60L % 60L;
        String out;
        if (hours > 0) {
            out = hours + ":" + pad2((int) minutes) + ":" + pad2((int) (seconds % 60L));
        } else if (minutes > 0 || !tenths) {
            out = minutes + ":" + pad2((int) (seconds % 60L));
        } else {
            out = Long.toString(seconds);
        }
        return tenths ? out + "." + total % 1000L / 100L : out;
    }

    /** Letters and digits replaced with asterisks; dots and colons kept. */
    public static String censor(String text) {
        return text == null ? "" : text.replaceAll("[^.:]", "*");
    }

    /** Ticks (20 a second) as "m:ss", or "h:mm:ss" from an hour up. */
    public static String ticksToDuration(int ticks) {
        int seconds = Math.max(0, ticks) / 20;
        int hours = seconds / 3600;
        if (hours > 0) return hours + ":" + pad2(seconds / 60 % 60) + ":" + pad2(seconds % 60);
        return seconds / 60 + ":" + pad2(seconds % 60);
    }

    /** Roman numerals for effect levels; plain digits past 3999. */
    public static String roman(int number) {
        if (number <= 0 || number > 3999) return Integer.toString(number);
        int[] values = {1000, 900, 500, 400, 100, 90, 50, 40, 10, 9, 5, 4, 1};
        String[] symbols = {"M", "CM", "D", "CD", "C", "XC", "L", "XL", "X", "IX", "V", "IV", "I"};
        StringBuilder out = new StringBuilder();
        int rest = number;
        for (int i = 0; i < values.length; i++) {
            while (rest >= values[i]) {
                out.append(symbols[i]);
                rest -= values[i];
            }
        }
        return out.toString();
    }
}
