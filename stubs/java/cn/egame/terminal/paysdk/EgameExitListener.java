// Stand-in for the egame payment SDK's exit dialog callback.
package cn.egame.terminal.paysdk;

public interface EgameExitListener {
	void exit();

	void cancel();
}
