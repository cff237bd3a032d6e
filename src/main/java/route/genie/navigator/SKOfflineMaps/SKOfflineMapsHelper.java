package route.genie.navigator.SKOfflineMaps;

import java.io.File;
import java.util.Locale;

/**
 * Formatting and file helpers of the offline maps.
 */
public final class SKOfflineMapsHelper {

    private SKOfflineMapsHelper() {
    }

    /**
     * @return the size in B, KB, MB or GB (1024 based) with one decimal above bytes, e.g. "1.5 MB"
     */
    public static String convertBytesToStringRepresentation(long bytes) {
        // Negative sizes land here too and print as bytes, e.g. "-5 B".
        if (bytes < 1024) {
            return bytes + " B";
        }
        String[] units = {"KB", "MB", "GB", "TB"};
        double value = bytes;
        // Starts at -1 because any value reaching the loop is at least 1024 and divides at least
        // once. E.g. 1536 gives "1.5 KB", 1572864 gives "1.5 MB".
        int unit = -1;
        // Stops at TB, so larger sizes stay in TB, e.g. "2048.0 TB".
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        return String.format(Locale.US, "%.1f %s", value, units[unit]);
    }

    /**
     * @param millis a duration in milliseconds
     * @return the duration as h:mm:ss, or m:ss under an hour
     */
    public static String getFormattedTime(long millis) {
        // Integer division drops the part below a second. E.g. 3725000 ms gives "1:02:05", and
        // 65000 ms gives "1:05".
        long seconds = millis / 1000;
        long hours = seconds / 3600;
        long minutes = seconds / 60 % 60;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds % 60);
        }
        return String.format(Locale.US, "%d:%02d", minutes, seconds % 60);
    }

    /**
     * Deletes a file or a folder with all it holds.
     *
     * @return true when it is gone
     */
    public static boolean deleteMap(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteMap(child);
            }
        }
        // Also true when the file was already gone. If a child could not be deleted, a folder
        // delete fails and false is returned.
        return file.delete() || !file.exists();
    }
}
