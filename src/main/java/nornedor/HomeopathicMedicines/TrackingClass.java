/*
 * Declares an Application subclass that adds no members of its own.
 */
package nornedor.HomeopathicMedicines;

import android.app.Application;

public class TrackingClass extends Application {

}
