/*
 * Reads and toggles the device's default Bluetooth adapter and opens the system Bluetooth
 * settings, using the Context given at construction. The adapter is fetched once when the object
 * is built and is null on hardware without Bluetooth; in that case the read methods report off and
 * setBluetooth shows a toast. On Android 12 and later, toggling needs the BLUETOOTH_CONNECT
 * permission, and a call made without it only starts the permission request.
 * isBluetoothEnableBoolean is built on the int result of isBluetoothEnable.
 */
package com.galrifen.ios_control_center.helper;

import android.Manifest.permission;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.galrifen.ios_control_center.R;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.PermissionListener;

public class BlueToothController {
    private final BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

    private final Context mContext;

    public BlueToothController(Context context) {
        mContext = context;
    }

    /**
     * Returns 1 when the adapter is on and 0 otherwise. A null adapter throws NullPointerException
     * on isEnabled, which is caught and reported as 0.
     */
    public int isBluetoothEnable() {
        try {
            return mBluetoothAdapter.isEnabled() ? 1 : 0;
        } catch (final NullPointerException npe) {
            return 0;
        }
    }

    public boolean isBluetoothEnableBoolean() {
        if (isBluetoothEnable() == 1) {
            return true;
        }
        return false;
    }

    /**
     * A mode of 0 turns Bluetooth off and any other value turns it on, so 1 and 2 both enable.
     */
    public void setBluetooth(final int mode) {
        if (mBluetoothAdapter == null) {
            Toast.makeText(mContext, mContext.getString(R.string.toolkit_bluetooth_not_support), Toast.LENGTH_SHORT).show();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // Without the permission, only the request is started and the adapter is left as it
            // is. The caller has to call again once the permission is granted.
            if (ActivityCompat.checkSelfPermission(mContext, permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                Dexter.withContext(mContext)
                        .withPermission(permission.BLUETOOTH_CONNECT)
                        .withListener(new PermissionListener() {
                            @Override
                            public void onPermissionGranted(PermissionGrantedResponse response) {
                            }

                            @Override
                            public void onPermissionDenied(PermissionDeniedResponse response) {
                            }

                            @Override
                            public void onPermissionRationaleShouldBeShown(PermissionRequest permission, PermissionToken token) {
                                // Continues straight to the system permission prompt without
                                // showing a rationale first.
                                token.continuePermissionRequest();
                            }
                        }).check();
            } else if (mode == 0) {
                try {
                    mBluetoothAdapter.disable();

                    Log.e("TTT", "tat1");
                } catch (final NullPointerException npe) {
                    Log.e("ERROR", npe.toString());
                }
            } else {
                Log.e("TTT", "bat1");
                mBluetoothAdapter.enable();
            }
        } else {
            // Before Android 12 no runtime permission is checked, so the adapter is toggled
            // directly.
            if (mode == 0) {
                try {
                    mBluetoothAdapter.disable();

                    Log.e("TTT", "tat2");
                } catch (final NullPointerException npe) {
                    Log.e("ERROR", npe.toString());
                }
            } else {
                mBluetoothAdapter.enable();
                Log.e("TTT", "bat2");
            }
        }
    }

    public void gotoBluetoothSetting() {
        Intent intent = new Intent(Settings.ACTION_BLUETOOTH_SETTINGS);
        // The new-task flag lets this start from a Context that is not an Activity, such as a
        // service.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }
}
