package app.resources;

/**
 * Static holder for one resource id; abstract, so never instantiated directly.
 */
public abstract class ResourceIds {

	/** Android resource id. */
	public static final int resourceId = 2131099671;

}
