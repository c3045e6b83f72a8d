/*
 * Helpers that put a hidden indeterminate progress bar into a layout, show or hide it later by its
 * fixed id, and set a light system theme on an activity. addProgressBar must run first, and the
 * group it returns must be the one displayed, because setProgressVisible finds the bar through the
 * activity's view hierarchy.
 */
package ee.fentalix.scrolls.util;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * Class that provides progress views
 */
public class ProgressViews {

    /**
     * Both the bar created in addProgressBar and the lookup in setProgressVisible use this id.
     */
    private static final int PROGRESSBAR_ID = 42;

    /**
     * Add ProgressBar to given ViewGroup
     * @return new ViewGroup with ProgressBar attached
     */
    public static ViewGroup addProgressBar(Context context, ViewGroup container) {
        ViewGroup groupContainer = container;
        if (context != null && container != null) {
            // A container that is not a FrameLayout is wrapped in a new full-size FrameLayout so
            // the bar can overlay its content. The container must not already have a parent, or
            // addView throws.
            if (!(container instanceof FrameLayout)) {
                groupContainer = new FrameLayout(context);
                groupContainer.setLayoutParams(new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT));
                groupContainer.addView(container);
            }

            ProgressBar progressBar = new ProgressBar(context);
            progressBar.setId(PROGRESSBAR_ID);
            progressBar.setIndeterminate(true);
            progressBar.setVisibility(View.GONE);
            // Alpha runs from 0 to 255, so 150 leaves the spinner partly transparent.
            progressBar.getIndeterminateDrawable().setAlpha(150);

            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
            groupContainer.addView(progressBar, params);
        }

        return groupContainer;
    }

    /**
     * Activity theme is set if activity was not null
     */
    public static void applyTheme(Activity activity) {

        if (activity != null) {
            // API 14 and up gets DeviceDefault Light, API 11 to 13 gets Holo Light, and older
            // versions keep their current theme.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                activity.setTheme(android.R.style.Theme_DeviceDefault_Light);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                activity.setTheme(android.R.style.Theme_Holo_Light);
            }
        }
    }

    public static void setProgressVisible(Activity activity, boolean visible) {
        if (activity != null) {
            View pb = activity.findViewById(PROGRESSBAR_ID);
            if (pb != null) {
                pb.setVisibility(visible ? View.VISIBLE : View.GONE);
            }
        }
    }

}
