/*
 * Builds modal dialogs from app layouts and routes their button taps to an OnActionResult. Each
 * method creates a title-less Dialog with a transparent window background so the layout's own
 * shape shows, finds the button containers by id, and shows the dialog. A tap dismisses the dialog
 * before invoking the callback. Because setCancelable(false) blocks the back key and outside taps,
 * a button tap is the only way to close these dialogs.
 */
package com.solrenia.fleet.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solrenia.fleet.R;

public class CustomActionWindow {

    /**
     * showSingleButtonWindow only ever calls onClickYes, so implementers can leave onClickNo empty
     * for that dialog.
     */
    public interface OnActionResult {
        void onClickYes();

        void onClickNo();
    }

    /**
     * The tap target is the relativeYes container, not the txtYes label. The layout must contain
     * relativeYes, txtMessage and txtYes, or findViewById returns null and the calls below throw.
     */
    public static void showSingleButtonWindow(Context context, String message, String strYes, OnActionResult onActionResult) {
        final Dialog alertDialog = new Dialog(context);
        // Must come before setContentView, because requesting a window feature after content is
        // set throws.
        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alertDialog.setContentView(R.layout.custom_single_button_alert);
        alertDialog.setCancelable(false);
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        RelativeLayout relativeYes = alertDialog.findViewById(R.id.relativeYes);
        TextView txtMessage = alertDialog.findViewById(R.id.txtMessage);
        TextView txtYes = alertDialog.findViewById(R.id.txtYes);

        txtMessage.setText(message);
        txtYes.setText(strYes);

        relativeYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing first lets the callback open another dialog without this one still on
                // screen.
                alertDialog.dismiss();
                onActionResult.onClickYes();
            }
        });

        alertDialog.show();
    }

    /**
     * Same setup as the single-button version, plus a relativeNo container whose tap calls
     * onClickNo.
     */
    public static void showDoubleButtonWindow(Context context, String message, String strYes, String strNo, OnActionResult onActionResult) {
        final Dialog alertDialog = new Dialog(context);
        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alertDialog.setContentView(R.layout.custom_double_button_alert);
        alertDialog.setCancelable(false);
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        RelativeLayout relativeYes = alertDialog.findViewById(R.id.relativeYes);
        RelativeLayout relativeNo = alertDialog.findViewById(R.id.relativeNo);

        TextView txtMessage = alertDialog.findViewById(R.id.txtMessage);
        TextView txtYes = alertDialog.findViewById(R.id.txtYes);
        TextView txtNo = alertDialog.findViewById(R.id.txtNo);

        txtMessage.setText(message);
        txtYes.setText(strYes);
        txtNo.setText(strNo);

        relativeYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                onActionResult.onClickYes();
            }
        });

        relativeNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                onActionResult.onClickNo();
            }
        });

        alertDialog.show();
    }


    /**
     * Sets no text: the message and button labels come entirely from the pop_location_permission
     * layout, which must supply relativeYes and relativeNo.
     */
    public static void showLocationPermission(Context context, OnActionResult onActionResult) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.pop_location_permission);
        dialog.setCancelable(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        RelativeLayout yesLayout = dialog.findViewById(R.id.relativeYes);
        RelativeLayout noLayout = dialog.findViewById(R.id.relativeNo);


        yesLayout.setOnClickListener(view -> {
            dialog.dismiss();
            onActionResult.onClickYes();
        });

        noLayout.setOnClickListener(view -> {
            dialog.dismiss();
            onActionResult.onClickNo();
        });


        dialog.show();


    }



}
