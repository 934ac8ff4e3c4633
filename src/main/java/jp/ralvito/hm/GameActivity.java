/*
 * Hosts the Cocos2d-x game view and holds back the game start until the external-storage write
 * permission is granted. After that it picks a data directory, saves it and sets up billing,
 * Adjust and Facebook. The splash hides only after both onCreate's two-second timer and
 * afterQXPass have run, and askGameStart reports the start once afterQXPass finishes. The
 * remaining methods, many overriding Cocos2dxActivity, wrap platform services: purchases through
 * GooglePayHelper, Flurry and Adjust events, Facebook and Twitter photo sharing, the clipboard,
 * GameAlarmManager notifications and the border images for tall screens. Share results go back
 * through Cocos2dxHelper on the UI thread.
 */
package jp.ralvito.hm;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.RemoteException;
import android.os.StrictMode;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.AdjustEvent;
import com.adjust.sdk.LogLevel;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.Sharer;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;
import com.flurry.android.FlurryAgent;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.Twitter;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.core.TwitterConfig;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;
import com.twitter.sdk.android.tweetcomposer.ComposerActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;

import jp.ralvito.DeviceUtil;
import jp.ralvito.GameAlarmManager;
import jp.ralvito.GooglePayHelper;
import jp.ralvito.StorageUtil;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxEditText;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.json.JSONException;
import org.json.JSONObject;

public class GameActivity extends Cocos2dxActivity {
	/**
	 * Set in onCreate and used by callbacks and later methods to reach the UI thread and the
	 * views; it stays null until onCreate has run.
	 */
	public static GameActivity mGameApp=null;
	GooglePayHelper mHelper;
	//
	private final static String TAG=GameActivity.class.getSimpleName();
	//
	private final static int QX_WRITE_EXTERNAL_STORAGE=1;
	/**
	 * Start-gating flags shared between the delayed splash task and afterQXPass. goStart is
	 * consumed by askGameStart, passQX records that setup finished and after2sec records that the
	 * two-second timer fired.
	 */
	private static boolean goStart=false,passQX=false,after2sec=false;
	/**
	 * Counts refused permission requests; while it is 0, checkPermission asks the system directly
	 * instead of showing the explanation dialog first.
	 */
	private static int rejectTimes=0;
	private RelativeLayout mSplashView;
	private ImageView mWaitingImage=null;
	private AnimationDrawable mWaitingAD=null;
	/**
	 * Tracks whether the loading spinner is showing, so showWaitingViewImp only acts when the
	 * requested state changes.
	 */
	private boolean isOpenningWaiting;
	//
	private static String keyResourcesInfo="ResourcesInfo";
	/**
	 * Preference key under which initGamePath stores the chosen directory and afterQXPass reads it
	 * back.
	 */
	private static String keyStorageFullPath="StorageFullPath";
	//
	private static final String LOBI_APP_PACKAGE="com.kayac.nakamap";
	// analysis
	private static final String FLURRY_API_KEY="YOUR_FLURRY_API_KEY";
	private static final String ADJUST_TOKEN="YOUR_ADJUST_APP_TOKEN";
	//
	private CallbackManager callbackManager;
	private ShareDialog shareDialog;
	private AppEventsLogger logger;
	/**
	 * Kept so the Facebook login success callback can resume sharing the same image after the user
	 * logs in.
	 */
	private String imgPath;

	static {
		// Runs when the class is loaded, so the native library is in place before onCreate or any
		// engine call.
		System.loadLibrary("Game");
	}

