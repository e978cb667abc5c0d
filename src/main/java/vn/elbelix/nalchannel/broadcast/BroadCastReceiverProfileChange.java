/*
 * Base receiver for profile changes: onReceive reads the StaffMember serialized under the
 * "SRAFF_DETAIL_ITEM" extra and hands it to the subclass's onProfileChanged, passing null when
 * that extra is absent.
 */
package vn.elbelix.nalchannel.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import unnamed.StaffMember;

/**
 * Receives the profile that ProfileActivity broadcasts after a save.
 */
public abstract class BroadCastReceiverProfileChange extends BroadcastReceiver {

    public static final String ACTION_PROFILE_CHANGE = "vn.elbelix.nalchannel.PROFILE_CHANGE";

    @Override
    public void onReceive(Context context, Intent intent) {
        onProfileChanged((StaffMember) intent.getSerializableExtra("SRAFF_DETAIL_ITEM"));
    }

    protected abstract void onProfileChanged(StaffMember staff);
}
