/* Stand-in for the AdMob mediation adapter of Audience Network; ad services are not rebuilt. */
package com.google.ads.mediation.facebook;

/** Only its class name is read, to tell a mediated Audience Network ad. */
public class FacebookAdapter {
}
