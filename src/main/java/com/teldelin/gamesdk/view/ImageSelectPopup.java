/*
 * Popup that lets the user take a photo or pick one from the gallery. It starts the camera or
 * picker through the host activity with request codes 1 and 2. The host must forward its
 * onActivityResult to this same instance together with a Handler, because the camera path reads
 * imageUri and imagePath saved at launch. The handler receives the result of ImageUtil.scale, or
 * an empty message 0 when no gallery path can be found. Showing the popup dims the host window to
 * half opacity, and dismissing restores it.
 */
package com.teldelin.gamesdk.view;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;

import com.teldelin.gamesdk.ResourceUtils;
import com.teldelin.gamesdk.utils.ImageUtil;
import com.teldelin.gamesdk.utils.ShowMessageUtils;

import java.io.File;

public class ImageSelectPopup extends PopupWindow {

    /**
     * Host window whose alpha is dimmed while the popup shows.
     */
    private Window window;
    private Activity activity;
    /**
     * Replaced on every onActivityResult call and null before the first one.
     */
    private Handler handler;

    private Button cameraButton;
    private Button photoButton;
    private Button cancelButton;

    /**
     * Set only on API 24 and above, from the temp file's uri; scaleCapturedImage later scales from
     * it.
     */
    private String imagePath;
    /**
     * Written when the camera launches and when a result arrives, and shared between the two
     * paths.
     */
    private Uri imageUri;

    public ImageSelectPopup(Activity activity) {
        super(activity);
        this.activity = activity;
        window = activity.getWindow();

        View view = LayoutInflater.from(activity).inflate(ResourceUtils.getResId(activity, "layout", "uuuo_view_select_image"), null);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable so the popup takes input focus while shown.
        setFocusable(true);
        setOutsideTouchable(false);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        initViews(view);
    }

    private void openCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // If no camera app can handle the intent, nothing happens and the handler gets no message.
        if (intent.resolveActivity(activity.getPackageManager()) != null) {
            // 创建临时文件以保存照片
            imageUri = ImageUtil.createImageFile();
            int currentApiVersion = Build.VERSION.SDK_INT;
            ShowMessageUtils.showInLogCat("currentApiVersion====>" + currentApiVersion);
        /*
         * android 7.0系统解决拍照的问题
		 * 判断现在的android大于7.0；小于7.0的适配
		 */
            if (currentApiVersion >= Build.VERSION_CODES.N) {
                imagePath = imageUri.getPath();
                ContentValues contentValues = new ContentValues(1);
                contentValues.put(MediaStore.Images.Media.DATA, imagePath);
                imageUri = activity.getContentResolver().
                        insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
            }

            intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            // Request code 1 is the camera branch in onActivityResult.
            activity.startActivityForResult(intent, 1);
        }
    }

    private void loadImageFromIntent(Intent data) {
        imageUri = data.getData();
        String picturePath = "";
        String[] filePathColumn = {MediaStore.Images.Media.DATA};
        // The content uri is queried for its DATA column to get a file-system path.
        Cursor cursor = activity.getContentResolver().query(imageUri, filePathColumn, null, null, null);
        if (cursor != null) {
            // Throws IllegalArgumentException if the provider has no DATA column.
            int columnIndex = cursor.getColumnIndexOrThrow(filePathColumn[0]);
            // An empty cursor leaves picturePath empty.
            if (cursor.moveToFirst()) {
                picturePath = cursor.getString(columnIndex);
            }
            cursor.close();
        } else {
            if (imageUri.toString().contains("file://")) {
                picturePath = imageUri.toString().replace("file://", "");
            }
        }
        ShowMessageUtils.showInLogCat("picturePath:" + picturePath);
        if (!TextUtils.isEmpty(picturePath)) {
            File temp = new File(picturePath);
            imageUri = Uri.fromFile(temp);
            ImageUtil.scale(imageUri, handler);
        } else {
            // Message 0 tells the handler that no usable path was found.
            handler.sendEmptyMessage(0);
        }
    }

    private void initViews(View view) {
        cameraButton = (Button) view.findViewById(ResourceUtils.getResId(activity, "id", "btn_camra"));
        cameraButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openCamera();
            }
        });

        photoButton = (Button) view.findViewById(ResourceUtils.getResId(activity, "id", "btn_photo"));
        photoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openGallery();
            }
        });

        cancelButton = (Button) view.findViewById(ResourceUtils.getResId(activity, "id", "btn_cancel"));
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    private void openGallery() {
        Intent intent = new Intent(
                Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        if (intent.resolveActivity(activity.getPackageManager()) != null) {
            // Request code 2 is the gallery branch in onActivityResult.
            activity.startActivityForResult(intent, 2);
        }
    }

    private void scaleCapturedImage() {
        int currentApiVersion = Build.VERSION.SDK_INT;
        ShowMessageUtils.showInLogCat("currentApiVersion====>" + currentApiVersion);
        // On API 24 and above imageUri now holds the MediaStore uri, so scaling uses the saved
        // file path instead.
        if (currentApiVersion >= Build.VERSION_CODES.N) {
            ImageUtil.scale(Uri.parse(imagePath), handler);
        } else {
            ImageUtil.scale(imageUri, handler);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data, Handler handler) {
        // Dismisses and stores the handler before checking codes, so a cancelled or failed result
        // still closes the popup and dims nothing.
        dismiss();
        this.handler = handler;
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            // 从相机拍摄的照片
            scaleCapturedImage();
        } else if (requestCode == 2 && resultCode == Activity.RESULT_OK && data != null) {
            // 从相册选择的照片
            imageUri = data.getData();
            // A gallery result without a uri is only logged, and the handler gets no message.
            if (imageUri != null) {
                ShowMessageUtils.showInLogCat(imageUri.getPath());
                loadImageFromIntent(data);
            } else {
                ShowMessageUtils.showInLogCat("uri为空");
            }
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Restores the host window to full opacity.
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.alpha = 1f;
        window.setAttributes(layoutParams);
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
        // Dims the host window to half opacity behind the popup.
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.alpha = 0.5f;
        window.setAttributes(layoutParams);
    }
}
