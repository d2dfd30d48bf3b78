// Stand-in for the MSA OAID SDK's result callback (com.bun.miitmdid, a vendor AAR not served here).
package com.bun.miitmdid.interfaces;

public interface IIdentifierListener {
    void OnSupport(boolean isSupport, IdSupplier supplier);
}
