package fi.cyvara.combicontrol.activity;

/**
 * Refreshes the favourites group with the favourite saved by the task.
 */
class FavouriteSavedRunnable implements Runnable {

	/**
	 * The task
	 */
	final SaveFavouriteRunnable task;

	/**
	 * Constructs the task
	 * 
	 * @param task
	 *            The task that saved the favourite
	 */
	FavouriteSavedRunnable(SaveFavouriteRunnable task) {
		this.task = task;
	}

	@Override
	public void run() {
		task.activity.favouritesGroup.addFavourite(task.favourite);
	}

}