	@Override
	public boolean askGameStart() {
		// One-shot check: returns true once after afterQXPass sets goStart, then false until
		// afterQXPass runs again.
		if(goStart){
			goStart=false;
			return true;
		}else{
			return false;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//
		mGameApp=this;
		Cocos2dxActivity.appActivity=this;
		//
		setContentView(R.layout.layout_game);
		mSplashView=(RelativeLayout)findViewById(R.id.GameApp_LogoRelativeLayout);
		mWaitingImage = (ImageView)findViewById(R.id.GameApp_waitingView);
		mWaitingImage.setBackgroundResource(R.drawable.anim_loading);
		// The cast works only because the background was just set from the anim_loading resource
		// on the line above.
		mWaitingAD=(AnimationDrawable)mWaitingImage.getBackground();
		// After 2000 ms the spinner stops. The splash hides here only if permission setup already
		// passed; otherwise afterQXPass hides it, so whichever finishes second removes the splash.
		getMainHandler().postDelayed(new Runnable() {
			@Override
			public void run() {
				mWaitingAD.stop();
				mWaitingImage.setVisibility(View.INVISIBLE);
				isOpenningWaiting=false;
				after2sec=true;
				if(passQX){
					mSplashView.setVisibility(View.INVISIBLE);
				}
			}
		}, 2000);
		// Called last so the splash and spinner views exist before afterQXPass may touch them.
		checkPermission();
	}

	public void checkPermission(){
		// Below API 23 the permission is granted at install time, so setup proceeds at once.
		if(Build.VERSION.SDK_INT>=23){
			SharedPreferences settings=getSharedPreferences(keyResourcesInfo, Context.MODE_PRIVATE);
			if(ContextCompat.checkSelfPermission(this,Manifest.permission.WRITE_EXTERNAL_STORAGE)!=PackageManager.PERMISSION_GRANTED){
				// First refusal path asks the system directly; after any rejection a
				// non-cancelable dialog must be confirmed before asking again, and this repeats
				// until the permission is granted. Once the system no longer asks ("don't ask
				// again"), the dialog opens the app's settings and the check runs again on return.
				if(rejectTimes==0){
					ActivityCompat.requestPermissions(this,new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},QX_WRITE_EXTERNAL_STORAGE);
					return;
				}else{
					showMessageOKCancel("ゲームを起動するため「許可」をクリックしてください",new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,int which){
							// When no rationale should be shown after a refusal, a new system
							// request would be refused without a prompt. The app settings page is
							// opened instead, and onActivityResult routes its return back to
							// checkPermission.
							if(!ActivityCompat.shouldShowRequestPermissionRationale(GameActivity.this,Manifest.permission.WRITE_EXTERNAL_STORAGE)){
								startActivityForResult(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
										Uri.fromParts("package",getPackageName(),null)),QX_WRITE_EXTERNAL_STORAGE);
								return;
							}
							ActivityCompat.requestPermissions(GameActivity.this,
									new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},QX_WRITE_EXTERNAL_STORAGE);
						}
					});
				}
			}else{
				afterQXPass();
			}
		}else{
			afterQXPass();
		}
	}
	/**
	 * The dialog cannot be cancelled and has only an OK button, so the user must press OK to
	 * continue.
	 */
	private void showMessageOKCancel(String message,DialogInterface.OnClickListener okListener){
		new AlertDialog.Builder(this).setCancelable(false).setMessage(message).setPositiveButton("OK", okListener).create().show();
	}
	@Override
	public void onRequestPermissionsResult(int requestcode,String permissions[],int[] results){
		if(requestcode==QX_WRITE_EXTERNAL_STORAGE){
			if(ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)!=PackageManager.PERMISSION_GRANTED){
				// Incremented before re-checking so the next pass shows the dialog instead of
				// asking directly.
				rejectTimes++;
				checkPermission();
			}else{
				afterQXPass();
			}
		}
	}
	/**
	 * Order matters: initGamePath writes the preference read on the next lines. If it returned
	 * early, the path saved on an earlier run is used, or the default if none was saved. The start
	 * flags are set last, so askGameStart only reports true after all setup has run.
	 */
	public void afterQXPass(){
		initGamePath();
		SharedPreferences settings=getSharedPreferences(keyResourcesInfo, Context.MODE_PRIVATE);
		initStoragePath(settings.getString(keyStorageFullPath, ""));
		Cocos2dxGLSurfaceView glSurfaceView=(Cocos2dxGLSurfaceView)findViewById(R.id.GameApp_Cocos2dxGLSurfaceView);
		Cocos2dxEditText editbox=(Cocos2dxEditText)findViewById(R.id.GameApp_Cocos2dxEditText);
		this.setCocosViewOK();
		initAndroidContext(glSurfaceView,editbox);
		//
		initGooglePay();
		initAdjust(ADJUST_TOKEN);
		initFb();
		//
		StrictMode.ThreadPolicy policy=new StrictMode.ThreadPolicy.Builder().detectNetwork().build();
		StrictMode.setThreadPolicy(policy);
		//
		if(after2sec){
			mSplashView.setVisibility(View.INVISIBLE);
		}
		passQX=true;
		goStart=true;
	}
	@Override
	public void showWaitingViewImp(boolean visible,int leftDisableTime,String strTitle){
		// The spinner is started or stopped only when visible differs from the current state, so
		// repeated calls with the same value do nothing.
		if(visible!=isOpenningWaiting){
			if(visible){
				isOpenningWaiting=true;
				mWaitingImage.setVisibility(View.VISIBLE);
				mWaitingAD.start();
				Log.d(TAG,"#WWWWWW# dowait("+visible+")");
			}else{
				isOpenningWaiting=false;
				mWaitingAD.stop();
				mWaitingImage.setVisibility(View.INVISIBLE);
				Log.d(TAG,"#WWWWWW# dowait("+visible+")");
			}
		}
	}
	/**
	 * Picks a root with room for the game data. It uses the external root if it is readable,
	 * writable and has at least 220 MB (230,686,720 bytes) usable. Otherwise it asks StorageUtil
	 * for 260 MB, then for twice the root's free space, and finally falls back to the root itself.
	 */
	private void initGamePath(){
		String rootPath="";
		if("".equals(rootPath)){
			File fileBase=getFilesDir();
			// If external storage is not mounted, nothing is saved and the previously stored path
			// stays in effect.
			if(!Environment.getExternalStorageState().equalsIgnoreCase(Environment.MEDIA_MOUNTED)){
				return;
			}else{
				File ef=Environment.getExternalStorageDirectory();
				if(ef.canRead()&&ef.canWrite()&&ef.getUsableSpace()>=220*1024*1024){
					rootPath=ef.getAbsolutePath();
				}else{
					rootPath=StorageUtil.getPathSpace2(260*1024*1024);
					if(rootPath==null){
						// Example: if the root has 100 MB usable and no 260 MB location is found,
						// this asks for 200 MB; if that also fails, the root is used, and 100 MB
						// passes the 12 MB floor below.
						rootPath=StorageUtil.getPathSpace2(ef.getUsableSpace()*2);
					  if(rootPath==null){
						  rootPath=ef.getAbsolutePath();
					  }
					  File dirF=new File(rootPath);
					  // This floor is applied only on the fallback path; the earlier branches
					  // already required far more space.
					  if(dirF.getUsableSpace()<12*1024*1024){
						  return; //less than 12M free, keep the previous path
					  }
				  }
				}
			}

			// Appends the app's own folder under Android to the chosen root. The capitalised Data
			// spelling is used only when Data exists and data does not; every other case uses
			// data, giving root/Android/data/<package>/files.
			if(!rootPath.equalsIgnoreCase(fileBase.getAbsolutePath())){
				File fileCheckUpper=new File(rootPath+"/Android/Data");
				File fileCheckLower=new File(rootPath+"/Android/data");
				if(fileCheckUpper.exists()&&fileCheckLower.exists()){
					rootPath=rootPath+"/Android/data/"+getPackageName()+"/files";
				}else if(fileCheckUpper.exists()&&!fileCheckLower.exists()){
					rootPath=rootPath+"/Android/Data/"+getPackageName()+"/files";
				}else if(!fileCheckUpper.exists()&&fileCheckLower.exists()){
					rootPath=rootPath+"/Android/data/"+getPackageName()+"/files";
				}else{
					rootPath=rootPath+"/Android/data/"+getPackageName()+"/files";
				}
			}

			SharedPreferences settings=getSharedPreferences(keyResourcesInfo, Context.MODE_PRIVATE);
			SharedPreferences.Editor editor=settings.edit();
			editor.putString(keyStorageFullPath,rootPath);
			// apply writes to disk in the background, but the in-memory value is visible at once,
			// so afterQXPass reads the new path immediately afterwards.
			editor.apply();
		  }
	}

	//主类调用onDestroy时，子类在父类onDestroy之后调用清除进程
	@Override
	protected void onDestroy() {
	    super.onDestroy();
	    Log.d(TAG,"onDestroy");
		// Killing the process also resets the static start flags and rejectTimes, so the next
		// launch repeats the permission and splash sequence from scratch.
		android.os.Process.killProcess(android.os.Process.myPid());
	}
	protected void destroy(){
	    Log.d(TAG,"destroy");
	    super.destroy();
	}
	
	@Override
	protected void onStart() {
	    super.onStart();
	    Log.d(TAG,"onStart");
	}
	
	@Override
	protected void onResume() {
		Adjust.onResume();
		super.onResume();
		// Lifecycle callbacks already run on the UI thread, so runOnUiThread runs this immediately
		// rather than posting it.
		mGameApp.runOnUiThread(new Runnable() {
			@Override 
			public void run() {
				Cocos2dxGLSurfaceView.getInstance().onResume();
			}
		});
	}

	@Override
	protected void onPause() {
		Adjust.onPause();
	    super.onPause();
	    mGameApp.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Cocos2dxGLSurfaceView.getInstance().onPause();
			}
		});
	}

	@Override
	protected void onStop() {
	    super.onStop();
	    Log.d(TAG,"onStop");
	}
	/**
	 * Stores the path in the inherited field read by isDLSpaceEnouth and creates the directory if
	 * it is missing; the mkdirs result is not checked.
	 */
	public void initStoragePath(String mAppDataExternalStorageFullPath){
		this.mAppDataExternalStorageFullPath=mAppDataExternalStorageFullPath;
		File dataF=new File(this.mAppDataExternalStorageFullPath);
		if(!dataF.exists()){
			dataF.mkdirs();
		}
	}

	public String getDeviceID(){
		return DeviceUtil.getDeviceUUID(getApplicationContext());
	}
	public String getDeviceInfo(){
		String dVersion=Build.VERSION.RELEASE; //系统版本
		String dModel=Build.MODEL; //型号
		String dProduct=Build.BRAND; //供应商
		// Joined as brand, model and OS release, separated by single spaces.
		return dProduct+" "+dModel+" "+dVersion;
	}
	@Override
	public int isDLSpaceEnouth(){
		// Returns 1 only when usable space exceeds 200 MB (209,715,200 bytes); exactly 200 MB or
		// less gives 0. initStoragePath must have set the path first.
		File dataF=new File(this.mAppDataExternalStorageFullPath);
		long freeSize=dataF.getUsableSpace();
		if(freeSize>200*1024*1024){
			return 1;
		}
		return 0;
	}
	@Override
	public void clearDir(String dstDir){
		File fileTmpDir=new File(dstDir);
		StorageUtil.removeDirFiles(fileTmpDir);
	}
	
	//************************************** google 支付
	public void initGooglePay(){
		String base64EncodedPublicKey="YOUR_BASE64_ENCODED_PUBLIC_KEY";
		mHelper=new GooglePayHelper(this,base64EncodedPublicKey);
    }
    /**
     * Returns true only when the helper knows the SKU and pay reports success; an unknown SKU or
     * any of the caught exceptions yields false. mHelper exists only after afterQXPass.
     */
    public boolean product(String skuTemp, String payLoadStr){
		try{
            if(mHelper.hasExistProductId(skuTemp)){
				return mHelper.pay(this, skuTemp, payLoadStr);
			}
		}catch (RemoteException e){
			e.printStackTrace();
		}catch(JSONException e){
			e.printStackTrace();
		}catch(IntentSender.SendIntentException ex){
		}
		return false;
    }
    @Override
    public void consumeInternal(final String[] inSkuArray){
		mHelper.consumeAsyncInternal(inSkuArray);
    }
    @Override
	public String getOldPurchases(){
		// Returns null when the helper throws, so callers must handle a null result as well as the
		// helper's own output.
		String outSkus=null;
		try{
			outSkus=mHelper.getOldPurchases();
		}catch(RemoteException e) {
			e.printStackTrace();
		}catch(JSONException e) {
			e.printStackTrace();
		}
		return outSkus;
	}
    
	//********************************** Lobi
	
	//inUrl Lobi window show, or by android browers or appstore open by inAppId param
	public void openLobi(String inUrl,String inLobiUrl,String inAppId,boolean inIsInnerLobi){
		// Uses inLobiUrl only when the package in LOBI_APP_PACKAGE has a launch intent and
		// inIsInnerLobi is true; otherwise it uses inUrl. Either one is a format pattern that
		// receives inAppId, so a pattern ending in "/%s" with id "42" ends in "/42". The result is
		// opened with a VIEW intent.
		boolean isExistLobiApp=false;
		PackageManager pkManager=getPackageManager();
		Intent launcher=pkManager.getLaunchIntentForPackage(LOBI_APP_PACKAGE);
		if(launcher!=null){
			isExistLobiApp=true;
		}
	    String newPara=null;
	    if(isExistLobiApp&&inIsInnerLobi){
	    	newPara=String.format(inLobiUrl, inAppId);
	    }else{
	    	newPara=String.format(inUrl, inAppId);
	    }
		Intent localIn=new Intent("android.intent.action.VIEW",Uri.parse(newPara));
        startActivity(localIn);
	}	

	//****************************************** Flurry analytics
	public void initAnalytics(String apiKey){
		//param is unused
		FlurryAgent.Builder builder=new FlurryAgent.Builder();
		builder.withLogEnabled(true);
		builder.withCaptureUncaughtExceptions(true);
		// A session continues if the app returns within 10 seconds (10*1000 ms).
		builder.withContinueSessionMillis(10*1000);
		builder.withLogLevel(0);
		builder.build(mGameApp,FLURRY_API_KEY);
	}
	public void initAnalyticsUserID(String userName){
		FlurryAgent.setUserId(userName);
	}
	public void analyticsLogEvent(String indentifier_str){
		FlurryAgent.logEvent(indentifier_str);
	}
	public void analyticsLogMapParamsEvent(String indentifier_str,boolean cfgTimed){
		// A timed event started here stays open until analyticsLogEndTimeEvent is called with the
		// same identifier.
		FlurryAgent.logEvent(indentifier_str,cfgTimed);
	}
	public void analyticsLogEndTimeEvent(String indentifier_str){
		FlurryAgent.endTimedEvent(indentifier_str);
	}
	public void initAdjust(String token){
		// Configured for the production environment with verbose SDK logging.
		AdjustConfig configAdjust=new AdjustConfig(mGameApp,token,AdjustConfig.ENVIRONMENT_PRODUCTION);
		configAdjust.setLogLevel(LogLevel.VERBOSE);
		configAdjust.setAppSecret(1,0L,0L,0L,0L);
		Adjust.onCreate(configAdjust);
	}
	protected void onActivityResult(int requestCode,int resultCode,Intent data){
        try{
            super.onActivityResult(requestCode, resultCode, data);
            // Coming back from the app's settings checks the storage permission again; then the
            // purchase helper's request code is checked; other codes go to the Facebook or Twitter
            // handlers by their fixed request codes, and unmatched codes are ignored.
            if(requestCode==QX_WRITE_EXTERNAL_STORAGE){
            	// This branch is checked before mHelper is touched, because mHelper is only
            	// created in afterQXPass and the return from the settings page can happen before
            	// the permission has passed.
            	checkPermission();
            }else if(mHelper.mRequestCode==requestCode){
            	//google-pay
                mHelper.handleActivityResult(requestCode,resultCode,data);
            }else{
            	if(requestCode==64207) {
            		callbackManager.onActivityResult(requestCode,resultCode,data);
            	} else if(requestCode==TwitterAuthConfig.DEFAULT_AUTH_REQUEST_CODE) {
            		// mTwitterAuthClient is only created in twitterShare when no session exists,
            		// so this branch relies on that authorize call having run.
            		mTwitterAuthClient.onActivityResult(requestCode, resultCode, data);
					Log.d("FacebookFragment", "Sucsess");
				} else if(requestCode==64206) {
					callbackManager.onActivityResult(requestCode, resultCode, data);
				}
            }
        }catch(JSONException e){
            e.printStackTrace();
        }
    }
	private void initFb(){
		// One CallbackManager serves both the login and the share dialog. Login success continues
		// into shareFbPhoto with the stored imgPath, and results reach the game as 1 for success,
		// 2 for cancel and 3 for error.
		logger=AppEventsLogger.newLogger(this);
		callbackManager=CallbackManager.Factory.create();
		LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
			@Override
			public void onSuccess(LoginResult loginResult) {
				shareFbPhoto(imgPath);
			}

			@Override
			public void onCancel() {
				mGameApp.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Cocos2dxHelper.fbShareResult(2);
					}
				});
			}

			@Override
			public void onError(FacebookException error) {
				mGameApp.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Cocos2dxHelper.fbShareResult(3);
					}
				});
			}
		});
		shareDialog=new ShareDialog(this);
		shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
			@Override
			public void onSuccess(Sharer.Result result) {
				mGameApp.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Cocos2dxHelper.fbShareResult(1);
					}
				});
			}

			@Override
			public void onCancel() {
				mGameApp.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Cocos2dxHelper.fbShareResult(2);
					}
				});
			}

			@Override
			public void onError(FacebookException error) {
				mGameApp.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Cocos2dxHelper.fbShareResult(3);
					}
				});
			}
		});
	}
	// *************************************** Facebook Share
	@Override
	public void shareFbPhoto(String imgPath){
		// Sets up the Facebook objects lazily if this runs before afterQXPass has called initFb.
		if(shareDialog==null){
			initFb();
		}
		isReallyNeedPause=false;
		this.imgPath=imgPath;
		AccessToken accessToken=AccessToken.getCurrentAccessToken();
		// A token counts only if it is present and not expired. Without one the user is sent to a
		// read login with public_profile, and the share resumes from the login success callback.
		boolean isLoggedIn=accessToken != null && !accessToken.isExpired();
		if(isLoggedIn) {
			// decodeFile returns null for a missing or unreadable file, and that null bitmap is
			// passed on to the share content.
			Bitmap image=BitmapFactory.decodeFile(imgPath);
			SharePhoto photo=new SharePhoto.Builder().setBitmap(image).build();
			SharePhotoContent content=new SharePhotoContent.Builder().addPhoto(photo).build();
			shareDialog.show(content);
		} else {
			LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("public_profile"));
		}
	}


	TwitterAuthClient mTwitterAuthClient = null;
	@Override
	public void twitterInit(String consumerKey,String consumerSecret){
		TwitterAuthConfig authConfig=new TwitterAuthConfig(consumerKey, consumerSecret);
		TwitterConfig config=new TwitterConfig.Builder(this)
				.twitterAuthConfig(authConfig)
				.build();
		Twitter.initialize(config);
	}
	@Override
	public void twitterShare(String twTitle,String twShareUrl,String imagePath){
		isReallyNeedPause=false;
		final GameActivity selfContext=this;
		final String text=twTitle;
		final String url=twShareUrl;
		// The image is copied into the app cache first, so the composer gets a file URI; the URI
		// is null if the image can't be decoded or encoding fails.
		final Uri uri=saveBitmapToInternalCache(GameActivity.mGameApp,BitmapFactory.decodeFile(imagePath));
		// Without an active session, the app authorizes first and opens the composer from the
		// success callback; only a failure reports back, with code 3. The share URL is passed as
		// the composer's hashtags.
		TwitterSession activeSession=TwitterCore.getInstance().getSessionManager().getActiveSession();
        if(activeSession==null) {
        	if(mTwitterAuthClient==null) {
				mTwitterAuthClient=new TwitterAuthClient();
			}
			Callback<TwitterSession> callBack=new Callback<TwitterSession>() {
				@Override
				public void success(Result<TwitterSession> result) {
					TwitterSession session= TwitterCore.getInstance().getSessionManager().getActiveSession();
					final Intent intent=new ComposerActivity.Builder(selfContext).session(session)
							.image(uri)
							.text(text)
							.hashtags(url)
							.createIntent();
					startActivity(intent);
				}
				@Override
				public void failure(TwitterException exception) {
					mGameApp.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Cocos2dxHelper.twitterResult(3);
						}
					});
				}
			};
			mTwitterAuthClient.authorize(selfContext,callBack);
		} else {
			final Intent intent=new ComposerActivity.Builder(this).session(activeSession)
					.image(uri)
					.text(text)
					.hashtags(url)
					.createIntent();
			startActivity(intent);
		}
	}

	/**
	 * Writes the bitmap as a PNG into a temp file in the cache directory, named with the current
	 * millisecond time plus a random suffix. It returns a file URI only when compress reports
	 * success. A null bitmap or an IOException yields null, and the stream is closed in finally
	 * either way.
	 */
	public Uri saveBitmapToInternalCache(Context context, Bitmap finalBitmap) {
		if(finalBitmap==null) {
			return null;
		}
		Uri contentUri=null;
		FileOutputStream fileOutputStream=null;
		try {
		    File cachePath=File.createTempFile(String.valueOf(System.currentTimeMillis()), ".png", context.getCacheDir());
			fileOutputStream=new FileOutputStream(cachePath);
			// PNG is lossless, so the quality value of 100 has no effect here.
			boolean successful = finalBitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
			fileOutputStream.flush();
			if(successful) {
				contentUri=Uri.fromFile(cachePath);
			}
		} catch(IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (fileOutputStream != null) {
					fileOutputStream.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return contentUri;
	}

	@Override
	public void copyToClipboard(final String inPurchase){
		// The clipboard is set on the UI thread with a fixed label; only the text carries
		// inPurchase.
		mGameApp.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				ClipboardManager clip = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
				clip.setPrimaryClip(ClipData.newPlainText("simple text copy",inPurchase));
			}
		});
	}

	@Override
	public void addNoticfy(String msg,String contentTxt,int delayTime,String notifyId,int oneTime){
		
		// Builds the JSON parameters handed to GameAlarmManager. notifyId must parse as an int; a
		// NumberFormatException is not caught here and reaches the caller. With oneTime 0 or below
		// the entry gets "once":"once"; with 3600 it gets "repeatTime":3600 instead.
		JSONObject paramsInfo=new JSONObject();
		try {
			paramsInfo.put("bundleId","jp.ralvito.hm");
			paramsInfo.put("title",msg);
			paramsInfo.put("content",contentTxt);
			paramsInfo.put("delta",delayTime);
			paramsInfo.put("key",Integer.parseInt(notifyId)); //noticeid
			paramsInfo.put("contentTxt",contentTxt);
			if(oneTime<=0){
				paramsInfo.put("once","once");
			}else{
				paramsInfo.put("repeatTime",oneTime);
			}
			GameAlarmManager.alarmNotify(mGameApp.getApplicationContext(),paramsInfo.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	@Override
	public void clearSysNotification(String notifyId){
		// The id must parse the same way as in addNoticfy so it matches the key stored there.
		int tag=Integer.parseInt(notifyId);
		GameAlarmManager.cancelNotify(mGameApp.getApplicationContext(), tag);
	}
	@Override
	public boolean hasNotify(String notifyId){
		int tag=Integer.parseInt(notifyId);
		return GameAlarmManager.hasNotify(mGameApp.getApplicationContext(), tag);
	}

	//adjust event LogEvent
	@Override
	public void adjustLogEvent(String eventToken){
		AdjustEvent adjustEvent=new AdjustEvent(eventToken);
		Adjust.trackEvent(adjustEvent);
	}

	//adjust event RechargeEvent
	@Override
	public void adjustRechargeEvent(String eventToken,double dollar,String currency){
		AdjustEvent adjustEvent=new AdjustEvent(eventToken);
		// Attaches the amount and currency code as revenue before the event is tracked.
		adjustEvent.setRevenue(dollar,currency);
		Adjust.trackEvent(adjustEvent);
	}
	
	//facebook event
	@Override
	public void faceBookLogEvent(String eventToekn){
		// logger is created in initFb, so this needs afterQXPass or shareFbPhoto to have run
		// first.
		logger.logEvent(eventToekn);
	}
	
	@Override
	public void setTopBottomImg(String top,String bottom){
		
		// Only the exact names flowerUp.png and flowerDown.png choose the flower images; any other
		// value gives the border ones.
		final int imgUp=top.equals("flowerUp.png")?R.drawable.flowerup:R.drawable.borderup;
		final int imgDown=bottom.equals("flowerDown.png")?R.drawable.flowerdown:R.drawable.borderdown;
		mGameApp.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				ImageView itemImgUp=(ImageView)mGameApp.findViewById(R.id.game_top_bg);
				ImageView itemImgDn=(ImageView)mGameApp.findViewById(R.id.game_bottom_bg);
				itemImgUp.setImageResource(imgUp);
				itemImgDn.setImageResource(imgDown);
			}
		});

		// Runs 1500 ms later on the main handler and reads the frame's laid-out size. Bars show
		// only when height/width exceeds 16/9 by more than 0.01.
		getMainHandler().postDelayed(new Runnable() {
			@Override
			public void run() {
				FrameLayout frame=(FrameLayout)mGameApp.findViewById(R.id.frameLayout);
				int width= frame.getWidth();
				int height= frame.getHeight();
				int visible=View.INVISIBLE;
				float overFlowSizeFloat=height*1.0f/width;
				if(overFlowSizeFloat-(16/9.0f)>0.01f){
					visible=View.VISIBLE;
					// Example: a 1080x2340 frame has a ratio of 2.167, above 1.778, so the bars
					// show. 1080*1280/720 = 1920 in integer math, leaving 420 px; the top bar
					// moves by -(2340-210-1) = -2129 and the bottom bar by its image height minus
					// 210.
					int top_bottom_height=height-width*1280/720;

					ImageView bottomImg=(ImageView)mGameApp.findViewById(R.id.game_bottom_bg);
					ImageView topImg=(ImageView)mGameApp.findViewById(R.id.game_top_bg);
					bottomImg.setScaleType(ImageView.ScaleType.FIT_XY);
					topImg.setScaleType(ImageView.ScaleType.FIT_XY);

					RelativeLayout top=(RelativeLayout)mGameApp.findViewById(R.id.GameApp_top_bg);
					RelativeLayout bottom=(RelativeLayout)mGameApp.findViewById(R.id.GameApp_bottom_bg);
					top.setTranslationY(-1*(height-top_bottom_height/2-1));
					Rect rect=new Rect();
					bottomImg.getDrawingRect(rect);
					int bottomImgHeight=rect.height();
					bottom.setTranslationY(bottomImgHeight-top_bottom_height/2);

				}

				// A frame of exactly 16:9, such as 1080x1920, keeps both bars invisible.
				mGameApp.findViewById(R.id.GameApp_top_bg).setVisibility(visible);
				mGameApp.findViewById(R.id.GameApp_bottom_bg).setVisibility(visible);
			}
		},1500);


	}

	@Override
	public void onSizeChanged(int width, int height) {
	}

}
