// Stand-in for an ad service's interstitial load callback: the ad service is not rebuilt here.
// The screens override onAdLoaded in two forms, so both are here.
package interstitial;

import ads.LoadAdError;

public abstract class InterstitialAdLoadCallback {

	public void onAdLoaded(Object ad) {
	}

	public void onAdLoaded(InterstitialAd ad) {
	}

	public void onAdFailedToLoad(LoadAdError loadAdError) {
	}
}
