// Stand-in for the Linphone SDK type of this name, for building and testing here (see README); not shipped.
package org.linphone.core;

import android.content.Context;

public class Factory {
    private static final Factory INSTANCE = new Factory();

    public static Factory instance() {
        return INSTANCE;
    }

    /**
     * Drops userid, ha1, realm and domain, which the SDK keeps.
     */
    public AuthInfo createAuthInfo(String username, String userid, String passwd, String ha1, String realm, String domain) {
        return new AuthInfo(username, passwd);
    }

    public Core createCore(String configPath, String factoryConfigPath, Context context) {
        return new Core();
    }
}
