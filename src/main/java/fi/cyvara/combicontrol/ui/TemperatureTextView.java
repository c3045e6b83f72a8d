/*
 * Draws the view's text itself, centred and bold, with a vertical colour gradient that turns flat
 * in the disabled colour when the view is disabled. It keeps the last measured text bounds and
 * reuses them while new bounds differ by less than 25 pixels in both width and height, so small
 * text changes don't shift the position.
 */
package fi.cyvara.combicontrol.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import fi.cyvara.combicontrol.R;

public class TemperatureTextView extends TextView {
    private StringBuilder textBuffer = new StringBuilder();
    private Rect lastBounds;

    public TemperatureTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public TemperatureTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TemperatureTextView(Context context) {
        super(context);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // super.onDraw is never called, so TextView's own text rendering never appears, and empty
        // text draws nothing.
        textBuffer.setLength(0);

        if(!TextUtils.isEmpty(getText())) {
            textBuffer.append(getText());
        }

        if(TextUtils.isEmpty(textBuffer.toString())) {
            return;
        }

        int topColor = R.color.text_tempvalue_top;
        int bottomColor = R.color.text_tempvalue_bottom;
        Resources res = getContext().getResources();

        // Both gradient ends use the top_disabled colour, so a disabled view draws in one flat
        // colour.
        if(!this.isEnabled()) {
            topColor = R.color.text_tempvalue_top_disabled;
            bottomColor = R.color.text_tempvalue_top_disabled;
        }

        // The gradient spans y 0 to 200 in view coordinates and clamps beyond that, whatever the
        // view's height.
        Shader shader = new LinearGradient(0, 0, 0, 200, new int[] { res.getColor(topColor), res.getColor(bottomColor) }, null, Shader.TileMode.CLAMP);
        Paint paint = new Paint();

        paint.setShader(shader);
        paint.setTextSize(getTextSize());
        paint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
        paint.setAntiAlias(true);

        float left = 0.0f;
        float top = 0.0f;
        int height = getHeight();
        int width = getWidth();

        Rect bounds = new Rect();

        paint.getTextBounds(textBuffer.toString(), 0, textBuffer.toString().length(), bounds);

        // For example, with a last width of 120, a new width of 130 (difference 10) keeps the old
        // bounds, while 150 (difference 30) adopts the new ones.
        if(lastBounds == null) {
            lastBounds = bounds;
        }

        else {
            int xdiff = Math.abs(bounds.width() - lastBounds.width());
            int ydiff = Math.abs(bounds.height() - lastBounds.height());

            // Hysteresis
            if(xdiff < 25 && ydiff < 25) {
                bounds = lastBounds;
            }

            else {
                lastBounds = bounds;
            }
        }

        // Centring: for a width of 200 and text 80 wide, left is 60; for a height of 100 and text
        // 40 high, the baseline is at 70.
        left = width / 2.0f - bounds.width() / 2.0f;
        top = height / 2.0f + bounds.height() / 2.0f;

        canvas.drawText(textBuffer.toString(), left, top, paint);
    }
}
