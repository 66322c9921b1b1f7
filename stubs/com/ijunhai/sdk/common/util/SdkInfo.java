// Stand-in for the channel SDK's configuration holder: the game id this build is set up with.
package com.ijunhai.sdk.common.util;

public class SdkInfo {
	private static final SdkInfo instance = new SdkInfo();
	private String gameId = "100";

	public static SdkInfo getInstance() {
		return instance;
	}

	public String getGameId() {
		return gameId;
	}

	public void setGameId(String gameId) {
		this.gameId = gameId;
	}
}
