/* Stand-in for the Audience Network SDK (com.facebook.ads); ad services are not rebuilt. */
package com.facebook.ads;

/** An ad object; the listeners get it with each event. */
public interface Ad {
}
