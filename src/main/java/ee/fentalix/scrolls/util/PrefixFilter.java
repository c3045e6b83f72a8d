/*
 * Accepts file names that start with a given prefix, except for one excluded name.
 */
package ee.fentalix.scrolls.util;

import java.io.File;
import java.io.FilenameFilter;

/**
 * FilenameFilter that accepts files by name prefix.
 */

final class PrefixFilter implements FilenameFilter {

    final String prefix;
    final String excludedName;

    PrefixFilter(String prefix, String excludedName) {
        this.prefix = prefix;
        this.excludedName = excludedName;
    }

    @Override
    public boolean accept(File dir, String filename) {
        // The prefix match ignores case but the exclusion is case-sensitive: with prefix "log",
        // "LOG1.txt" passes unless it equals excludedName exactly.
        return filename.toLowerCase().startsWith(prefix.toLowerCase()) &&
                !filename.equals(this.excludedName);
    }
}
