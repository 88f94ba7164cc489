// Stand-in for Mob's cn.smssdk.SMSSDK (Mob SMS SDK, not on Maven Central): no SMS is sent; a code request is
// reported to the registered handlers as done (the code a user types is not checked here: Mob would; the app reads SMS itself).
package cn.smssdk;

import java.util.ArrayList;
import java.util.List;

public class SMSSDK {
    private static final List<EventHandler> handlers = new ArrayList<EventHandler>();

    public static void registerEventHandler(EventHandler handler) {
        handlers.add(handler);
    }

    public static void unregisterEventHandler(EventHandler handler) {
        handlers.remove(handler);
    }

    public static void getVerificationCode(String country, String phone) {
        // Mob's codes: event 2 = EVENT_GET_VERIFICATION_CODE, result -1 = RESULT_COMPLETE; data false = not smart-verified
        for (EventHandler handler : handlers) {
            handler.afterEvent(2, -1, false);
        }
    }
}
