/*
 * Compresses and decompresses data with GZIP and masks bytes with XOR. gZip and unGZip pass
 * in-memory arrays through java.util.zip streams, logging failures and returning null instead of
 * throwing. compressFile streams a file on disk into a sibling .gz file. The class keeps no state,
 * so its methods can be called in any order.
 */
package com.iflytek.common.util;

import android.os.Build;

import com.iflytek.common.util.log.Logging;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class DataUtil
{
	private static final String TAG = "DataUtil";
	
	/**
	 * Chunk size gZip uses when copying input into the compressor.
	 */
	private static final int DEFAULT_BUFFER_SIZE = 1024 * 8;

	/**
	 * 压缩
	 * 
	 * @param data
	 *            byte[]
	 * @return byte[]
	 */
	public static byte[] gZip(byte[] data)
	{
		ByteArrayInputStream inputStream = null;
		ByteArrayOutputStream outputStream = null;
		GZIPOutputStream gStream = null;

		byte[] ouptResult = null;
		try
		{
			inputStream = new ByteArrayInputStream(data);
			outputStream = new ByteArrayOutputStream();
			gStream = new GZIPOutputStream(outputStream);

			byte[] buffer = new byte[DEFAULT_BUFFER_SIZE];

			int bytesRead = -1;
			while ((bytesRead = inputStream.read(buffer)) != -1)
			{
				gStream.write(buffer, 0, bytesRead);
			}

			// finish writes the remaining deflated data and the GZIP trailer into outputStream;
			// without it, toByteArray would return an incomplete stream. The extra flush is
			// skipped only at SDK level 19 (KITKAT). A non-numeric Build.VERSION.SDK throws
			// NumberFormatException, which is caught, so null is returned.
			gStream.finish();

			if (Integer.parseInt(Build.VERSION.SDK) != Build.VERSION_CODES.KITKAT)
			{
				gStream.flush();
			}

			ouptResult = outputStream.toByteArray();
		}
		catch (IOException e)
		{
		    Logging.e(TAG, "gZip() error!", e);
		}
		catch (NumberFormatException e)
		{
		    Logging.e(TAG, "gZip() error!", e);
		}
		finally
		{
			if (gStream != null)
			{
				try
				{
					gStream.close();
					gStream = null;
				}
				catch (IOException e)
				{
				}
			}

			if (outputStream != null)
			{
				try
				{
					outputStream.flush();
					outputStream.close();
					outputStream = null;
				}
				catch (IOException e)
				{
				}
			}

			if (inputStream != null)
			{
				try
				{
					inputStream.close();
					inputStream = null;
				}
				catch (IOException e)
				{
				}
			}
		}

		return ouptResult;
	}

	/**
	 * 解压缩
	 * 
	 * @param data
	 *            byte[]
	 * @return byte[]
	 */
	public static byte[] unGZip(byte[] data)
	{
		// Copies the decompressed output in 1024-byte chunks into a growing buffer, so its size
		// need not be known in advance. Corrupt or non-GZIP input raises IOException, which is
		// logged, and null is returned.
		byte outData[] = new byte[1024];

		byte[] strDataByte = null;

		ByteArrayInputStream tInStream = null;
		GZIPInputStream tGzipInputStream = null;
		DataInputStream tDataInputStream = null;

		try
		{
			tInStream = new ByteArrayInputStream(data);
			tGzipInputStream = new GZIPInputStream(tInStream);
			tDataInputStream = new DataInputStream(tGzipInputStream);

			ByteArrayOutputStream tOutStream = new ByteArrayOutputStream();
			int bytesRead;

			// 每次最多读取1024字节，直到流结束
			while ((bytesRead = tDataInputStream.read(outData, 0, outData.length)) != -1)
			{
				tOutStream.write(outData, 0, bytesRead);
			}

			strDataByte = tOutStream.toByteArray();
		}
		catch (IOException e)
		{
		    Logging.e(TAG, "unGZip() error!", e);
		}
		finally
		{
			if (tDataInputStream != null)
			{
				try
				{
					tDataInputStream.close();
					tDataInputStream = null;
				}
				catch (IOException e)
				{
				}
			}

			if (tInStream != null)
			{
				try
				{
					tInStream.close();
					tInStream = null;
				}
				catch (IOException e)
				{
				}
			}

			if (tGzipInputStream != null)
			{
				try
				{
					tGzipInputStream.close();
					tGzipInputStream = null;
				}
				catch (IOException e)
				{
				}
			}
		}

		return strDataByte;
	}

	/**
	 * 异或的加密
	 * 
	 * @param data
	 *            byte[] 加密数据
	 * @param key
	 *            byte[] 加密密钥
	 * @return byte[] 加密后数据
	 */
	public static final byte[] encrypt(byte[] data, byte[] key)
	{
		// XORs only the first key.length bytes, in place, and returns the same array: data {1, 2,
		// 3} with key {3} becomes {2, 2, 3}, and applying the key again restores it. A null or
		// empty key, or one longer than data, returns null and leaves data unchanged.
		if (key == null || key.length == 0 || key.length > data.length)
		{
			return null;
		}

		for (int i = 0; i < key.length; ++i)
		{
			data[i] = (byte) (data[i] ^ key[i]);
		}
		return data;
	}

	/**
	 * 把指定文件根据gzip压缩算法生成压缩文件，压缩文件跟原文件同名，后缀名为".gz"
	 * @param srcFileName 文件全名
	 * @return 压缩生成的文件，失败时返回null
	 */
	public static File compressFile(String srcFileName) 
	{ 
		//压缩生成的文件
		File gzFile = new File(srcFileName + ".gz");
		
		FileInputStream fis = null;
		
		FileOutputStream fos = null;

		GZIPOutputStream gzOut = null;
		try 
		{ 
			// The output path is the source path plus ".gz", so "a.log" becomes "a.log.gz";
			// FileOutputStream replaces any file already there.
			fis = new FileInputStream(srcFileName); 

			fos = new FileOutputStream(gzFile);

			gzOut = new GZIPOutputStream(fos); 

			byte[] bData = new byte[1024]; 

			int iReaded = -1;   

			while ((iReaded = fis.read(bData, 0, bData.length)) != -1) 
			{ 
				gzOut.write(bData, 0, iReaded); 
			} 

		} 
		catch (FileNotFoundException e) 
		{ 
			Logging.e(TAG, "", e);
			gzFile = null;
		} 
		catch (IOException e) 
		{
			Logging.e(TAG, "", e);
			gzFile = null;
		} 
		finally
		{
			if (fis != null) 
			{ 
				try 
				{ 
					fis.close(); 
				} 
				catch (IOException e) 
				{ 
					Logging.e(TAG, "", e);
				} 
			} 

			// Closing the GZIP stream writes its trailer and also closes fos, so fos is closed
			// directly only when the GZIP stream was never created. A failure at this close also
			// nulls the result, because the trailer may be missing.
			if (gzOut!= null) 
			{ 
				try 
				{ 
					gzOut.close(); 
				} 
				catch (IOException e) 
				{ 
					Logging.e(TAG, "", e);
					gzFile = null;
				} 
			}
			else if (fos != null)
			{
				try
				{
					fos.close();
				}
				catch (IOException e)
				{
				}
			}
		} 
		return gzFile;
	}
}
