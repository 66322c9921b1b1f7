// Stand-in for the Cocos2d-x engine's helper: it prints what the game asks of the engine.
package org.cocos2dx.lib;

public class Cocos2dxHelper {
	public static void end() {
		System.out.println("Cocos2dxHelper: end");
	}

	public static void terminateProcess() {
		// Cocos2d-x kills the process here; this stub only prints, so the test JVM keeps running.
		System.out.println("Cocos2dxHelper: terminateProcess");
	}
}
