/*
 * Callbacks from FavouritesGroup and AddRemoveClickListener to the owner of the group: add and
 * remove requests, and activation or deselection of favourites and the T8/T10 button.
 */
package fi.cyvara.combicontrol.ui;

import fi.cyvara.combicontrol.model.Configuration;

public interface FavouritesListener {
    public void onFavouriteRemoveRequested(long favouriteId);

    public void onFavouriteActivated(Configuration conf);

    public void onT10Activated(Configuration conf);

    public void onAddRequested();

    public void onT10Deselected();
}
