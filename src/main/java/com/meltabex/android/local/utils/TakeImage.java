/*
 * Starts an image pick from the gallery or a camera capture for an activity, putting each behind a
 * runtime permission check. The click listeners built here either launch the picker or camera at
 * once, ask for permissions, or show an explanatory dialog. openCam stores the target file in a
 * static field before the camera starts, and fileImageCamera hands that same file back later, so
 * it is null until openCam has run and each capture replaces the last.
 */
package com.meltabex.android.local.utils;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Toast;

import com.meltabex.android.local.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class TakeImage {
    /**
     * Request codes passed to startActivityForResult; the activity gets them back in its result
     * callback, which tells a gallery pick from a camera capture.
     */
    private static final int SELECT_PHOTO = 113;
    private static final int CAMERA = 114;

    private static final int MY_PERMISSIONS_REQUEST_OPEN_GALLERY = 115;
    private static final int MY_PERMISSIONS_REQUEST_READ_CAMERA = 116;
    private static File imageCamera;

    public static View.OnClickListener onClickGallery(final Activity activity){

        return new View.OnClickListener() {
            @TargetApi(23)
            public void onClick(View v)
            {


                try {
                    // This listener checks the WRITE_EXTERNAL_STORAGE permission and, when it is
                    // missing, requests it.
                    if (ContextCompat.checkSelfPermission(activity.getApplicationContext(),
                            Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            != PackageManager.PERMISSION_GRANTED){


                        // When the user has not been asked before, or has chosen never to be asked
                        // again, no rationale is due and the system prompt is requested; otherwise
                        // a dialog explains the need instead of prompting.
                        if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

                            activity.requestPermissions(
                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                    MY_PERMISSIONS_REQUEST_OPEN_GALLERY);

                        } else
                            showModalPermissions(activity.getApplicationContext().getString(R.string.acesso_galeria),activity);
                    }else
                        openGallery(activity);
                } catch (SecurityException e) {
                    e.printStackTrace();
                    Toast.makeText(activity.getApplicationContext(), R.string.permissao_armazenamento, Toast.LENGTH_LONG).show();
                }

            }
        };
    }


    public static View.OnClickListener onClickCamera(final Activity activity){

        return new View.OnClickListener() {
            @TargetApi(23)
            public void onClick(View v)
            {
                try {
                    if (ContextCompat.checkSelfPermission(activity.getApplicationContext(),
                            Manifest.permission.CAMERA)
                            != PackageManager.PERMISSION_GRANTED){



                        // Only CAMERA is checked, yet CAMERA and storage write access are
                        // requested together; openCam writes its file under the public Pictures
                        // directory.
                        if (!ActivityCompat.shouldShowRequestPermissionRationale(activity,
                                Manifest.permission.CAMERA)) {

                            activity.requestPermissions(
                                    new String[]{Manifest.permission.CAMERA,Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                    MY_PERMISSIONS_REQUEST_READ_CAMERA);



                        } else
                            showModalPermissions(activity.getApplicationContext().getString(R.string.acesso_camera),activity);
                    }else
                        openCam(activity);
                } catch (SecurityException e) {
                    e.printStackTrace();
                    Toast.makeText(activity.getApplicationContext(), R.string.permissao_armazenamento, Toast.LENGTH_LONG).show();
                }

            }
        };
    }



    public static void openGallery(Activity activity){
        try {
            // Picks from the device's external image collection; the chosen image comes back to
            // the activity under SELECT_PHOTO.
            Intent photoPickerIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            photoPickerIntent.setType("image/*");
            activity.startActivityForResult(photoPickerIntent, SELECT_PHOTO);


        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public static void openCam(Activity activity){
        try {
            Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // createDiretory already tries mkdir on the subfolder; mkdirs here also builds any
            // missing parent, and its result is not checked.
            File root = createDiretory(activity);

            root.mkdirs();

            // Names the file by its day, month, year, hour, minute and second digits, so two
            // captures within the same second reuse one name.
            SimpleDateFormat sdf = new SimpleDateFormat("ddMMyyyyHHmmss");
            Calendar cal = Calendar.getInstance();

            // Assigned before the camera starts so fileImageCamera can return this path when the
            // capture result arrives; it stays set even if the lines below throw.
            imageCamera = new File(root, sdf.format(cal.getTime()) + ".jpg");

            // The authority must match a FileProvider declared for this package, and the file must
            // lie under its configured paths. Otherwise getUriForFile throws, the camera is not
            // started, and the user is told of the error.
            camera.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(activity, activity.getApplicationContext().getPackageName() + ".provider",imageCamera));
            // With EXTRA_OUTPUT set, the camera writes the image into imageCamera through the
            // provider URI; the result arrives under CAMERA.
            activity.startActivityForResult(camera, CAMERA);

        }catch (Exception e){
            e.printStackTrace();
            Toast.makeText(activity.getApplicationContext(), R.string.ocorreu_erro_inesp, Toast.LENGTH_LONG).show();
        }

    }

    public static File fileImageCamera(){
        return imageCamera;
    }

    private static File createDiretory(Activity activity){
        // Resolves to a subfolder, named by a string resource, of the shared public Pictures
        // directory; mkdir creates only this last level and its result is ignored.
        File root = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        root = new File(root,activity.getApplicationContext().getString(R.string.dir_apontador));
        if(!root.isDirectory())
            root.mkdir();
        return root;
    }

    /**
     * Shows the given text under the upload title with a single cancel button that only dismisses;
     * it does not request the permission again.
     */
    public static void showModalPermissions(String permission, Activity activity){
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);

        alertDialogBuilder.setMessage(permission);
        alertDialogBuilder.setTitle(activity.getApplicationContext().getString(R.string.upload));

        alertDialogBuilder.setNegativeButton(R.string.cancel,new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog,int id) {
                dialog.dismiss();
            }
        }).show();

    }


}
