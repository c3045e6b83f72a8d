/*
 * Maps fixed protocol strings such as fan speeds, modes, power states and pump model names to
 * localized Android string resources, and returns the input unchanged when no mapping exists. The
 * map is built lazily on first use and then shared by all callers.
 */
package fi.cyvara.combicontrol.message;

import android.content.Context;
import android.text.TextUtils;

import fi.cyvara.combicontrol.R;

import java.util.HashMap;

/**
 * Translates matching String values that are sent and received where needed. Please note this class can only handle distinct string values for translation.
 */
public class StringTranslator
{
  /**
   * Built once under lock and never changed afterwards, so lookups read it outside the lock.
   */
  private static HashMap<String, Integer> translations;
  private static Object lock = new Object();

  public static String translate(Context context, String key)
  {
    // Null, empty and unknown keys come back unchanged; lookups are exact and case-sensitive, so
    // "auto" is returned as is.
    String value = key;
    if (!TextUtils.isEmpty(key))
    {
      synchronized (lock)
      {
        if (translations == null)
        {
          translations = buildTranslations();
        }
      }
      Integer resid = translations.get(key);
      // Only positive resource ids are resolved through the given Context.
      if (resid != null && resid.intValue()>0)
      {
        value = context.getString(resid.intValue());
      }
    }
    return value;
  }

  private static HashMap<String, Integer> buildTranslations()
  {
    HashMap<String, Integer> map = new HashMap<String, Integer>();
    map.put("All Toshiba pumps", R.string.all_pump_models);
    map.put("AUTO", R.string.fan_speed_auto);
    map.put("MIN", R.string.fan_speed_min);
    map.put("MAX", R.string.fan_speed_max);
    map.put("NORM", R.string.fan_speed_norm);
    // This second AUTO entry replaces the fan speed one above, so AUTO always translates with
    // R.string.mode_auto.
    map.put("AUTO", R.string.mode_auto);
    map.put("HEAT", R.string.mode_heat);
    map.put("COOL", R.string.mode_cool);
    map.put("DRY", R.string.mode_dry);
    map.put("ON", R.string.power_on);
    map.put("OFF", R.string.power_off);
    map.put("Toshiba Avant", R.string.txt_pump_avant);
    map.put("Toshiba Console", R.string.txt_pump_console);
    map.put("Toshiba Daiseikai3", R.string.txt_pump_daiseikai3);
    map.put("Toshiba Daiseikai5", R.string.txt_pump_daiseikai5);
    map.put("Toshiba Daiseikai6", R.string.txt_pump_daiseikai6);
    map.put("Toshiba Daiseikai8", R.string.txt_pump_daiseikai8);
    map.put("Toshiba KRTseries", R.string.txt_pump_krtseries);
    map.put("Toshiba Suzumi+", R.string.txt_pump_suzumi);
    map.put("Toshiba XTseries", R.string.txt_pump_xtseries);
    return map;
  }
}
