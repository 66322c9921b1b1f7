// Stand-in for the Cocos2d-x Lua bridge: hands the JSON to the Lua side, which here prints it and keeps it.
package org.cocos2dx.lib;

import java.util.ArrayList;
import java.util.List;

public class Cocos2dxLuaJavaBridge {
	public static final List<String> calls = new ArrayList<String>();

	public static int callLuaFunctionWithString(int luaFunctionId, String value) {
		System.out.println("lua function " + luaFunctionId + " <- " + value);
		calls.add(luaFunctionId + ":" + value);
		return 0;
	}
}
