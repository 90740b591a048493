// Stand-in for an ad service's banner size: the ad service is not rebuilt here.
package app.ads;

public final class AdSize {

	public static final AdSize BANNER = new AdSize();

	private AdSize() {
	}
}
