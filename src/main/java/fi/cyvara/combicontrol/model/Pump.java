/*
 * Describes a pump model by SMS code, dial code, display name, T8 and T10 support, a
 * general-device flag and a versions string. getType folds the two support flags into one code and
 * caches it. equals treats two pumps with the same SMS code as equal. getFormattedName translates
 * the name through StringTranslator and renders it as HTML.
 */
package fi.cyvara.combicontrol.model;

import android.content.Context;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;

import fi.cyvara.combicontrol.message.StringTranslator;

public class Pump extends Entity
{
	protected String smsCode;
	protected String dialCode;
	protected String name;
	protected boolean t8;
	protected boolean t10;
	protected boolean generalDevice;
	private int cachedType;
	private String versions;

	public Pump(long id, String smsCode, String dialCode, String name, boolean t8, boolean t10, boolean generalDevice, String versions)
	{
		this.entityId = id;
		this.smsCode = smsCode;
		this.dialCode = dialCode;
		this.name = name;
		this.t8 = t8;
		this.t10 = t10;
		this.generalDevice = generalDevice;
		this.versions = versions;
	}

	public Spanned getFormattedName(Context context)
	{
		// Falls back to the raw name as plain text if HTML parsing returns null.
		Spanned format = Html.fromHtml(StringTranslator.translate(context, name));
		if(format == null)
			format = new SpannableString(name);
		return format;
	}

	public String getSmsCode()
	{
		return smsCode;
	}

	public String getDialCode()
	{
		return dialCode;
	}

	public String getName()
	{
		return name;
	}

	public int getType()
	{
		// 4: T8 and T10, 1: T8 only, 2: T10 only, 8: neither
		if(cachedType == 0)
		{
			// Zero means not yet computed, and each branch stores a non-zero code, so the flags
			// are read only once; for example, t8 true and t10 false caches 1.
			if(t8)
			{
				if(t10)
					cachedType = 4;
				else
					cachedType = 1;
			}
			else
			{
				if(t10)
					cachedType = 2;
				else
					cachedType = 8;
			}
		}
		return cachedType;
	}

	@Override
	public boolean equals(Object o)
	{
		// Compares SMS codes only, ignoring id and name; non-pumps fall back to Entity's id
		// comparison.
		return o instanceof Pump ? TextUtils.equals(((Pump) o).getSmsCode(), this.getSmsCode()) : super.equals(o);
	}

	public boolean isGeneralDevice()
	{
		return generalDevice;
	}

	public String getVersions()
	{
		return versions;
	}

	@Override
	public String toString()
	{
		return "Pump with id: " + getId() + ", name: " + getName() + ", SMS code: " + getSmsCode() + ", dial code: " + getDialCode() + ", t8: " + t8 + ", t10: " + t10 + ", generalDevice: " + isGeneralDevice() + ", versions: " + getVersions();
	}
}
