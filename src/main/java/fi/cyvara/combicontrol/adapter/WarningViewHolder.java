/*
 * Caches a warning row's TextView in the view tag for reuse.
 */
package fi.cyvara.combicontrol.adapter;

import android.widget.TextView;

/**
 * Filled once per inflated row and read back from the tag on reuse.
 */
class WarningViewHolder {
  TextView text;
}
