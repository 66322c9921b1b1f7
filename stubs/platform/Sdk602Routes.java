// Stand-in for the 602 SDK server's paths (see PlatformServer).
package platform;

class Sdk602Routes {
	static void register(PlatformServer server) {
	}
}
