/*
 * Holds what a rationale dialog needs: the button text resources, the message, the request code
 * and the permissions. Both rationale fragments build it from explicit values, store it as their
 * arguments with toBundle, and later rebuild it from those arguments with the Bundle constructor
 * when the dialog is created. The keys in those two methods must therefore stay identical.
 * buildDialog makes a non-cancelable AlertDialog from the stored values.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

/**
 * Configuration class to construct an instance of {@link RationaleDialogFragment} or {@link RationaleCompatDialogFragment}.
 * Both objects require the same information and both can be instantiated using the same arguments passed
 * to this class.
 */
class RationaleConfig {
    /**
     * The button values are string resource ids, since they go to the int overloads of the
     * AlertDialog builder.
     */
    int positiveButton;
    int negativeButton;
    String rationaleMsg;
    int requestCode;
    String[] permissions;

    RationaleConfig(int pButton, int nButton, String message, int code, String[] perms){
        positiveButton = pButton;
        negativeButton = nButton;
        rationaleMsg = message;
        requestCode = code;
        permissions = perms;
    }

    RationaleConfig(Bundle bundle){
        // A missing key yields 0 for the int values and null for the message and the permissions.
        positiveButton = bundle.getInt("positiveButton");
        negativeButton = bundle.getInt("negativeButton");
        rationaleMsg = bundle.getString("rationaleMsg");
        requestCode = bundle.getInt("requestCode");
        permissions = bundle.getStringArray("permissions");
    }

    Bundle toBundle(){
        Bundle arguments = new Bundle();
        arguments.putInt("positiveButton", positiveButton);
        arguments.putInt("negativeButton", negativeButton);
        arguments.putString("rationaleMsg", rationaleMsg);
        arguments.putInt("requestCode", requestCode);
        arguments.putStringArray("permissions", permissions);
        return arguments;
    }

    AlertDialog buildDialog(Context context, DialogInterface.OnClickListener listener){
        // One listener serves both buttons and tells them apart by the which value it receives.
        return  new AlertDialog.Builder(context)
                .setCancelable(false )
                .setPositiveButton(positiveButton, listener)
                .setNegativeButton(negativeButton, listener)
                .setMessage(rationaleMsg)
                .create();
    }

}
