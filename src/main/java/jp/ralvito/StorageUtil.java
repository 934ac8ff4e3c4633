/*
 * Finds a storage volume with room for a download and empties directories. getPathSpace2 checks
 * the volumes in order and returns the first one that fits, while removeDirFiles works depth-first
 * and leaves the root directory in place.
 */
package jp.ralvito;

import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class StorageUtil
{
	/**
	 * 返回第一个已挂载、可写且可用空间不少于 size 字节的存储卷路径；都不满足时返回 null
	 */
	public static String getPathSpace2( long size )
	{
		List<File> volumes = new ArrayList<File>();
		volumes.add( Environment.getExternalStorageDirectory() );
		String secondary = System.getenv( "SECONDARY_STORAGE" );
		if( !TextUtils.isEmpty( secondary ) )
		{
			// SECONDARY_STORAGE holds colon-separated paths, and they are checked after the
			// primary volume.
			for( String path : secondary.split( ":" ) )
				volumes.add( new File( path ) );
		}
		for( File volume : volumes )
		{
			if( volume != null
					&& Environment.MEDIA_MOUNTED.equals( Environment.getExternalStorageState( volume ) )
					&& volume.canWrite() && volume.getUsableSpace() >= size )
			{
				return volume.getAbsolutePath();
			}
		}
		return null;
	}

	/**
	 * 删除目录下的所有文件和子目录，目录本身保留
	 */
	public static void removeDirFiles( File dir )
	{
		File[] files = dir.listFiles();
		if( files == null )
			return;
		for( File file : files )
		{
			if( file.isDirectory() )
				removeDirFiles( file );
			// This runs after the recursive call, so a subdirectory is already empty, because
			// File.delete refuses a non-empty directory.
			file.delete();
		}
	}
}
