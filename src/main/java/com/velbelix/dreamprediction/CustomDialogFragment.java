/*
 * Builds a plain Dialog from dialog_custom, fills its five text views from the arguments, and
 * wires its two buttons: close dismisses the dialog, and share hands LiShare to shareImage.
 * shareImage renders that view through LetterAnsActivity.loadBitmapFromView, writes the PNG to the
 * app cache and starts an ACTION_SEND intent with a content URI.
 */
package com.velbelix.dreamprediction;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Shows one dream entry in a dialog with a close and a share button. Share sends the LiShare view
 * as a PNG image.
 */
public class CustomDialogFragment {

    /**
     * LiShare is the view captured when sharing; it comes from the caller, not from the dialog.
     */
    public void showDialog(final Activity activity, String word, String dream, String predict, String lucky1, String lucky2,
                           final LinearLayout LiShare) {
        final Dialog dialog = new Dialog(activity);
        // Must come before setContentView, since window features are fixed once content is set.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_custom);

        ((TextView) dialog.findViewById(R.id.TvWord)).setText(word);
        ((TextView) dialog.findViewById(R.id.TvDream)).setText(dream);
        ((TextView) dialog.findViewById(R.id.TvPredict)).setText(predict);
        ((TextView) dialog.findViewById(R.id.Lucky1)).setText(lucky1);
        ((TextView) dialog.findViewById(R.id.Lucky2)).setText(lucky2);

        dialog.findViewById(R.id.BtnClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.BtnShare).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareImage(activity, LiShare);
            }
        });
        dialog.show();
        // Set after show() so the dialog spans the screen width and takes its content's height.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Writes the view to cache/images/share.png, replacing the last one, and hands it on through
     * the FileProvider, so the receiving app may read it.
     */
    private void shareImage(Activity activity, LinearLayout LiShare) {
        try {
            Bitmap bitmap = LetterAnsActivity.loadBitmapFromView(LiShare);
            File dir = new File(activity.getCacheDir(), "images");
            // mkdirs does nothing when the folder already exists.
            dir.mkdirs();
            File file = new File(dir, "share.png");
            FileOutputStream out = new FileOutputStream(file);
            // PNG is lossless, so the quality value 100 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();

            // The authority is the package name plus ".fileprovider" and must match a FileProvider
            // declared in the manifest whose paths cover the cache images folder, or getUriForFile
            // throws.
            Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file);
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("image/png");
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            activity.startActivity(intent);
        } catch (Exception e) {
            // Any failure only prints a stack trace; the dialog stays open and the user sees
            // nothing.
            e.printStackTrace();
        }
    }
}
