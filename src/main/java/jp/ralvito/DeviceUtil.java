/*
 * Produces a per-device identifier and keeps it in a properties file on external storage.
 * getDeviceUUID returns the stored "auth" value when there is one. Otherwise it takes
 * getDeviceId's result and writes it back to the file. That result is an MD5 hex digest of the
 * telephony device id or, when that id is unusable or anything throws, a random UUID without
 * dashes.
 */
package jp.ralvito;

import android.content.Context;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.util.Properties;
import java.util.UUID;

public class DeviceUtil
{

	public static String getDeviceId( Context context )
	{
		String strDeviceId = null;
		try {
			final TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			final String tmDevice = tm.getDeviceId();
			boolean  hasDeviceid = false;
			if( tmDevice != null && !tmDevice.isEmpty() )
			{
				try
				{
					// An id that parses as the int zero, such as "0", counts as missing; one that
					// fails to parse, including a digit string beyond int range, counts as real.
					if( Integer.parseInt(tmDevice)==0 )
						hasDeviceid = false;
					else
						hasDeviceid = true;
				}catch( Exception ex )
				{
					hasDeviceid = true;					
				}
			}
				
			if( hasDeviceid )
			{
				MessageDigest mdEnc = MessageDigest.getInstance( "MD5" );
				mdEnc.update(tmDevice.getBytes("UTF-8"));
				final byte[] md5Data = mdEnc.digest();
				StringBuffer ret  = new StringBuffer();
				for (int i = 0; i < md5Data.length; i++)
				{
					// Pads single hex digits with a zero, e.g. byte 0x0a gives "0a", so the 16
					// digest bytes always give 32 characters.
					if (Integer.toHexString(0xFF & md5Data[i]).length() == 1)
					{
						 ret.append("0").append(Integer.toHexString(0xFF & md5Data[i])); 
					}else
					{
						ret.append(Integer.toHexString(0xFF & md5Data[i]));
					}
				}
				strDeviceId = ret.toString();
			}
		}catch ( Exception ex )
		{
			
		}	 
		
		if( strDeviceId == null )
		{
			// no usable device id: fall back to a random UUID without dashes
			strDeviceId = generateUUID().replaceAll("-", "");
		}
		    
		return strDeviceId;
	}
	
	public static String generateUUID()
	{
		UUID uuid = UUID.randomUUID();
		return uuid.toString();
	}
	
	public static String getDeviceUUID( Context context )
	{
		String uuid = "";
		String dir = Environment.getExternalStorageDirectory() + "/himecolle/";
		String uuid_file = dir + "sys.dat";		
		File path = new File( uuid_file );
		if( path.exists() )
		{
			Properties uuidProp = new Properties();
			try 
			{
				uuidProp.load(new FileInputStream(path));
				uuid = uuidProp.getProperty("auth",null);
			} catch (IOException ex1) {
			}
			
			// An empty or absent "auth" entry falls through to generate a new id and overwrite the
			// file.
			if( uuid != null && !"".equals(uuid))
			{
				Log.w("getDeviceUUID uuid:", uuid);
				return uuid;
			}
		}
		else
		{
			// mkdir creates only the last directory level, not missing parents.
			File dirFile = new File( dir );
			if( !dirFile.exists() )
				dirFile.mkdir();
			
			Properties uuidProp = new Properties();
			uuidProp.setProperty("auth", "");
			try {
				uuidProp.store(new FileOutputStream(path), "account info, do not modify.");
			} catch (IOException ex) {
			}
		}
		String auth= DeviceUtil.getDeviceId(context) ;
		Properties uuidProp = new Properties();
		uuidProp.setProperty("auth", auth);
		try {
			uuidProp.store(new FileOutputStream(path), "account info, do not modify.");
		} catch (IOException ex) {
		}		
		Log.w("#WWW# getAuthID",auth);
		return auth;
	}
}
