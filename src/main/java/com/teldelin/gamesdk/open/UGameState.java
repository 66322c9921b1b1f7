/*
 * Int result codes 0, 1 and 2, used as UGameListener callback codes.
 */
package com.teldelin.gamesdk.open;

public class UGameState {
	public static final int SUCCESS = 0;
	public static final int FAIL = 1;
	public static final int CANCLE = 2;
}
