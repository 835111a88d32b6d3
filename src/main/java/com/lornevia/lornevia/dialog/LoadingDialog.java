/*
 * A non-cancelable dialog using LoadingDialogTheme and the loading_dialog layout. show() and
 * hide() first check isShowing(), so a second call in a row does nothing, and show() also catches
 * and ignores any exception thrown by super.show().
 */
package com.lornevia.lornevia.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import com.lornevia.lornevia.R;

public class LoadingDialog extends Dialog {

    Context context;


    public LoadingDialog(Context context) {
        super(context, R.style.LoadingDialogTheme);
        this.context=context;
    }

    @Override
    public void hide() {
        if(isShowing()){
            super.hide();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.loading_dialog);

        // The back key cannot cancel it; only a call from code closes it.
        setCancelable(false);

    }

    @Override
    public void show() {
        try {
            if(!isShowing()){
                super.show();
            }
        }catch (Exception e){

        }
    }
}
