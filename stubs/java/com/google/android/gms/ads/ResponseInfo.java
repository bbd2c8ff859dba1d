/* Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads); ad services are not rebuilt. */
package com.google.android.gms.ads;

public interface ResponseInfo {

    String getMediationAdapterClassName();
}
