/*
 * Runs the posting flow around one Bundle: onCreate keeps the launch extras and either posts at
 * once or shows a confirm dialog whose buttons come back to onClick. onClick merges the typed tags
 * into that same Bundle before post(), so the merge must happen first for the new tags to be sent.
 * post() hands the Bundle, this activity as callback and a new LogSender to LogPostTask, which
 * later calls onPostFinished. onPostFinished ends the screen in every case.
 */
package ee.fentalix.scrolls.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.Toast;

import ee.fentalix.scrolls.log.LogCallback;
import ee.fentalix.scrolls.log.LogPostParams;
import ee.fentalix.scrolls.log.LogSender;
import ee.fentalix.scrolls.util.LogPostTask;
import ee.fentalix.scrolls.util.ProgressViews;
import ee.fentalix.scrolls.util.StringResources;
import ee.fentalix.scrolls.view.ConfirmDialogLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Posts a log as LogPostLauncher asks: optionally asks for more tags first, shows progress while
 * posting, optionally shows the report Id or the failure, then finishes.
 */
public class LogPostActivity extends Activity implements LogCallback, DialogInterface.OnClickListener {

    public static final String EXTRA_LOG_FILE_PATH = "com.mobi.scrolls.android.EXTRA_LOG_FILE_PATH";
    public static final String EXTRA_POST_TAGS = "com.mobi.scrolls.android.EXTRA_POST_TAGS";
    public static final String EXTRA_CONFIRM = "com.mobi.scrolls.android.EXTRA_CONFIRM";
    public static final String EXTRA_LOGTYPE = "com.mobi.scrolls.android.EXTRA_LOGTYPE";
    public static final String EXTRA_DISPLAY_RESULT = "com.mobi.scrolls.android.EXTRA_DISPLAY_RESULT";

    private Bundle extras;
    private ConfirmDialogLayout confirmLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Run before super.onCreate and setContentView so the theme is in place before any view is
        // created.
        ProgressViews.applyTheme(this);
        super.onCreate(savedInstanceState);
        setContentView(ProgressViews.addProgressBar(this, new FrameLayout(this)));
        // This Bundle is shared state: onClick changes it, and the same object reaches LogSender
        // through LogPostParams.
        extras = getIntent().getExtras();

        // A launch without this extra gets the confirm dialog, as the default is true.
        if (extras.getBoolean(EXTRA_CONFIRM, true)) {
            confirmLayout = new ConfirmDialogLayout(this);
            // Not cancelable, so the back key cannot dismiss it and the screen ends only through
            // OK (post) or Cancel (finish).
            new AlertDialog.Builder(this)
                    .setTitle(StringResources.getString(this, "title_post_log"))
                    .setView(confirmLayout)
                    .setPositiveButton(android.R.string.ok, this)
                    .setNegativeButton(android.R.string.cancel, this)
                    .setCancelable(false)
                    .show();
        } else {
            post();
        }
    }

    /**
     * Confirm dialog: OK adds the typed tags and posts, Cancel finishes.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            // Arrays.asList gives a fixed-size list, so it is copied before appending; e.g. launch
            // tags {"a"} plus typed {"b", "c"} become {"a", "b", "c"}.
            ArrayList<String> tags = new ArrayList<String>(Arrays.asList(extras.getStringArray(EXTRA_POST_TAGS)));
            tags.addAll(Arrays.asList(confirmLayout.getTags()));
            // Written back into extras because LogSender reads the tags from there, not from this
            // list.
            extras.putStringArray(EXTRA_POST_TAGS, tags.toArray(new String[tags.size()]));
            post();
        } else {
            finish();
        }
    }

    private void post() {
        ProgressViews.setProgressVisible(this, true);
        String path = extras.getString(EXTRA_LOG_FILE_PATH);
        // A missing path gives a null file, which LogSender posts as an empty log of length 0.
        new LogPostTask().execute(new LogPostParams(this, new LogSender(), path == null ? null : new File(path), extras));
    }

    @Override
    public void onPostFinished(String id) {
        // Like the confirm flag, a missing extra means the result is shown.
        if (extras.getBoolean(EXTRA_DISPLAY_RESULT, true)) {
            // A null id covers both a failed and a cancelled post.
            String result = id == null ? StringResources.getString(this, "log_post_failed")
                    : StringResources.getString(this, "log_post_success", id);
            // The application context is used because the activity finishes right after the toast
            // is made.
            Toast.makeText(getApplicationContext(), result, Toast.LENGTH_LONG).show();
        }
        finish();
    }

    @Override
    public void onDeleteFinished(boolean deleted) {
        // this screen deletes no logs
    }
}
