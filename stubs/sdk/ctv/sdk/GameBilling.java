// Stand-in for the ctv GameBilling SDK: a billing service; init does nothing and nothing is billed.
package ctv.sdk;

import android.content.Context;

public class GameBilling {

	private static final GameBilling INSTANCE = new GameBilling();

	public static GameBilling getInstance() {
		return INSTANCE;
	}

	public void init(Context context) {
	}
}
