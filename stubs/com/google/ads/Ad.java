// Stand-in for the ad service's SDK, which no registry serves: what shows an ad.
package com.google.ads;

/**
 * This declares no methods, unlike the SDK's interface.
 */
public interface Ad {
}
