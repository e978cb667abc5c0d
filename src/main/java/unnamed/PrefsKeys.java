/*
 * Holds the name of the shared preferences file that NetworkTask opens for the token and user id.
 */
package unnamed;

public class PrefsKeys {

    public static String sharedPreferencesName = "vn.elbelix.nalchannel.util.NALChanel_SHARED_PREFRENCES";

}
