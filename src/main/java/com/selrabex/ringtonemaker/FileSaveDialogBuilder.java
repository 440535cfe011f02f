/*
 * Builds a dialog that asks for a file name and a type. The name is prefilled as the artist
 * followed by " Ringtone", and the type comes from a radio group. OK puts the name text into the
 * caller's Message obj and the position of the checked radio button into arg1, then sends it to
 * the Message's Handler. Cancel only closes the dialog and sends nothing.
 */
package com.selrabex.ringtonemaker;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;

import androidx.appcompat.app.AlertDialog;

public class FileSaveDialogBuilder extends AlertDialog.Builder {
    final EditText nameField;
    final RadioGroup typeGroup;
    private Message resultMessage;

    public FileSaveDialogBuilder(Context context, Resources res, String artist, Message resultMessage) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.file_save_dialog, null, false);
        nameField = layout.findViewById(R.id.nameEditText);
        nameField.setText(artist + " Ringtone");
        typeGroup = layout.findViewById(R.id.typeRadioGroup);
        super.setView(layout);
        setTitle(res.getString(R.string.file_save_title));

        setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                resultMessage.obj = nameField.getText();
                int id = typeGroup.getCheckedRadioButtonId();
                View radioButton = typeGroup.findViewById(id);
                // arg1 is an index among the group's children, not a view id, so the first button
                // yields 0. With nothing checked, getCheckedRadioButtonId returns -1, findViewById
                // finds no view, and indexOfChild gives -1.
                resultMessage.arg1 = typeGroup.indexOfChild(radioButton);
                resultMessage.sendToTarget();
                dialog.dismiss();
            }
        });
        setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        this.resultMessage = resultMessage;
    }

}
