/*
 * Caches a row's TextView in the view tag so getView skips lookups.
 */
package fi.cyvara.combicontrol.adapter;

import android.widget.TextView;

class PumpViewHolder {
  TextView text;
}
