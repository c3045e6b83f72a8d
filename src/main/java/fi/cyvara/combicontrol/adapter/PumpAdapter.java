/*
 * A list adapter over Pump objects. Each row is inflated from one of two layouts chosen by
 * isGeneralDevice, caches a PumpViewHolder in its tag, and shows the pump's formatted name.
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

public class PumpAdapter extends BaseAdapter {
  private List items;

  private Context context;

  AbstractLogger log = AbstractLogger.getLogger(this);

  public PumpAdapter(Context context, List items) {
    this.context = context;
    this.items = items;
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
    // Row ids come from the pump's own id, not from its position.
    return ((Pump) items.get(position)).getId();
  }
  
  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    View row = convertView;
    PumpViewHolder pumpHolder;

    Pump pump = (Pump) items.get(position);

    // A recycled row is rebuilt when its id marks the other layout kind, for example a
    // text1_generic row offered for a pump that is not general. A row with any other id is reused
    // as it is.
    if (row == null
        || (row.getId() == R.id.text1_generic && !pump.isGeneralDevice())
        || (row.getId() == R.id.text1_dropdown && pump.isGeneralDevice())) {
      LayoutInflater inflater = (LayoutInflater) context
          .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      int layoutId;

      if (pump.isGeneralDevice()) {
        layoutId = R.layout.list_pumps_generic_item;
      } else {
        layoutId = R.layout.list_pumps_item;
      }
      row = inflater.inflate(layoutId, null);

      pumpHolder = new PumpViewHolder();

      // The holder's TextView id follows the chosen layout: text1_generic for general pumps,
      // text1_dropdown otherwise.
      if (layoutId == R.layout.list_pumps_generic_item) {
        pumpHolder.text = (TextView) row.findViewById(R.id.text1_generic);
      } else {
        pumpHolder.text = (TextView) row.findViewById(R.id.text1_dropdown);
      }
      row.setTag(pumpHolder);
    } else {
      pumpHolder = (PumpViewHolder) row.getTag();
    }

    pumpHolder.text.setText(pump.getFormattedName(context));

    return row;
  }
}
