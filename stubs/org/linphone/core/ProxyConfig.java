// Stand-in for the Linphone SDK type of this name, for building and testing here (see README); not shipped.
package org.linphone.core;

public class ProxyConfig {
    final String username;
    final String domain;
    private final TransportType transport;
    private String serverAddr;
    boolean registerEnabled;
    volatile RegistrationState state;
    Core core;

    ProxyConfig(String username, String domain, TransportType transport) {
        this.username = username;
        this.domain = domain;
        this.transport = transport;
        serverAddr = "sip:" + domain + ";transport=" + transport.name().toLowerCase();
    }

    /**
     * This method does nothing here, while the SDK's edit() begins an edit that done() commits.
     */
    public void edit() {
    }

    /** Applies the edit: registers when register is enabled, else clears a registration. */
    public void done() {
        if (core == null) return;
        if (registerEnabled) {
            core.register(this);
        } else if (state == RegistrationState.Ok) {
            core.setRegistrationState(this, RegistrationState.Cleared);
        }
    }

    public void enableRegister(boolean enabled) {
        registerEnabled = enabled;
    }

    /**
     * Quality-reporting setters store nothing here, unlike the SDK, which keeps them.
     */
    public void enableQualityReporting(boolean enabled) {
    }

    public void setQualityReportingCollector(String collector) {
    }

    public void setQualityReportingInterval(int interval) {
    }

    public void setServerAddr(String serverAddr) {
        this.serverAddr = serverAddr;
    }

    public String getServerAddr() {
        return serverAddr;
    }

    public TransportType getTransport() {
        return transport;
    }

    public RegistrationState getState() {
        return state;
    }
}
