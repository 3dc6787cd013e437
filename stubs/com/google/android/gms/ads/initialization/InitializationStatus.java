// Stand-in for Google Mobile Ads' InitializationStatus, which no registry here serves: the app reads none of it.
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}
