/*
 * A vertical, centered LinearLayout built in code that holds a single EditText for tags. Every
 * constructor calls initViews, so the input exists before setInputMargins or getTags can run.
 * getTags reads the typed text back as comma-separated parts.
 */
package ee.fentalix.scrolls.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import ee.fentalix.scrolls.util.StringResources;

public class ConfirmDialogLayout extends LinearLayout {
    private EditText tagsInput;

    public ConfirmDialogLayout(Context context) {
        super(context);
        initViews();
    }

    public ConfirmDialogLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public ConfirmDialogLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    private void initViews() {
        int match_parent = LayoutParams.MATCH_PARENT;
        int wrap_content = LayoutParams.WRAP_CONTENT;

        // Match-parent in both directions, so the layout fills whatever container it is placed in.
        setLayoutParams(new ViewGroup.LayoutParams(match_parent, match_parent));

        setOrientation(VERTICAL);

        setGravity(Gravity.CENTER);

        tagsInput = new EditText(getContext());
        // A fixed id lets the platform save and restore the EditText's text with the view
        // hierarchy.
        tagsInput.setId(android.R.id.text1);
        tagsInput.setLayoutParams(new LinearLayout.LayoutParams(match_parent, wrap_content));
        tagsInput.setHint(StringResources.getString(getContext(), "hint_tags_input"));
        addView(tagsInput);
    }

    /**
     * Edits the existing params object in place. The cast holds because initViews gave the input
     * LinearLayout.LayoutParams.
     */
    public void setInputMargins(int left, int top, int right, int bottom) {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) tagsInput.getLayoutParams();
        lp.setMargins(left, top, right, bottom);
    }

    public String[] getTags() {
        String text = tagsInput.getText().toString();
        String[] tags;
        // Empty input yields a zero-length array, not an array with one empty string. Parts are
        // not trimmed, so "a, b" gives "a" and " b".
        if (TextUtils.isEmpty(text)) {
            tags = new String[0];
        } else {
            tags = TextUtils.split(text, ",");
        }
        return tags;
    }
}
