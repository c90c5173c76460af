/*
 * Ends the logged-in session with one static call that runs four teardown steps in a fixed order,
 * beginning with the NimUIKit logout.
 */
package cn.norrador.app.session;

import cn.norrador.app.AppDataCleaner;
import com.netease.nim.uikit.NimUIKit;
import com.netease.nim.uikit.common.ui.drop.DropManager;
import com.netease.nim.uikit.plugin.LoginSyncDataStatusObserver;

public class AccountLogout {

    /**
     * An exception thrown by any step skips every step after it.
     */
    public static void logout() {
        // logout NimUIKit
        NimUIKit.logout();

        AppDataCleaner.clear();

        LoginSyncDataStatusObserver.getInstance().reset();

        DropManager.getInstance().destroy();
    }
}
