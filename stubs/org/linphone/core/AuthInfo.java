// Stand-in for the Linphone SDK type of this name, for building and testing here (see README); not shipped.
package org.linphone.core;

public class AuthInfo {
    final String username;
    final String password;

    AuthInfo(String username, String password) {
        this.username = username;
        this.password = password;
    }
}
