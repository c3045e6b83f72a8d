/*
 * A list adapter that offers each warning delay from Intervals.DELAY_VALUES as a row of text. The
 * value matching Intervals.ZERO reads as the no-warning string, and every other value reads as a
 * count of days.
 */
package fi.cyvara.combicontrol.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import fi.cyvara.combicontrol.R;
import fi.cyvara.combicontrol.model.Intervals;

public class WarningAdapter extends BaseAdapter {
  /**
   * The adapter refers to the shared array from Intervals, so positions map directly to its
   * entries.
   */
  private Integer[] warningDays = Intervals.DELAY_VALUES; 

  private Context context;

  public WarningAdapter(Context context) {
    this.context = context;
  }
  
  @Override
  public int getCount() {
    return warningDays.length;
  }

  @Override
  public Object getItem(int position) {
    return warningDays[position];
  }

  @Override
  public long getItemId(int position) {
    // Positions serve as ids because the entries have no identity of their own.
    return position;
  }
  
  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    View row = convertView;
    WarningViewHolder warningHolder;

    if (row == null) {
      LayoutInflater inflater = (LayoutInflater) context
          .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      // Reuses the pump list's row layout and its text1_dropdown text view.
      row = inflater.inflate(R.layout.list_pumps_item, null);

      warningHolder = new WarningViewHolder();
      warningHolder.text = (TextView) row.findViewById(R.id.text1_dropdown);
      row.setTag(warningHolder);
    } else {
      warningHolder = (WarningViewHolder) row.getTag();
    }

    String s;
    Integer warningDays = this.warningDays[position];
    // The value matching Intervals.ZERO shows no_warning. Any other value, for example 7, fills
    // R.string.x_days with it.
    if (warningDays == Intervals.ZERO) {
      s = context.getString(R.string.no_warning);
    } else {
      s = context.getString(R.string.x_days, warningDays);
    }
    warningHolder.text.setText(s);

    return row;
  }
}
