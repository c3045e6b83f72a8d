package fi.cyvara.combicontrol.ui;

import android.content.Context;
import android.widget.LinearLayout;

// Empty view that reserves a free favourite slot in the layout
public class PlaceholderView extends LinearLayout {
    public PlaceholderView(Context ctx) {
        super(ctx);

        // Same weight-1 params as FavouriteButton, so empty slots take equal width.
        setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, 1));
    }
}
