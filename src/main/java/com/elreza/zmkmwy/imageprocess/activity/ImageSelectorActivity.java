/*
 * Reads an ImageConfig from the launching Intent and seeds the selection from its pathList. It
 * then either starts the camera at once or fills mImageList from MediaStore for the grid. Grid
 * taps go to takePicture, toggleSelect or pictureChosen according to the cell and the select mode.
 * Each successful exit passes through returnResult, which sets RESULT_OK and finishes. mCameraFile
 * is shared state between takePicture and onActivityResult, and onSaveInstanceState keeps it so
 * the photo can still be found after the activity is recreated while the camera app is in front.
 */
package com.elreza.zmkmwy.imageprocess.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.elreza.zmkmwy.R;
import com.elreza.zmkmwy.imageprocess.utils.ImageConfig;
import com.elreza.zmkmwy.model.Bimp;
import com.elreza.zmkmwy.widget.ToastWidget;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * 图片选择器：列出手机里的图片（MediaStore），可选在最前面放一个拍照格。
 * 单选时点一张就返回；多选时逐张勾选，按完成返回。配置了裁剪时，返回的是按比例从中间裁出、
 * 缩放到指定像素数的新图片。拍照和裁剪的图片存放在外部存储下配置的 filePath 目录。
 * 结果以 "select_result"（字符串 ArrayList）返回。
 */
public class ImageSelectorActivity extends Activity implements View.OnClickListener {

    /**
     * Key under which ImageSelector.open puts the config.
     */
    public static final String EXTRA_CONFIG = "config";
    public static final String EXTRA_RESULT = "select_result";
    /**
     * onActivityResult checks for this code and ignores results with any other code.
     */
    private static final int REQUEST_CAMERA = 100;
    //拍照格的占位路径
    private static final String CAMERA_ITEM = "camera";

    private ImageConfig mConfig;
    //列表中的图片路径，显示拍照格时第一个是CAMERA_ITEM
    private ArrayList<String> mImageList = new ArrayList<String>();
    //已选中的图片路径
    private ArrayList<String> mSelectList = new ArrayList<String>();
    //拍照的图片文件
    private File mCameraFile;

