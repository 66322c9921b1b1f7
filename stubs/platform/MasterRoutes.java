// Stand-in for the aggregator server's paths (see PlatformServer).
package platform;

class MasterRoutes {
	static void register(PlatformServer server) {
	}
}
