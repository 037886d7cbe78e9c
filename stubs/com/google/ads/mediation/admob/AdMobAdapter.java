/* Stand-in for the ads SDK, which is not served here: it serves no ad. */
package com.google.ads.mediation.admob;

public class AdMobAdapter {
}
