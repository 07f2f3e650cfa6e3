// Stand-in for the ad SDK's initialisation status (the ad service is not rebuilt): no members.
package com.google.android.gms.ads.initialization;

/**
 * Lacks the real interface's getAdapterStatusMap.
 */
public interface InitializationStatus {
}
