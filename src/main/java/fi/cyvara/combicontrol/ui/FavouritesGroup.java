/*
 * A row of favourite buttons: child 0 is the T8/T10 button made in init, followed by up to three
 * ordinary favourites and PlaceholderView children that fill the free slots. Each button reports
 * its toggles to onSelectedStateChanged, which deselects the other buttons and forwards activation
 * to the FavouritesListener. updateButtonState keeps the external add/remove button's icon and
 * enabled state in step with the selection and the favourite count. setAddRemoveButton must be
 * called before updateButtonState, setEnabled or removeFavourite run.
 */
package fi.cyvara.combicontrol.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import ee.fentalix.scrolls.AbstractLogger;

import fi.cyvara.combicontrol.R;
import fi.cyvara.combicontrol.model.Configuration;
import fi.cyvara.combicontrol.model.Entity;

public class FavouritesGroup extends LinearLayout implements OnSelectedStateChangeListener {
    private Context context;
    private AbstractLogger logger = AbstractLogger.getLogger(this);
    FavouritesListener listener;
    /**
     * Used without null checks; init's own addFavourite never reaches it, because the count stays
     * below three there.
     */
    private Button addRemoveButton;

    public FavouritesGroup(Context ctx) {
        super(ctx);
        init(ctx);
    }

    public FavouritesGroup(Context ctx, AttributeSet attrs) {
        super(ctx, attrs);

        init(ctx);
    }

    /**
     * Subtype 2 gives type 2, so addFavourite places this button at index 0 and appends three
     * placeholders, leaving [T8/T10, P, P, P].
     */
    private void init(Context ctx) {
        context = ctx;

        // Add the T8 / T10 button
        Configuration conf = new Configuration(0, 2, null, null, null, null, 8);
        conf.setEntityId(Integer.MIN_VALUE);
        addFavourite(conf);
    }

    /**
     * The delete icon shows whenever any button is selected. The button is disabled when the
     * T8/T10 id is selected, or when nothing is selected and all three slots are full.
     */
    final void updateButtonState() {
        long selected = getSelectedFavouriteId();

        if (selected == Entity.NO_ID) {
            addRemoveButton.setBackgroundResource(R.drawable.btn_addfav_background);
        }

        else {
            addRemoveButton.setBackgroundResource(R.drawable.btn_delfav_background);
        }

        if (selected == Integer.MIN_VALUE || (selected == Entity.NO_ID && getFavouriteButtonsCount() == 3)) {
            addRemoveButton.setEnabled(false);
        }

        else {
            addRemoveButton.setEnabled(true);
        }
    }

    final int getFavouriteButtonsCount() {
        int count = 0;

        // Counts only type-1 buttons, so the T8/T10 button and the placeholders never count toward
        // the limit of three.
        for(int i = 0, childCount = getChildCount(); i < childCount; i++) {
            View child = getChildAt(i);

            if (child instanceof FavouriteButton) {
                if(((FavouriteButton)child).getType() == 1) {
                    count++;
                }
            }
        }

        return count;
    }

    /**
     * Calls setSelected directly, so no listener callback fires; placeholders are reset too.
     */
    public void clearSelection() {
        for(int i = 0, childCount = getChildCount(); i < childCount; i++) {
            getChildAt(i).setSelected(false);
        }

        updateButtonState();
    }

    /**
     * Selects the first button with this id without deselecting the others or notifying the
     * listener; passing NO_ID only refreshes the add/remove button.
     */
    public void selectFavourite(long id) {
        if(id != Entity.NO_ID) {
            for(int i = 0, childCount = getChildCount(); i < childCount; i++) {
                View view = getChildAt(i);

                if(view instanceof FavouriteButton) {
                    FavouriteButton button = (FavouriteButton)view;

                    if(button.getFavouriteId() == id) {
                        button.setSelected(true);
                        break;
                    }
                }
            }
        }

        updateButtonState();
    }

    @Override
    public void onSelectedStateChanged(FavouriteButton buttonChanged, boolean isSelected) {
        logger.debug("onSelectedStateChanged");

        // Other buttons are deselected by id comparison, so a button that shares the changed
        // button's id stays selected.
        if (isSelected) {
            for (int i = 0, childCount = getChildCount(); i < childCount; i++) {
                View view = getChildAt(i);

                if (view instanceof FavouriteButton) {
                    FavouriteButton button = (FavouriteButton) view;

                    if (button.getFavouriteId() != buttonChanged.getFavouriteId()) {
                        button.setSelected(false);
                    }
                }
            }

            if (listener != null) {
                // Type 1 is an ordinary favourite and type 2 is the T8/T10 button.
                switch (buttonChanged.getType()) {
                    case 1:
                        listener.onFavouriteActivated(buttonChanged.getConf());
                        break;
                    case 2:
                        listener.onT10Activated(buttonChanged.getConf());
                        break;
                }
            }
        }

        else {
            // Deselecting an ordinary favourite sends no callback; only the T8/T10 button reports
            // deselection.
            if(listener != null && buttonChanged.getType() == 2) {
                listener.onT10Deselected();
            }
        }

        updateButtonState();
    }

