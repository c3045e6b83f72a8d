package fi.cyvara.combicontrol.activity;

import android.widget.ArrayAdapter;

/**
 * One row of the given layout for each text, e.g. a checkable controller name.
 */
class TextArrayAdapter extends ArrayAdapter<String> {

	TextArrayAdapter(GroupActivity activity, int layout, String[] texts) {
		super(activity, layout, texts);
	}
}
