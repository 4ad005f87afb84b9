/*
 * Stand-in for the Facebook Audience Network SDK (an ad service, not rebuilt here): why no ad was
 * shown; every request here ends with one.
 */
package com.facebook.ads;

public class AdError {
}
