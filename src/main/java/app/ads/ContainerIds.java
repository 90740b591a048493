/*
 * Exposes the banner container's layout id as a shared constant.
 */
package app.ads;

import nornedor.HomeopathicMedicines.R;

public abstract class ContainerIds {

    public static final int verticalContainerId = R.id.bannerContainer;

}
