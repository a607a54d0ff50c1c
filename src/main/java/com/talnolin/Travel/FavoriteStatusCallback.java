package com.talnolin.Travel;

/**
 * Tells the detail header (DetailImageView) the favorite state after the server answered.
 * DetailImageView implements it, while HotelDetailActivity implements
 * DetailImageView.FavoriteStatusChange.
 */
public interface FavoriteStatusCallback {
	public void onChangeFavoriteStatus(boolean isFavorite);
}
