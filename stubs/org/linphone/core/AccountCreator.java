// Stand-in for the Linphone SDK type of this name, for building and testing here (see README); not shipped.
package org.linphone.core;

public class AccountCreator {
    private String username;
    private String domain;
    private TransportType transport = TransportType.Udp;

    public void setUsername(String username) {
        this.username = username;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    /**
     * This stub ignores the password, whereas Linphone's AccountCreator stores it.
     */
    public void setPassword(String password) {
    }

    public void setTransport(TransportType transport) {
        this.transport = transport;
    }

    public ProxyConfig createProxyConfig() {
        return new ProxyConfig(username, domain, transport);
    }
}
