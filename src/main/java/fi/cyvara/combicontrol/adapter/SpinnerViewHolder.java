package fi.cyvara.combicontrol.adapter;

import android.widget.TextView;

/**
 * Caches the spinner row's text view in the row's tag, reused across calls.
 */
class SpinnerViewHolder {
  TextView text;
}
