/*
 * Toggles the button's selection on each click, clears its pressed look, and reports the new state
 * to the button's listener, which is the group for buttons added by FavouritesGroup.
 */
package fi.cyvara.combicontrol.ui;

import android.view.View;

class FavouriteButtonClickListener implements View.OnClickListener {
    final FavouriteButton button;

    FavouriteButtonClickListener(FavouriteButton button) {
        this.button = button;
    }

    @Override
    public void onClick(View v) {
        button.setSelected(!button.isSelected());

        button.setPressed(false);

        if (button.listener != null) {
            button.listener.onSelectedStateChanged(button, button.isSelected());
        }
    }
}
