package com.meltabex.android.local.utils;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;

import com.meltabex.android.local.R;

/**
 * Runtime permission helpers. The answer to a request arrives in the activity's
 * onRequestPermissionsResult under the request code given here.
 */
public abstract class PermissionUtils {

    private static final String ARGUMENT_PERMISSION = "permission";
    private static final String ARGUMENT_REQUEST_CODE = "requestCode";
    private static final String ARGUMENT_FINISH_ACTIVITY = "finish";

    /**
     * Asks for the permission. When the user has already refused it once, a dialog explaining why
     * it is needed comes first, and the request is made from its OK button.
     */
    public static void requestPermission(AppCompatActivity activity, int requestCode,
                                         String permission, boolean finishActivity) {
        if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
            RationaleDialog.newInstance(requestCode, permission, finishActivity)
                    .show(activity.getSupportFragmentManager(), "dialog");
        } else {
            ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
        }
    }

    /**
     * True when permission is among the answered permissions and was granted.
     */
    public static boolean isPermissionGranted(String[] grantPermissions, int[] grantResults,
                                              String permission) {
        for (int i = 0; i < grantPermissions.length; i++) {
            if (permission.equals(grantPermissions[i])) {
                return grantResults[i] == PackageManager.PERMISSION_GRANTED;
            }
        }
        return false;
    }

    /**
     * Tells the user that the location permission was refused. With finishActivity, the screen
     * closes when the dialog goes away.
     */
    public static class PermissionDeniedDialog extends DialogFragment {

        private boolean finishActivity = false;

        public static PermissionDeniedDialog newInstance(boolean finishActivity) {
            Bundle arguments = new Bundle();
            arguments.putBoolean(ARGUMENT_FINISH_ACTIVITY, finishActivity);

            PermissionDeniedDialog dialog = new PermissionDeniedDialog();
            dialog.setArguments(arguments);
            return dialog;
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            finishActivity = getArguments().getBoolean(ARGUMENT_FINISH_ACTIVITY);

            return new AlertDialog.Builder(getActivity())
                    .setTitle(R.string.localizacao)
                    .setMessage(R.string.permissao_localizacao_negada)
                    .setPositiveButton(R.string.ok, null)
                    .create();
        }

        @Override
        public void onDismiss(DialogInterface dialog) {
            super.onDismiss(dialog);
            if (finishActivity && getActivity() != null) {
                getActivity().finish();
            }
        }
    }

    /**
     * Explains why the permission is needed. OK requests it again; dismissing it otherwise closes
     * the screen when finishActivity is set.
     */
    public static class RationaleDialog extends DialogFragment {

        private boolean finishActivity = false;

        public static RationaleDialog newInstance(int requestCode, String permission, boolean finishActivity) {
            Bundle arguments = new Bundle();
            arguments.putInt(ARGUMENT_REQUEST_CODE, requestCode);
            arguments.putString(ARGUMENT_PERMISSION, permission);
            arguments.putBoolean(ARGUMENT_FINISH_ACTIVITY, finishActivity);

            RationaleDialog dialog = new RationaleDialog();
            dialog.setArguments(arguments);
            return dialog;
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            Bundle arguments = getArguments();
            final int requestCode = arguments.getInt(ARGUMENT_REQUEST_CODE);
            final String permission = arguments.getString(ARGUMENT_PERMISSION);
            finishActivity = arguments.getBoolean(ARGUMENT_FINISH_ACTIVITY);

            return new AlertDialog.Builder(getActivity())
                    .setTitle(R.string.localizacao)
                    .setMessage(R.string.permissao_localizacao_necessaria)
                    .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The answer decides what happens next, so the screen stays open.
                            finishActivity = false;
                            ActivityCompat.requestPermissions(getActivity(), new String[]{permission}, requestCode);
                        }
                    })
                    .setNegativeButton(R.string.cancel, null)
                    .create();
        }

        @Override
        public void onDismiss(DialogInterface dialog) {
            super.onDismiss(dialog);
            if (finishActivity && getActivity() != null) {
                getActivity().finish();
            }
        }
    }
}
