// Stand-in for the ad service's SDK, which no registry serves: a request for an ad.
package com.google.ads;

public class AdRequest {

    /**
     * This enum is empty here, while the SDK's enum lists error kinds.
     */
    public enum ErrorCode {
    }
}
