// Stand-in for the Linphone SDK type of this name, for building and testing here (see README); not shipped.
package org.linphone.core;

public class Address {
    private final String username;
    private final String domain;

    Address(String username, String domain) {
        this.username = username;
        this.domain = domain;
    }

    public String getUsername() {
        return username;
    }

    public String getDomain() {
        return domain;
    }

    String asStringUriOnly() {
        return "sip:" + username + "@" + domain;
    }
}
