package com.meltabex.android.local.utils;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;

import com.meltabex.android.local.R;

/**
 * Location checks for the screens that search around the device. The location itself is read by
 * the screens through the fused location client; this class only makes sure a provider is on.
 */
public class LocationUtil {

    private Activity activity;

    public LocationUtil(Activity activity) {
        this.activity = activity;
    }

    /**
     * With both the GPS and the network provider off, shows a dialog whose positive button opens
     * the system location settings. Nothing happens when at least one of them is on.
     */
    public void verifyProvideEnable() {
        LocationManager locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);

        boolean gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean networkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

        if (!gpsEnabled && !networkEnabled) {
            AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
            dialog.setTitle(R.string.localizacao);
            dialog.setMessage(R.string.habilitar_localizacao);
            dialog.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                }
            }).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    activity.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                }
            }).create().show();
        }
    }
}
