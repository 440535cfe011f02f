/*
 * Shows a success dialog after a save, offering three actions as buttons from the inflated layout.
 * Tapping any button writes that button's own view id into the caller's Message as arg1, sends the
 * Message to the Handler it targets, and closes the dialog. The receiver can tell the choice apart
 * by comparing arg1 with those three ids.
 */
package com.selrabex.ringtonemaker;

import android.content.Context;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;

public class AfterSaveDialog extends AlertDialog {
    /**
     * Supplied by the caller, whose Handler receives the choice. It is assigned last in the
     * constructor, which is enough because the listeners only read it on a click, after the dialog
     * is showing.
     */
    private final Message resultMessage;

    public AfterSaveDialog(Context context, Message resultMessage) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.after_save_action, null, false);
        Button v1 = layout.findViewById(R.id.button_make_default);
        v1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendResultAndDismiss(R.id.button_make_default);
            }
        });
        Button v2 = layout.findViewById(R.id.button_choose_contact);
        v2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendResultAndDismiss(R.id.button_choose_contact);
            }
        });
        Button v3 = layout.findViewById(R.id.button_do_nothing);
        v3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendResultAndDismiss(R.id.button_do_nothing);
            }
        });
        super.setView(layout);
        setTitle(R.string.alert_title_success);
        setMessage(context.getString(R.string.alert_save_message));
        this.resultMessage = resultMessage;
    }

    /**
     * Each button's view id serves as the result code.
     */
    private void sendResultAndDismiss(int arg1) {
        resultMessage.arg1 = arg1;
        resultMessage.sendToTarget();
        dismiss();
    }

}
