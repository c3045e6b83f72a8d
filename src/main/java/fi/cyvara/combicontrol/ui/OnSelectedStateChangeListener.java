/*
 * Receives a FavouriteButton's new selected state after each click; FavouritesGroup implements it.
 */
package fi.cyvara.combicontrol.ui;

public interface OnSelectedStateChangeListener {
    public void onSelectedStateChanged(FavouriteButton button, boolean selected);
}
