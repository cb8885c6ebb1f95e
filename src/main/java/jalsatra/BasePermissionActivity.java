/*
 * Base activity that sets the subclass layout and asks for storage access when write permission is
 * missing. It runs the subclass setup hooks only when AppPrefs reports the app unlocked. The
 * storage prompt goes through an AppPrefs dialog whose button starts the system request with code
 * 200, and onRequestPermissionsResult can loop back to that dialog after a denial. Subclasses
 * supply the layout id, initView and initData, while prepareViews and onReady are optional empty
 * hooks.
 */
package jalsatra;

import android.Manifest;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

public abstract class BasePermissionActivity extends AppCompatActivity {
    private void requestStoragePermission() {
        // Runtime requests exist only from API 23, so older devices just see the dialog; all four
        // permissions go out together under code 200, which onRequestPermissionsResult matches.
        AppPrefs.getInstance().showDialog(this, "Access External Storage", "We need to access your external storage to save follow movies, please turn it on !", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    String[] PERMISSIONS = {android.Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.CAMERA,Manifest.permission.MEDIA_CONTENT_CONTROL};
                    requestPermissions(PERMISSIONS, 200);
                }
            }
        });
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the hooks run, because initView receives the
        // android.R.id.content frame that now holds it.
        setContentView(getLayoutId());

        //Request Permission
        int permission = ContextCompat.checkSelfPermission(BasePermissionActivity.this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (permission != PackageManager.PERMISSION_GRANTED) {
            requestStoragePermission();
        }
        // When locked, only the AppPrefs dialog is shown and none of the setup hooks run in this
        // onCreate.
        if(!AppPrefs.getInstance().isAppUnlocked(this)){
            AppPrefs.getInstance().createDialog(this, this).show();
        }else{
            prepareViews();
            initView(findViewById(android.R.id.content));
            initData();
            onReady();
        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 200) {
            if (grantResults.length > 0) {
                // Only the first result is checked; it is WRITE_EXTERNAL_STORAGE because
                // requestStoragePermission lists that permission first.
                if(permissions[0].equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)){
                    // Asked again only while the system would still show its prompt.
                    if(grantResults[0] != PackageManager.PERMISSION_GRANTED
                            && shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        requestStoragePermission();
                    }
                }
            }
        } else if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            // Any other request code also brings the storage prompt back while access is missing.
            requestStoragePermission();
        }
    }
    @Override
    public void onResume() {
        super.onResume();
    }
    public void prepareViews(){

    }
    public abstract void initData();
    public void onReady(){

    }
    public abstract int getLayoutId();
    public abstract void initView(View mainView);
}