    /**
     * Returns false, without changing anything, when three ordinary favourites already exist.
     */
    public boolean addFavourite(Configuration conf) {
        int buttons = getFavouriteButtonsCount();

        if(buttons == 3) {
            return false;
        }

        // Disables add/remove as soon as this call fills the third slot.
        if(++buttons == 3) {
            addRemoveButton.setEnabled(false);
        }

        // Remove 'placeholders' (and add them back later)
        for(int i = 0, childCount = getChildCount(); i < childCount; i++) {
            View childView = getChildAt(i);

            if(!(childView instanceof FavouriteButton)) {
                removeView(childView);
            }
        }

        FavouriteButton fav = new FavouriteButton(context, conf);

        fav.setOnSelectedStateChangeListener(this);

        // New favourite cannot be at index 0, thats reserved for T8 / T10
        if(fav.getType() == 2) {
            addView(fav, 0);
        }

        else {
            // The index equals the new count, placing the button after child 0 and the existing
            // favourites; for example, the second favourite goes to index 2.
            addView(fav, buttons);
        }

        // Tops the row up to three children after index 0; if there are already more, the value is
        // negative and nothing is added.
        int missing = 3 - (getChildCount() - 1);

        for(int i=0; i < missing; i++) {
            addView(new PlaceholderView(context));
        }

        return true;
    }

    /**
     * Acts only when child 0 is a FavouriteButton, which in a group built by init is the T8/T10
     * button; the same holds for setFirstT8 and disableFirst.
     */
    public void setFirstT10() {
        View b = getChildAt(0);

        if (b instanceof FavouriteButton) {
            FavouriteButton btn = (FavouriteButton)b;

            btn.setT10();
        }
    }

    public boolean removeFavourite(long id) {
        for(int i = 0, childCount = getChildCount(); i < childCount; i++) {
            View childView = getChildAt(i);

            if (childView instanceof FavouriteButton) {
                if (((FavouriteButton)childView).getFavouriteId() == id) {
                    // The removed button is replaced by a placeholder appended at the end, so the
                    // child count stays the same and the remaining favourites shift left.
                    removeViewAt(i);
                    addView(new PlaceholderView(context));
                    return true;
                }
            }
        }

        addRemoveButton.setEnabled(true);

        return false;
    }

    public void setFirstT8() {
        View b = getChildAt(0);

        if(b instanceof FavouriteButton) {
            FavouriteButton btn = (FavouriteButton)b;

            btn.setT8();
        }
    }

    public void disableFirst() {
        View b = getChildAt(0);

        if(b instanceof FavouriteButton) {
            FavouriteButton btn = (FavouriteButton)b;

            btn.setDisabled();
        }
    }

    public long getSelectedFavouriteId() {
        for(int i = 0, childCount = getChildCount(); i < childCount; i++) {
            View view = getChildAt(i);

            if(view instanceof FavouriteButton) {
                FavouriteButton button = (FavouriteButton)view;

                if(button.isSelected()) {
                    logger.debug("getSelectedFavouriteId found match with id " + button.getFavouriteId());
                    return button.getFavouriteId();
                }
            }
        }

        return Entity.NO_ID;
    }

    /**
     * The cast is unchecked; it relies on init having put a FavouriteButton at index 0.
     */
    public FavouriteButton getT8T10Button() {
        return (FavouriteButton)getChildAt(0);
    }

    public void setAddRemoveButton(Button addRemoveButton) {
        this.addRemoveButton = addRemoveButton;

        this.addRemoveButton.setOnClickListener(new AddRemoveClickListener(this));
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);

        // Enabling here overrides the rule in updateButtonState until that method runs again;
        // placeholders also receive the flag.
        addRemoveButton.setEnabled(enabled);

        for(int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setEnabled(enabled);
        }
    }

    public void setOnAddRemoveFavouritesButtonClickedListener(FavouritesListener listener) {
        this.listener = listener;
    }
}
