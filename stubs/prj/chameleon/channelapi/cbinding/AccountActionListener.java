// Stand-in for the channel SDK's account listener.
package prj.chameleon.channelapi.cbinding;

public interface AccountActionListener {
	void onAccountLogout();
}
