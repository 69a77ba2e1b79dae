/*
 * Groups instance helpers for the soft keyboard with static Picasso image-loading shortcuts. The
 * keyboard helpers get the InputMethodManager from the given activity. Hiding uses the window
 * token of the passed view, and showing toggles input with SHOW_FORCED. The loaders differ in
 * placeholder, resizing and whether a ProgressBar is hidden through a Callback when the load ends.
 */
package com.torvalio.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.torvalio.krakramkataj.R;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

public class PicassoImageLoader {
    public void hideKeyboard(Activity context, View view) {

        InputMethodManager imm = (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public void showKeyboard(Activity activity) {

        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        // toggleSoftInput flips the keyboard state, so calling this while the keyboard is already
        // up hides it.
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);

    }

    public void showKeyboard(Activity activity, View view) {

        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);

    }

    public void hideKeyboard(Activity context, EditText edit_naem) {

        InputMethodManager imm = (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(edit_naem.getWindowToken(), 0);
    }

    public static void loadImage(Picasso picasso, String imageUrl, ImageView imv) {
        // ic_gallery is shown in the view until the load completes.
        picasso.load(imageUrl).placeholder(R.drawable.ic_gallery).into(imv);

    }

    public static void loadResizedImage(Picasso picasso, String imageUrl, ImageView imv, int w, int h) {
        // Scales the image to w by h pixels before it is set on the view, using the passed Picasso
        // instance.
        picasso.load(imageUrl).placeholder(R.drawable.ic_gallery).resize(w, h).into(imv);

    }

    public static void loadResizedImage(Context activity, String imageUrl, ImageView imv, int w, int h) {
        // Uses the shared Picasso.with instance and sets no placeholder, so the view keeps its old
        // content until the load completes.
        Picasso.with(activity).load(imageUrl).resize(w, h).into(imv);

    }

    public static void loadImage(Context activity, String imageUrl, ImageView imv, int c, int size) {

        if (imageUrl != null && imageUrl.length() != 0 && imageUrl.equals("null")) {
        }
    }

    public static void loadImage(Context activity, String imageUrl, ImageView imv, final ProgressBar progress) {

        // The progress bar is hidden on both success and failure. A failure also shows a short
        // toast.
        Picasso.with(activity).load(imageUrl).into(imv, new Callback() {

            @Override
            public void onSuccess() {
                progress.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onError() {
                progress.setVisibility(View.INVISIBLE);
                Toast.makeText(activity, "Image Feed have problem", Toast.LENGTH_SHORT).show();

            }

        });
    }

}
