package fi.cyvara.combicontrol.activity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Wraps a list as Serializable. Serialization succeeds only if every element is itself
 * serializable.
 */
class SerializableList implements Serializable {

	/**
	 * The list
	 */
	public final ArrayList list;
	
	/**
	 * Constructs the list with the list
	 * 
	 * @param list The list
	 */
	public SerializableList(ArrayList list) {
		this.list = list;
	}
}
