/*
 * Wraps a list of received messages together with an enabled flag; a null list behaves as an empty
 * one.
 */
package fi.cyvara.combicontrol.model;

import java.io.Serializable;
import java.util.ArrayList;

public class ItemList implements Serializable
{
	private final ArrayList<ReceivedSms> items;
	private boolean enabled;

	/**
	 * The given list is stored as it is, not copied, so later changes to it show through.
	 */
	public ItemList(final ArrayList<ReceivedSms> items, boolean enabled)
	{
		this.items = items;
		this.enabled = enabled;
	}

	public ReceivedSms getItem(int position)
	{
		// Returns null for positions past the end.
		return position < getSize() ? items.get(position) : null;
	}

	public void setEnabled(boolean enabled)
	{
		this.enabled = enabled;
	}

	public boolean isEnabled()
	{
		return enabled;
	}

	public int getSize()
	{
		return items != null ? items.size() : 0;
	}
}
