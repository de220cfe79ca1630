// Stand-in for the Facebook Audience Network SDK, which delivers no ad: only the members this app calls.
package com.facebook.ads;

public interface Ad {
}
