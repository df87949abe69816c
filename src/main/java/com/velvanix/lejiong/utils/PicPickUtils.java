/*
 * Each pick runs through photoFile: doPickPhotoAction creates it, then the camera, the gallery
 * copy or the crop writes into it, and picked decodes it. doPickPhotoAction must come before
 * doTakePhoto or doPickPhotoFromGallery.
 */
package com.velvanix.lejiong.utils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 选择图片: takes a photo or picks one from the gallery, optionally crops it, and hands the
 * resulting file (under FileUtils.SDCARD_PAHT) to the listener. The activity must pass its
 * results to pickResult.
 */
public class PicPickUtils {

	public interface OnPickedlistener {
		void picPicked(String thumbPath, Bitmap bitmap);
	}

	/**
	 * The owner activity must forward these request codes unchanged to pickResult.
	 */
	private static final int REQUEST_CAMERA = 3021;
	private static final int REQUEST_GALLERY = 3022;
	private static final int REQUEST_CROP = 3023;

	private Activity activity;
	private OnPickedlistener listener;
	private int outputX;
	private int outputY;
	private boolean doCrop;
	private File photoFile;

	public PicPickUtils(Activity activity, OnPickedlistener listener) {
		this.activity = activity;
		this.listener = listener;
	}

	/**
	 * Starts a new pick: the cropped picture will be outputX x outputY.
	 */
	public void doPickPhotoAction(int outputX, int outputY) {
		this.outputX = outputX;
		this.outputY = outputY;
		// Named by the current time in milliseconds; the picture folder is made here if missing.
		photoFile = new File(FileUtils.SDCARD_PAHT, System.currentTimeMillis() + ".jpg");
		photoFile.getParentFile().mkdirs();
	}

	public void setDoCrop(boolean doCrop) {
		this.doCrop = doCrop;
	}

	public void doTakePhoto() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
		activity.startActivityForResult(intent, REQUEST_CAMERA);
	}

	public void doPickPhotoFromGallery() {
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		activity.startActivityForResult(intent, REQUEST_GALLERY);
	}

	public void pickResult(int requestCode, int resultCode, Intent data) {
		// A cancelled step ends the pick silently: the listener is not called.
		if (resultCode != Activity.RESULT_OK) {
			return;
		}
		try {
			if (requestCode == REQUEST_CROP) {
				picked();
			} else if (requestCode == REQUEST_CAMERA || requestCode == REQUEST_GALLERY) {
				// The camera wrote its photo to photoFile through EXTRA_OUTPUT; the gallery
				// returns the picked content in data.
				Uri uri = requestCode == REQUEST_CAMERA ? Uri.fromFile(photoFile) : data.getData();
				if (doCrop) {
					Intent intent = new Intent("com.android.camera.action.CROP");
					intent.setDataAndType(uri, "image/*");
					intent.putExtra("crop", "true");
					intent.putExtra("aspectX", 1);
					intent.putExtra("aspectY", 1);
					intent.putExtra("outputX", outputX);
					intent.putExtra("outputY", outputY);
					// The crop screen writes a square outputX x outputY picture over photoFile,
					// and its result comes back as REQUEST_CROP.
					intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
					activity.startActivityForResult(intent, REQUEST_CROP);
				} else {
					// A camera photo is already in photoFile; a gallery picture is copied there so
					// the listener always gets a file path.
					if (requestCode == REQUEST_GALLERY) {
						// 复制到 photoFile
						InputStream in = activity.getContentResolver().openInputStream(uri);
						try {
							OutputStream out = new FileOutputStream(photoFile);
							try {
								byte[] buffer = new byte[8192];
								int len;
								while ((len = in.read(buffer)) != -1) {
									out.write(buffer, 0, len);
								}
							} finally {
								out.close();
							}
						} finally {
							in.close();
						}
					}
					picked();
				}
			}
		} catch (Exception e) {
			// Any failure, e.g. null data, is only printed and the listener is not called.
			e.printStackTrace();
		}
	}

	private void picked() {
		// decodeFile returns null for an undecodable file, so the bitmap may be null.
		listener.picPicked(photoFile.getPath(), BitmapFactory.decodeFile(photoFile.getPath()));
	}
}
