// Stand-in for Google Mobile Ads' AdError (the real SDK can't run here): the stand-in network never fails, so none is made.
package com.google.android.gms.ads;

public class AdError {
}
