/*
 * Shared colors and the marker text that LogEntry appends, in red, to expanded entries.
 */
package ee.fentalix.scrolls.util;

import android.graphics.Color;

/**
 * Provides entry styles
 */
public interface Styles {
    int errorColor = Color.parseColor("#FFFF0000");
    int warningColor = Color.parseColor("#FFFF7F00");
    CharSequence errorFace = "(>_<)";
}
