// Stand-in for the MSA OAID SDK's identifier supplier (com.bun.miitmdid, a vendor AAR not served here).
package com.bun.miitmdid.interfaces;

public interface IdSupplier {
    boolean isSupported();

    String getOAID();
}
