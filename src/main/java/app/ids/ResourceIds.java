/*
 * Holds two integer resource id constants for other code to use.
 */
package app.ids;

import nornedor.HomeopathicMedicines.R;

public abstract class ResourceIds {

    public static final int firstId = R.id.menuabout;
    public static final int secondId = 2131165548;

}
