// Stand-in for the Twitter SDK's tweet composer: the Builder makes the intent that opens it, with
// the text, the hashtags and the image; no tweet is posted here.
package com.twitter.sdk.android.tweetcomposer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.twitter.sdk.android.core.TwitterSession;

public class ComposerActivity extends Activity {
	public static class Builder {
		private final Context mContext;
		private TwitterSession mSession;
		private Uri mImageUri;
		private String mText;
		private String mHashtags;

		public Builder(Context context) {
			mContext = context;
		}

		public Builder session(TwitterSession session) {
			mSession = session;
			return this;
		}

		public Builder image(Uri imageUri) {
			mImageUri = imageUri;
			return this;
		}

		public Builder text(String text) {
			mText = text;
			return this;
		}

		public Builder hashtags(String... hashtags) {
			StringBuilder tags = new StringBuilder();
			for (String tag : hashtags) {
				tags.append(tags.length() > 0 ? " #" : "#").append(tag);
			}
			mHashtags = tags.toString();
			return this;
		}

		public Intent createIntent() {
			if (mSession == null) {
				throw new IllegalStateException("Must provide a TwitterSession");
			}
			// Only the image and the text go into the intent here, while the Twitter SDK also
			// passes the session's auth token to the composer.
			Intent intent = new Intent(mContext, ComposerActivity.class);
			intent.putExtra("EXTRA_IMAGE_URI", mImageUri);
			intent.putExtra("EXTRA_TEXT", TextUtils.isEmpty(mHashtags) ? mText : mText + " " + mHashtags);
			return intent;
		}
	}
}
