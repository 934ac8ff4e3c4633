/*
 * Wraps the Google Play in-app billing service for product lookup, purchase, purchase history and
 * consumption. The constructor binds to the Play Store's billing service, but mService is set only
 * later, when the connection callback runs. Until then, and after dispose, the methods that call
 * the service return false, an empty string or nothing. pay launches the purchase screen under
 * mRequestCode, and the hosting activity must pass its activity result to handleActivityResult.
 * That method checks the RSA signature with the stored public key and reports the outcome to
 * Cocos2dxHelper.PurchaseResult on the UI thread, after which consumeAsyncInternal can consume
 * purchases off the calling thread.
 */
package jp.ralvito;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Base64;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.List;

import jp.ralvito.hm.GameActivity;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GooglePayHelper 
{
	// Is debug logging enabled?
    boolean mDebugLog = true;
    String mDebugTag = "GooglePayHelper";
    /**
     * Base64 of the X.509-encoded RSA public key used by verifyPurchase; while it is null, every
     * purchase fails verification.
     */
    String mSignatureBase64 = null;
    String mPremiumUpgradePrice = null;
    /**
     * Request code shared by pay and handleActivityResult; pay sets it to -1 when the service
     * refuses a buy intent, and nothing here sets it back.
     */
    public int mRequestCode = 10001;
    // Context we were passed during initialization
    Context mContext;
    /**
     * Null until onServiceConnected runs, and again after disconnection or dispose; the methods
     * that call the service return early while it is null.
     */
    IInAppBillingService mService;
    ServiceConnection mServiceConn;

    // Item types
    public static final String ITEM_TYPE_INAPP = "inapp";
    
    // some fields on the getSkuDetails response bundle
    public static final String GET_SKU_DETAILS_ITEM_LIST = "ITEM_ID_LIST";
    public static final String RESPONSE_GET_SKU_DETAILS_LIST = "DETAILS_LIST";
    
    void logDebug(String msg) {
        if (mDebugLog) Log.d(mDebugTag, msg);
    }

    /**
     * Returns true only when all three inputs are present and the signature verifies as
     * SHA1withRSA over purchaseData's bytes in the platform default charset; a malformed key, bad
     * Base64 or any other exception also yields false.
     */
    private boolean verifyPurchase(String purchaseData, String dataSignature) {
        if (purchaseData == null || dataSignature == null || mSignatureBase64 == null)
            return false;
        try {
            byte[] keyBytes = Base64.decode(mSignatureBase64, Base64.DEFAULT);
            PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(keyBytes));
            Signature sig = Signature.getInstance("SHA1withRSA");
            sig.initVerify(key);
            sig.update(purchaseData.getBytes());
            return sig.verify(Base64.decode(dataSignature, Base64.DEFAULT));
        } catch (Exception e) {
            logDebug("Purchase signature check failed.");
            return false;
        }
    }
    
    public GooglePayHelper(Context ctx,String base64EncodedPublicKey)
    {
    	mContext = ctx.getApplicationContext();
    	mSignatureBase64 = base64EncodedPublicKey;
    	startSetup();
        logDebug("IAB helper created.");
    }
    /**
     * Binds only when the package manager resolves the billing intent inside the Play Store
     * package; binding is asynchronous, so calls made right after construction still see a null
     * mService.
     */
    public void startSetup() 
    {
        mServiceConn = new ServiceConnection() {
            @Override
            public void onServiceDisconnected(ComponentName name) 
            {
                logDebug("Billing service disconnected.");
                mService = null;
            }

            @Override
            public void onServiceConnected(ComponentName name, IBinder service) 
            {
                logDebug("Billing service connected.");
                mService = IInAppBillingService.Stub.asInterface(service);  
    
            }
        };

        Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        serviceIntent.setPackage("com.android.vending");
        List<ResolveInfo> intentServices = mContext.getPackageManager().queryIntentServices(serviceIntent, 0);
        if (intentServices != null && !intentServices.isEmpty()) 
        {
            // service available to handle that Intent
            mContext.bindService(serviceIntent, mServiceConn, Context.BIND_AUTO_CREATE);
        } else {
            // no service available to handle that Intent
        	logDebug("Billing service unavailable on device.");
        }
    }

    
    /**
     * Asks the service for details of this single product. Returns true whenever the response code
     * is 0, even if no returned entry matches productId; a matching entry also records its price.
     * Missing productId or price fields throw JSONException to the caller.
     */
    public boolean hasExistProductId( String productId ) throws RemoteException, JSONException
    {
    	if( mService == null )
    	{
    		logDebug("===false====google Paly  mService  is   null");
    		return false;
    	}
    	ArrayList<String> skuList = new ArrayList<String> ();
		skuList.add( productId );
		Bundle querySkus = new Bundle();
		querySkus.putStringArrayList( GET_SKU_DETAILS_ITEM_LIST, skuList );
    	String pkgName = mContext.getPackageName();
    	Bundle params = mService.getSkuDetails(3, pkgName, ITEM_TYPE_INAPP, querySkus);
    
    	int response = params.getInt("RESPONSE_CODE");
    	if (response == 0)
    	{
    		ArrayList<String> responseList = params.getStringArrayList(RESPONSE_GET_SKU_DETAILS_LIST);
        	for( String thisResponse : responseList ) 
        	{
        		JSONObject object = new JSONObject(thisResponse);
        		String sku = object.getString("productId");
        		String price = object.getString("price");
        		if (sku.equals(productId)) 
        		{
        			mPremiumUpgradePrice = price;
        		}
        	}
    	}else
    		return false;
    	
    	return true;       	
    	
    	
    }
    /**
     * Returns false when unbound or when getBuyIntent reports a nonzero code. On success the
     * purchase screen starts and the result arrives later through handleActivityResult, so true
     * means only that the flow was launched.
     */
    public boolean  pay(Activity activity,String productId,String extraData ) throws RemoteException, IntentSender.SendIntentException
    {
    	if( mService == null )
    	{
    		logDebug("===false====google Paly  mService  is   null");
    		return false;
    	}

    	final String pkgName = mContext.getPackageName();
    	Bundle buyIntentBundle = mService.getBuyIntent(3, pkgName, productId, ITEM_TYPE_INAPP,extraData);
    	if( buyIntentBundle.getInt("RESPONSE_CODE") != 0 )
    	{
    		mRequestCode = -1;
    		return false;
    	}
    	else
    	{
	    	PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
	    	
	    	// GameActivity's flag is cleared before the purchase activity starts, so it is already
	    	// false when GameActivity leaves the foreground.
	    	GameActivity.mGameApp.isReallyNeedPause = false;
	    	activity.startIntentSenderForResult(pendingIntent.getIntentSender(), mRequestCode ,
	    			new Intent(), 
	    			0, 
	    			0, 
	    			0);	    	
    	}

    	return true;
    	
    }
    
    /*
		返回已购买商品的购买数据和签名（JSON 数组），mService 为空时返回空字符串
    */
    public String  getOldPurchases() throws RemoteException, JSONException 
    {
    	if (mService == null)
    	{
    		logDebug("===false====google Paly  mService  is   null");
    		return "" ;   	
    	}
    	
		JSONArray retArrary = null;	
    	Bundle ownedItems = mService.getPurchases(3, mContext.getPackageName(), ITEM_TYPE_INAPP, null);
    	
    	// A nonzero response code leaves retArrary null, which returns an empty string as in the
    	// unbound case; a zero code with no purchases returns "[]".
    	if( ownedItems.getInt("RESPONSE_CODE") == 0  )
    	{
	    	ArrayList<String> purchaseDataList = ownedItems.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
	    	ArrayList<String> signatureList = ownedItems.getStringArrayList("INAPP_DATA_SIGNATURE_LIST"); 
	    	ArrayList<String> ownedSkus = ownedItems.getStringArrayList("INAPP_PURCHASE_ITEM_LIST");
	    		   
	    	String continuationToken = ownedItems.getString("INAPP_CONTINUATION_TOKEN");

			retArrary = new  JSONArray();
			
	        // The data, signature and SKU lists are read by index, so entry i of each belongs to
	        // the same purchase; each output element holds only the data and signature, e.g.
	        // [{"INAPP_PURCHASE_DATA":"...","INAPP_DATA_SIGNATURE":"..."}].
	        for (int i = 0; i < purchaseDataList.size(); ++i) 
	        {
	            String purchaseData = purchaseDataList.get(i);
	            String signature = signatureList.get(i);
	            String sku = ownedSkus.get(i);	            
	            try
	            {
		            JSONObject s = new  JSONObject();	          		            	            
		            s.put("INAPP_PURCHASE_DATA",purchaseData);
		            s.put("INAPP_DATA_SIGNATURE", signature);
	
		    		retArrary.put(i, s);
	            } catch (JSONException e) {
	                   e.printStackTrace(); 
	            } 
	        }
	        
    	}
    	if( retArrary == null )
    		return "";
    	return retArrary.toString();
    	// if continuationToken != null, call getPurchases again 
		// and pass in the token to retrieve more items
		
    }
    /**
     * Returns false without reporting anything when requestCode is not mRequestCode, so results of
     * other requests pass through untouched.
     */
    public boolean  handleActivityResult(int requestCode,int resultCode, Intent data ) throws JSONException    
    {
    	if (requestCode != mRequestCode )
    		return false;
      	
        // An absent RESPONSE_CODE extra defaults to 0, so success then rests on resultCode and the
        // signature check.
        final int response = data.getIntExtra("RESPONSE_CODE", 0);
        final String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
        final String dataSignature = data.getStringExtra("INAPP_DATA_SIGNATURE");        
        
        // Both branches post Cocos2dxHelper.PurchaseResult to the UI thread; failure sends empty
        // strings in place of the data and signature.
        if (resultCode == Activity.RESULT_OK && response == 0 && verifyPurchase(purchaseData, dataSignature) ) 
        {
            GameActivity.mGameApp.runOnUiThread(new Runnable() {
				@Override
				public void run() {					
					Cocos2dxHelper.PurchaseResult(true,purchaseData,dataSignature);
				
				}
			});
            return true;
         } else 
         {             	 
             	GameActivity.mGameApp.runOnUiThread(new Runnable() {
					@Override
					public void run() {
		              Cocos2dxHelper.PurchaseResult(false,"","");					
					}
				});
             	return false;
        }       	
    }
    /**
     * Returns at once; the tokens are consumed one by one on a new thread so the binder calls do
     * not block the caller. A failed or throwing consume is logged and the loop moves on, and no
     * result reaches the caller.
     */
    public void consumeAsyncInternal(final String[] tokens) 
    { 
    	if (mService == null)
    	{
    		logDebug("===false====google Paly  mService  is   null");
    		return ;   	
    	}
    	new Thread(new Runnable()
    	{
			 
    		public void run() 
    		{
    			for (String token : tokens) 
    			{
    				try 
    				{
                        int response = mService.consumePurchase(3, mContext.getPackageName(), token);
                        if (response == 0) 
                        {
                            logDebug("Successfully consumed token: " + token);
                        } else 
                        {
                            logDebug("Error consuming consuming token: " + token);
                        }	                        
    				}catch ( RemoteException e)
    				{
                        logDebug("Error consuming consuming RemoteException token: " + token);
    					e.printStackTrace();
    				}
    			}
    		}    		
    	}).start();
    }
    /**
     * Unbinds once and clears both the connection and mService, so a second call does nothing and
     * later billing calls return early.
     */
    public void dispose() 
    {
        logDebug("Disposing.");
        if (mServiceConn != null) 
        {
            logDebug("Unbinding from service.");
            if (mContext != null) mContext.unbindService(mServiceConn);
            mServiceConn = null;
            mService = null;
        }
    }


}
