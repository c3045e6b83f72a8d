/*
 * Handles clicks on the group's add/remove button. With nothing selected it asks the listener to
 * add a favourite while fewer than three exist; otherwise it requests removal of the selected one,
 * then refreshes the button.
 */
package fi.cyvara.combicontrol.ui;

import android.view.View;

import fi.cyvara.combicontrol.model.Entity;

class AddRemoveClickListener implements View.OnClickListener {
    final FavouritesGroup group;

    AddRemoveClickListener(FavouritesGroup group) {
        this.group = group;
    }

    @Override
    public void onClick(View v) {
        long id = group.getSelectedFavouriteId();

        if(id == Entity.NO_ID) {
            // The count only covers ordinary favourites, matching the three-slot cap in
            // addFavourite.
            if(group.listener != null && group.getFavouriteButtonsCount() < 3) {
                group.listener.onAddRequested();
            }
        }

        else {
            if(group.listener != null) {
                group.listener.onFavouriteRemoveRequested(id);
            }
        }

        group.updateButtonState();
    }
}
