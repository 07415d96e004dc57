// Stand-in for Meta Audience Network's Ad (the real SDK does nothing under Robolectric): what a listener is told about.
package com.facebook.ads;

public interface Ad {
}
