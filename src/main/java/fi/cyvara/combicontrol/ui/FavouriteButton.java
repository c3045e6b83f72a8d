/*
 * A clickable vertical layout that shows one configuration's temperature, fan speed and mode, or a
 * fixed T8/T10 title when the subtype is 1 or 2. The constructor inflates two child layouts and
 * looks up their text views. setT8, setT10 and setDisabled later swap the configuration and
 * restyle those views, so they depend on the constructor having run. Clicks toggle selection
 * through FavouriteButtonClickListener, which reports to the listener field. getType maps subtypes
 * 1 and 2 to 2 and everything else to 1, and FavouritesGroup uses that value to tell the T8/T10
 * slot from ordinary favourites.
 */
package fi.cyvara.combicontrol.ui;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import fi.cyvara.combicontrol.R;
import fi.cyvara.combicontrol.message.StringTranslator;
import fi.cyvara.combicontrol.model.Configuration;

public class FavouriteButton extends LinearLayout {
    private TextView temperatureText;
    private TextView fanSpeedText;
    private TextView modeText;
    private TextView tempUnitText;
    /**
     * Package-private so FavouriteButtonClickListener can call it; while it is null, clicks only
     * toggle the selection.
     */
    OnSelectedStateChangeListener listener;
    private Configuration conf;
    private Context context;

    public FavouriteButton(Context ctx, Configuration conf) {
        super(ctx);

        this.context = ctx;

        int type = conf.getType();
        int subtype = conf.getSubtype();

        // Type 0 is accepted with any subtype, and any other type needs subtype 1 or 2; for
        // example, type 3 with subtype 0 throws.
        if(type != 0 && !(subtype == 2 || subtype == 1)) {
            throw new IllegalArgumentException("Conf must be TYPE_FAVOURITE, or subtype must be TYPE_T8 or TYPE_T10");
        }

        this.conf = conf;

        setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, 1));
        setBackgroundResource(R.drawable.btn_fav_background);
        setClickable(true);
        setFocusable(true);
        setOrientation(LinearLayout.VERTICAL);

        LayoutInflater inflater = (LayoutInflater)ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // The findViewById calls below search these two inflated children, so the four ids must
        // exist in those layouts.
        addView(inflater.inflate(R.layout.layout_btn_favourites_temp, null));
        addView(inflater.inflate(R.layout.layout_btn_favourites_fan_and_mode, null));

        temperatureText = (TextView) findViewById(R.id.text_favourite_temp);
        fanSpeedText = (TextView) findViewById(R.id.text_favourite_fan_speed);
        modeText = (TextView) findViewById(R.id.text_favourite_mode);
        tempUnitText = (TextView) findViewById(R.id.text_favourite_temp_unit);

        if(subtype == 2) {
            setT10();
        }

        else if(subtype == 1) {
            setT8();
        }

        else {
            // The ordinary-favourite path, shown for type 0 with a subtype other than 1 or 2.
            temperatureText.setText(String.valueOf(conf.getTargetTemp()));
            fanSpeedText.setText(StringTranslator.translate(ctx, conf.getFanSpeed()));
            modeText.setText(StringTranslator.translate(ctx, conf.getMode()));
        }

        setOnClickListener(new FavouriteButtonClickListener(this));
    }

    /**
     * Shared enabled styling for both T8 and T10: it re-enables the button and its texts and
     * applies the tmode colour list, undoing what setDisabled set.
     */
    private void applyT8T10Style() {
        setBackgroundResource(R.drawable.btn_t8t10_background);
        setEnabled(true);

        ColorStateList cs = context.getResources().getColorStateList(R.color.text_favourites_tmode);

        temperatureText.setTextColor(cs);
        fanSpeedText.setTextColor(cs);
        modeText.setTextColor(cs);
        tempUnitText.setTextColor(cs);

        temperatureText.setText(R.string.t8_t10_title);
        fanSpeedText.setText(StringTranslator.translate(context, conf.getFanSpeed()));
        modeText.setText(StringTranslator.translate(context, conf.getMode()));

        temperatureText.setEnabled(true);
        fanSpeedText.setEnabled(true);
        modeText.setEnabled(true);
        tempUnitText.setEnabled(true);
    }

    public void setT8() {
        // Integer.MIN_VALUE is the same id FavouritesGroup gives its initial T8/T10 configuration
        // and checks in updateButtonState to disable the add/remove button.
        conf = new Configuration(0, 1, null, null, null, null, 8);

        conf.setEntityId(Integer.MIN_VALUE);

        applyT8T10Style();
    }

    public void setT10() {
        conf = new Configuration(0, 2, null, null, null, null, 10);

        conf.setEntityId(Integer.MIN_VALUE);

        applyT8T10Style();
    }

    /**
     * Shows the T8 title and values in the plain favourites colours, with the button and every
     * text view disabled; setT8 or setT10 turns them back on.
     */
    public void setDisabled() {
        conf = new Configuration(0, 1, null, null, null, null, 8);

        setEnabled(false);
        setBackgroundResource(R.drawable.btn_t8t10_background);

        ColorStateList cs = context.getResources().getColorStateList(R.color.text_favourites);

        temperatureText.setTextColor(cs);
        fanSpeedText.setTextColor(cs);
        modeText.setTextColor(cs);
        tempUnitText.setTextColor(cs);

        temperatureText.setText(R.string.t8_t10_title);
        fanSpeedText.setText(StringTranslator.translate(context, conf.getFanSpeed()));
        modeText.setText(StringTranslator.translate(context, conf.getMode()));

        temperatureText.setEnabled(false);
        fanSpeedText.setEnabled(false);
        modeText.setEnabled(false);
        tempUnitText.setEnabled(false);
    }

    public Configuration getConf() {
        return conf;
    }

    /**
     * FavouritesGroup compares this id for selection, deselection and removal.
     */
    public long getFavouriteId() {
        return conf.getId();
    }

    /**
     * For example, subtype 2 gives 2 (the T8/T10 slot) and subtype 0 gives 1 (an ordinary
     * favourite).
     */
    public int getType() {
        int subtype = conf.getSubtype();

        return ((subtype == 2 || subtype == 1) ? 2 : 1);
    }

    public void setOnSelectedStateChangeListener(OnSelectedStateChangeListener listener) {
        this.listener = listener;
    }
}
