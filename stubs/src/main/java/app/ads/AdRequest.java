// Stand-in for an ad service's request: the ad service is not rebuilt here, and a request asks
// for nothing.
package app.ads;

public final class AdRequest {

	private AdRequest() {
	}

	public static final class Builder {

		public AdRequest build() {
			return new AdRequest();
		}
	}
}