    private TextView mSubmitTv;
    private ImageAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.imageselector_activity);
        // The config must be present in the Intent; it is cast back from its Serializable form.
        mConfig = (ImageConfig) getIntent().getSerializableExtra(EXTRA_CONFIG);
        // Earlier choices start out checked and count toward the limit: a pathList of
        // ["a","b","-1"] leaves ["a","b"] after the next step.
        mSelectList.addAll(mConfig.getPathList());
        // "-1" 是调用页面的添加格，不是图片
        mSelectList.remove("-1");
        // Restores the pending photo path after recreation, so the camera result still has a file
        // to point at.
        if (savedInstanceState != null) {
            String cameraPath = savedInstanceState.getString("camera_file");
            if (cameraPath != null) {
                mCameraFile = new File(cameraPath);
            }
        }

        //状态栏、标题栏
        if (Build.VERSION.SDK_INT >= 21) {
            getWindow().setStatusBarColor(mConfig.getSteepToolBarColor());
        }
        findViewById(R.id.imageselector_title_bar_layout).setBackgroundColor(mConfig.getTitleBgColor());
        ImageView backIv = (ImageView) findViewById(R.id.back);
        backIv.setOnClickListener(this);
        TextView titleTv = (TextView) findViewById(R.id.title_text);
        titleTv.setText("选择图片");
        titleTv.setTextColor(mConfig.getTitleTextColor());
        //完成按钮，只在多选时显示
        mSubmitTv = (TextView) findViewById(R.id.title_right);
        mSubmitTv.setTextColor(mConfig.getTitleSubmitTextColor());
        mSubmitTv.setOnClickListener(this);
        mSubmitTv.setVisibility(mConfig.isMutiSelect() ? View.VISIBLE : View.GONE);
        // Called even when the button is hidden, so the text is correct if it is ever shown.
        updateSubmitText();

        GridView gridView = (GridView) findViewById(R.id.grid_image);
        mAdapter = new ImageAdapter();
        gridView.setAdapter(mAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes mImageList directly, and the camera cell, when present, is
                // at index 0.
                String path = mImageList.get(position);
                if (CAMERA_ITEM.equals(path)) {
                    takePicture();
                } else if (mConfig.isMutiSelect()) {
                    toggleSelect(path);
                } else {
                    pictureChosen(path);
                }
            }
        });

        // In direct mode the grid is never loaded. The camera starts only on first creation, so a
        // recreated activity does not open a second capture.
        if (mConfig.isDirectTakePicture()) {
            if (savedInstanceState == null) {
                takePicture();
            }
        } else {
            loadImages();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mCameraFile != null) {
            outState.putString("camera_file", mCameraFile.getPath());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                // Finishes without setResult, so the caller receives RESULT_CANCELED.
                finish();
                break;
            case R.id.title_right:
                // Returns every current selection, including preselected paths; the list may be
                // empty.
                returnResult(mSelectList);
                break;
        }
    }

    /**
     * 从MediaStore读出所有图片，新的在前
     */
    private void loadImages() {
        // Cleared first so that a reload does not duplicate entries.
        mImageList.clear();
        if (mConfig.isShowCamera()) {
            // Added before any image, so the camera cell always sits at position 0.
            mImageList.add(CAMERA_ITEM);
        }
        // Only the DATA column is requested, so getString(0) reads the file path, and rows arrive
        // newest first by DATE_ADDED.
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null,
                MediaStore.Images.Media.DATE_ADDED + " DESC");
        // If the query returns null, the list holds at most the camera cell.
        if (cursor != null) {
            while (cursor.moveToNext()) {
                mImageList.add(cursor.getString(0));
            }
            cursor.close();
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * 多选时勾选或取消，最多选 maxSize 张
     */
    private void toggleSelect(String path) {
        // Tested before the limit, so a selected picture can always be unchecked: with a limit of
        // 9 and 9 chosen, a tenth tap shows the toast but a tap on a chosen one removes it.
        if (mSelectList.contains(path)) {
            mSelectList.remove(path);
        } else if (mSelectList.size() >= mConfig.getMaxSize()) {
            ToastWidget.newToast("最多只能选择" + mConfig.getMaxSize() + "张图片", this);
            // Returns early, so the counter and grid stay as they were.
            return;
        } else {
            mSelectList.add(path);
        }
        updateSubmitText();
        mAdapter.notifyDataSetChanged();
    }

    private void updateSubmitText() {
        // For example, 2 chosen with a limit of 9 shows "完成(2/9)".
        mSubmitTv.setText("完成(" + mSelectList.size() + "/" + mConfig.getMaxSize() + ")");
    }

    /**
     * 拍照，照片存到 filePath 目录
     */
    private void takePicture() {
        // filePath is appended to the storage path as plain text: "/photos" gives the external
        // storage directory followed by "/photos".
        File dir = new File(Environment.getExternalStorageDirectory() + mConfig.getFilePath());
        dir.mkdirs();
        // A millisecond timestamp gives each capture its own file name.
        mCameraFile = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // EXTRA_OUTPUT makes the camera write the full image to mCameraFile, so the returned data
        // Intent is never read.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mCameraFile));
        startActivityForResult(intent, REQUEST_CAMERA);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_CAMERA) {
            return;
        }
        if (resultCode == RESULT_OK) {
            if (mConfig.isMutiSelect()) {
                // 多选时把照片加在已选的后面一起返回
                if (mSelectList.size() >= mConfig.getMaxSize()) {
                    ToastWidget.newToast("最多只能选择" + mConfig.getMaxSize() + "张图片", this);
                    // The selector stays open and the grid is unchanged.
                    return;
                }
                mSelectList.add(mCameraFile.getPath());
                // In multi-select mode a photo ends the selection at once and is not cropped.
                returnResult(mSelectList);
            } else {
                // Single mode goes through pictureChosen so that the crop setting applies to
                // photos as well.
                pictureChosen(mCameraFile.getPath());
            }
        } else if (mConfig.isDirectTakePicture()) {
            // 直接拍照时取消了拍照，就关闭选择器
            finish();
        }
    }

    /**
     * 单选时选定了一张图片，需要裁剪时先裁剪
     */
    private void pictureChosen(String path) {
        // Cropping happens only here, so multi-select results and the submit button never produce
        // cropped images.
        if (mConfig.isCrop()) {
            try {
                path = cropImage(path);
            } catch (IOException e) {
                // The selector stays open after an unreadable picture, so another one can be
                // picked.
                ToastWidget.newToast("图片格式有误", this);
                return;
            }
        }
        // A single result is still wrapped in a list, so the caller handles both modes the same
        // way.
        ArrayList<String> result = new ArrayList<String>();
        result.add(path);
        returnResult(result);
    }

    /**
     * 按 aspectX:aspectY 从图片中间裁出最大的一块，缩放到 outputX × outputY，存成新的jpg文件
     */
    private String cropImage(String path) throws IOException {
        Bitmap source = Bimp.revitionImageSize(path);
        // A null bitmap is reported as an IOException, which pictureChosen turns into a toast.
        if (source == null) {
            throw new IOException("cannot decode " + path);
        }
        int width = source.getWidth();
        int height = source.getHeight();
        int cropWidth = width;
        // Tries full width first and falls back to full height. For a 4000×3000 source at 1:1,
        // cropHeight is 4000, which exceeds 3000, so the crop becomes 3000×3000 at x offset 500, y
        // 0. For a 3000×4000 source at 16:9 it is 3000×1687 at y offset 1156. Integer division
        // truncates.
        int cropHeight = width * mConfig.getAspectY() / mConfig.getAspectX();
        if (cropHeight > height) {
            cropHeight = height;
            cropWidth = height * mConfig.getAspectX() / mConfig.getAspectY();
        }
        Bitmap cropped = Bitmap.createBitmap(source, (width - cropWidth) / 2, (height - cropHeight) / 2,
                cropWidth, cropHeight);
        // The crop already has the target ratio, so scaling to the exact output size distorts only
        // by rounding.
        Bitmap scaled = Bitmap.createScaledBitmap(cropped, mConfig.getOutputX(), mConfig.getOutputY(), true);

        File dir = new File(Environment.getExternalStorageDirectory() + mConfig.getFilePath());
        dir.mkdirs();
        // The "CROP_" prefix keeps crops apart from "IMG_" captures in the same directory.
        File file = new File(dir, "CROP_" + System.currentTimeMillis() + ".jpg");
        FileOutputStream out = new FileOutputStream(file);
        scaled.compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        // The original file is left untouched; the new file's path is returned.
        return file.getPath();
    }

    private void returnResult(ArrayList<String> list) {
        Intent intent = new Intent();
        // Key "select_result", read by the caller's onActivityResult.
        intent.putStringArrayListExtra(EXTRA_RESULT, list);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * 图片格子，多选时每张带一个勾选框，选中的盖上一层遮罩
     */
    private class ImageAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mImageList.size();
        }

        @Override
        public Object getItem(int position) {
            return mImageList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getViewTypeCount() {
            // Two view types keep a recycled camera cell from being reused as an image cell.
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            return CAMERA_ITEM.equals(mImageList.get(position)) ? 0 : 1;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The camera cell has no holder and no data to bind.
            if (getItemViewType(position) == 0) {
                if (convertView == null) {
                    convertView = LayoutInflater.from(ImageSelectorActivity.this)
                            .inflate(R.layout.imageselector_item_camera, parent, false);
                }
                return convertView;
            }
            ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(ImageSelectorActivity.this)
                        .inflate(R.layout.imageselector_item_image, parent, false);
                holder = new ViewHolder();
                holder.image = (ImageView) convertView.findViewById(R.id.photo_image);
                holder.check = (ImageView) convertView.findViewById(R.id.photo_check);
                holder.mask = convertView.findViewById(R.id.photo_mask);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            String path = mImageList.get(position);
            // Thumbnail loading is delegated to the ImageLoader carried in the config.
            mConfig.getImageLoader().displayImage(ImageSelectorActivity.this, path, holder.image);
            boolean selected = mSelectList.contains(path);
            holder.check.setVisibility(mConfig.isMutiSelect() ? View.VISIBLE : View.GONE);
            holder.check.setImageResource(selected ? R.drawable.imageselector_select_checked
                    : R.drawable.imageselector_select_uncheck);
            // The mask depends only on selection, so paths passed in pathList appear masked even
            // in single mode, where the check mark is hidden.
            holder.mask.setVisibility(selected ? View.VISIBLE : View.GONE);
            return convertView;
        }
    }

    /**
     * Cached on each image cell with setTag, so findViewById runs only when a cell is inflated.
     */
    private static class ViewHolder {
        ImageView image;
        ImageView check;
        View mask;
    }
}
