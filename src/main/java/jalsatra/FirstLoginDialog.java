/*
 * Prompts on first login until the user types "2" and taps OK. A correct entry hides the keyboard,
 * dismisses the dialog and stores KEY_FIRST_LOGIN as false; any other input shows a toast and
 * keeps the dialog open.
 */
package jalsatra;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;

import com.mimera.animetvfree.R;

public class FirstLoginDialog extends Dialog {
    EditText codeInput;
    TextView okView;
    Activity hostActivity;
    public FirstLoginDialog(@NonNull Context context, Activity activity) {
        super(context);
        hostActivity = activity;
    }

    /**
     * Views are looked up before super.onCreate, so the content view must already be set, or
     * findViewById returns null here.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        codeInput = findViewById(R.id.edtEqual);
        okView = findViewById(R.id.tvOk);
        okView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppPrefs.getInstance().hideKeyboard(hostActivity, true);
                AppPrefs.getInstance().hideKeyboard(v, true);
                if (codeInput.getText().toString().equals("2")) {
                    FirstLoginDialog.this.dismiss();
                    AppPrefs.getInstance().putBoolean(hostActivity, "KEY_FIRST_LOGIN", false);
                } else {
                    Toast.makeText(hostActivity, "Please input 2", Toast.LENGTH_SHORT).show();
                }

            }
        });
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setContentView(@LayoutRes int layoutResID) {
        super.setContentView(layoutResID);
    }
}
