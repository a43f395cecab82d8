package stubserver;

/**
 * Part of the stand-in server: the apis of one area of the app.
 */
public class GiftApi {

	static void register(StubServer s) {
	}
}
