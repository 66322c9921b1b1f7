// Stand-in for the Cocos2d-x engine's helper: it records that the game asked to end.
package org.cocos2dx.lib;

public class Cocos2dxHelper {
	public static boolean ended;

	public static void end() {
		ended = true;
	}

	public static void terminateProcess() {
		System.out.println("Cocos2dxHelper: terminateProcess");
	}
}
