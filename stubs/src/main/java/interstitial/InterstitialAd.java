// Stand-in for an ad service's interstitial: the ad service is not rebuilt here. load serves no
// ad, so the callback always hears onAdFailedToLoad, and show does nothing.
package interstitial;

import android.app.Activity;
import android.content.Context;

import ads.LoadAdError;
import app.ads.AdRequest;

public final class InterstitialAd {

	private InterstitialAd() {
	}

	public static void load(Context context, String adUnitId, AdRequest request, InterstitialAdLoadCallback callback) {
		callback.onAdFailedToLoad(new LoadAdError());
	}

	public void show(Activity activity) {
	}
}
