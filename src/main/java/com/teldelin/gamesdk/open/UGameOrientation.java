/*
 * Three orientation choices, with no fields or behaviour of their own.
 */
package com.teldelin.gamesdk.open;

public enum UGameOrientation {
	AUTO, LANDSCAPE, PORTRAIT
}
