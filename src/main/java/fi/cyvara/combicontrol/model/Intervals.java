/*
 * Lists the selectable delay values, starting with zero.
 */
package fi.cyvara.combicontrol.model;

public interface Intervals
{
	Integer ZERO = 0;
	/**
	 * The values are in ascending order, with ZERO first.
	 */
	Integer[] DELAY_VALUES = new Integer[]{ZERO, 30, 60, 180, 360};
}
