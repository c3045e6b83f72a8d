/*
 * Wraps one log item (a message, a tag and a size in bytes) and turns it into display text on
 * demand. getText builds a styled CharSequence once and keeps it. setExpanded only records the
 * flag, so reset must follow it to rebuild the text with the new state.
 */
package ee.fentalix.scrolls.log;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import ee.fentalix.scrolls.FileLogger;
import ee.fentalix.scrolls.util.Styles;

/**
 * Holds log entry data
 */
public class LogEntry {
    private String message;
    private String tag;
    private long size;
    private boolean expanded;
    private CharSequence text;

    public LogEntry(String message, String tag, long size) {
        this.message = message;
        this.tag = tag;
        this.size = size;
        expanded = false;
    }

    /**
     * Messages that match the logger's file prefix and suffix become readable labels; other
     * messages are shown as they are. Example: underscore parts A, B, C, D, E, F after the first
     * part give "A.B.C D:E:F", and parts past the sixth are dropped.
     */
    private static CharSequence buildText(String message, long size, boolean expanded) {
        SpannableStringBuilder sb = new SpannableStringBuilder(message);

        if (!TextUtils.isEmpty(message) && message.startsWith(FileLogger.getFilePrefix()) &&
                message.endsWith(FileLogger.getFileSuffix())) {
            sb = new SpannableStringBuilder();

            // file name parts after the prefix are joined into a readable timestamp
            String[] parts = message.split("_");
            for (int i = 1; i < parts.length; i++) {
                switch (i) {
                    case 1:
                        sb.append(parts[i]);
                        break;
                    case 2:
                    case 3:
                        sb.append("." + parts[i]);
                        break;
                    case 4:
                        sb.append(" " + parts[i]);
                        break;
                    case 5:
                    case 6:
                        sb.append(":" + parts[i]);
                        break;
                }
            }
        }

        // Zero or negative sizes add nothing, so such entries show only the label.
        if (size > 0) {
            sb.append(" " + formatSize(size));
        }

        if (expanded) {
            sb.append(" " + Styles.errorFace);
            // The span covers only the face just appended, so the label keeps its normal color.
            sb.setSpan(new ForegroundColorSpan(Styles.errorColor),
                    sb.length() - Styles.errorFace.length(), sb.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        return sb.subSequence(0, sb.length());
    }

    /**
     * Rounds to two decimals: 1536 gives "1.5 kB", 1023 gives "1023 B" and 3145728 gives "3.0 mB".
     */
    private static String formatSize(long size) {
        if (size >= 1048576) { // 1024 * 1024
            double mb = ((double) size / 1048576);
            return (Math.round(mb * 100) / 100.0) + " mB";
        }
        if (size >= 1024) {
            double kb = ((double) size / 1024);
            return (Math.round(kb * 100) / 100.0) + " kB";
        }
        return size + " B";
    }

    public String getTag() {
        return tag;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public CharSequence getText() {
        // A null or empty cached text triggers a rebuild, so the text is built lazily on first
        // use.
        if (TextUtils.isEmpty(text)) {
            text = buildText(message, size, expanded);
        }

        return text;
    }

    public void reset() {
        text = null;
        getText();
    }

    @Override
    public String toString() {
        return message;
    }
}
