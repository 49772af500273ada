/*
 * Holds one ImageView reference, ivPlacard, for a gallery item view.
 */
package com.android.vgo4android;

import android.widget.ImageView;

class stVgoGalleryItemHolder {
	ImageView ivPlacard;
}
