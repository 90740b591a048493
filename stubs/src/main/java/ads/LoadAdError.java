// Stand-in for an ad service's load error: the ad service is not rebuilt here.
package ads;

public final class LoadAdError {
}
