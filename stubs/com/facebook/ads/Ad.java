// Stand-in for Facebook Audience Network, which cannot be had here: it serves no ad.
package com.facebook.ads;

/**
 * Declares no methods, unlike the library's Ad, which declares destroy and getPlacementId.
 */
public interface Ad {
}
