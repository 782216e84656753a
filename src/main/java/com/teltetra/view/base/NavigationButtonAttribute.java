package com.teltetra.view.base;

/**
 * Background and label of the button on the last page of an ImageBrowseView.
 */
final class NavigationButtonAttribute {

	int resId;
	String text;

	/** Made by the ImageBrowseView that shows the button. */
	NavigationButtonAttribute(ImageBrowseView owner) {
	}
}
