// Stand-in for the Facebook SDK's share dialog: no sharing service is reached here. show() starts
// an activity for result (request code 64207) carrying the photos; its result reaches the
// registered callback through the CallbackManager.
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.share.Sharer;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;

import java.util.ArrayList;

public class ShareDialog {
	static final int REQUEST_CODE = 64207;
	private final Activity mActivity;

	public ShareDialog(Activity activity) {
		mActivity = activity;
	}

	public void registerCallback(CallbackManager callbackManager, FacebookCallback<Sharer.Result> callback) {
		callbackManager.registerCallback(REQUEST_CODE, callback, new CallbackManager.OnOk<Sharer.Result>() {
			@Override
			public Sharer.Result result(Intent data) {
				// The result intent is ignored; the SDK reads the post id from it.
				return new Sharer.Result();
			}
		});
	}

	public void show(SharePhotoContent content) {
		ArrayList<Bitmap> photos = new ArrayList<Bitmap>();
		for (SharePhoto photo : content.getPhotos()) {
			photos.add(photo.getBitmap());
		}
		Intent intent = new Intent("com.facebook.SHARE");
		intent.putParcelableArrayListExtra("photos", photos);
		mActivity.startActivityForResult(intent, REQUEST_CODE);
	}
}
