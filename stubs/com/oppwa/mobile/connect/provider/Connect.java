// Stand-in for the OPP payment SDK's Connect: the provider modes.
package com.oppwa.mobile.connect.provider;

public class Connect {
    public enum ProviderMode { TEST, LIVE }
}
