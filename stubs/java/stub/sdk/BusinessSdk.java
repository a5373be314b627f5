/*
 * Stand-in for the business SDK that the shell's SdkLoader releases from assets and loads (sign-in and pay
 * can't be had here). init reports success; execute answers each function by publishing the shell's events:
 * login succeeds with a session id made here, pay answers unpaid (the user leaves the pay screen, no order),
 * logout and exit confirm; the other functions are accepted.
 */
package stub.sdk;

import android.app.Activity;

import cn.tornevia.sdk.shell.ISdk;
import cn.tornevia.sdk.shell.even.EventPublisher;
import cn.tornevia.sdk.shell.param.SDKParams;

import java.util.UUID;

public class BusinessSdk implements ISdk {
    // events to the game, as its receivers subscribe them
    static final int LOGIN_SUCC = 4;
    static final int PAY_USER_EXIT = 8;
    static final int LOGOUT_SUCC = 13;
    static final int EXIT_SUCC = 15;

    @Override
    public void init(Activity activity, SDKParams sdkParams) {
        // the shell's own events are 2 * prefix + n, n being the game's event (1: init success)
        int prefix = sdkParams.get("sdk_prefix_event", 100);
        EventPublisher.instance().publish(2 * prefix + 1, "init success");
    }

    @Override
    public void execute(Activity activity, SDKParams sdkParams) {
        String function = sdkParams.get(SDKParams.FUNCTION, "");
        switch (function) {
            case "login":
                EventPublisher.instance().publish(LOGIN_SUCC, UUID.randomUUID().toString());
                break;
            case "pay":
                EventPublisher.instance().publish(PAY_USER_EXIT, (Object) null);
                break;
            case "logout":
                EventPublisher.instance().publish(LOGOUT_SUCC);
                break;
            case "exit_sdk":
                EventPublisher.instance().publish(EXIT_SUCC);
                break;
            default:
                // submit_extend_data, set_switch_account_callback, exec_native_service: accepted
                break;
        }
    }
}
