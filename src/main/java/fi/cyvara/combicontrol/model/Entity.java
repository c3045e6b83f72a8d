package fi.cyvara.combicontrol.model;

import java.io.Serializable;

/**
 * This class is the base class for all entities.
 * Each entity has an additional field 'id'.
 */
public class Entity implements Serializable
{
	/**
	 * Id of an entity that has not been assigned one yet.
	 */
	public static long NO_ID = -1;
	public static String NONE_NAME = "None";
	protected long entityId = Entity.NO_ID;

	/**
	 * @param id
	 */
	public void setEntityId(long id)
	{
		this.entityId = id;
	}

	public long getId()
	{
		return entityId;
	}

	@Override
	public boolean equals(Object object)
	{
		// Entities compare by id only, so instances of different classes with equal ids are equal.
		return object instanceof Entity ? ((Entity) object).getId() == this.getId() : super.equals(object);
	}

	@Override
	public int hashCode()
	{
		// Equal ids give equal hash codes, as equals requires.
		return (int) (getId() ^ (getId() >>> 32));
	}

	@Override
	public String toString()
	{
		return getClass().getSimpleName() + " with id: " + getId();
	}
}
