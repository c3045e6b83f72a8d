/*
 * A spinner adapter over Pump objects. The closed spinner uses one plain layout for every pump.
 * Drop-down rows pick between a generic layout and a regular layout by isGeneralDevice, in the
 * same way as the pump list. Both views cache a SpinnerViewHolder in the row tag and show the
 * pump's formatted name.
 */
package fi.cyvara.combicontrol.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import ee.fentalix.scrolls.AbstractLogger;

import fi.cyvara.combicontrol.R;
import fi.cyvara.combicontrol.model.Pump;

import java.util.List;

public class SpinnerAdapter extends BaseAdapter {
  private List items;

  private Context context;

  AbstractLogger log = AbstractLogger.getLogger(this);

  public SpinnerAdapter(Context context, List items) {
    this.context = context;
    this.items = items;
  }

  @Override
  public View getDropDownView(int position, View convertView, ViewGroup parent) {
    View row = convertView;
    SpinnerViewHolder spinnerHolder;

    Pump pump = (Pump) items.get(position);

    // A recycled drop-down row is rebuilt when its id marks the other kind, for example a
    // text1_dropdown row offered for a general pump. Otherwise its cached holder is reused.
    if (row == null
        || (row.getId() == R.id.text1_generic && !pump.isGeneralDevice())
        || (row.getId() == R.id.text1_dropdown && pump.isGeneralDevice())) {
      LayoutInflater inflater = (LayoutInflater) context
          .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      int layoutId;

      if (pump.isGeneralDevice()) {
        layoutId = R.layout.spinner_dropdown_generic_item;
      } else {
        layoutId = R.layout.spinner_dropdown_item;
      }
      row = inflater.inflate(layoutId, null);

      spinnerHolder = new SpinnerViewHolder();

      if (layoutId == R.layout.spinner_dropdown_generic_item) {
        spinnerHolder.text = (TextView) row.findViewById(R.id.text1_generic);
      } else {
        spinnerHolder.text = (TextView) row.findViewById(R.id.text1_dropdown);
      }
      row.setTag(spinnerHolder);
    } else {
      spinnerHolder = (SpinnerViewHolder) row.getTag();
    }

    spinnerHolder.text.setText(pump.getFormattedName(context));

    return row;
  }

  @Override
  public int getCount() {
    return items.size();
  }

  @Override
  public Object getItem(int position) {
    return items.get(position);
  }

  @Override
  public long getItemId(int position) {
    // The pump id serves as the item id, so the selected id matches the pump and not its position.
    return ((Pump) items.get(position)).getId();
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    View row;
    SpinnerViewHolder spinnerHolder;
    if (convertView == null) {
      LayoutInflater inflater = (LayoutInflater) context
          .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      row = inflater.inflate(R.layout.spinner_item, null);

      spinnerHolder = new SpinnerViewHolder();

      // The text view is found by the platform text1 id, unlike the drop-down layouts, which use
      // their own ids.
      spinnerHolder.text = (TextView) row.findViewById(android.R.id.text1);
      row.setTag(spinnerHolder);
    } else {
      row = convertView;
      spinnerHolder = (SpinnerViewHolder) row.getTag();
    }

    spinnerHolder.text.setText(((Pump) items.get(position)).getFormattedName(context));

    return row;
  }
}
