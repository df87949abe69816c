/*
 * Keeps one shared in-memory LRU cache of bitmaps and moves bitmaps between that cache, image
 * files and app resources. The cache limit is one sixth of the maximum heap, counted in KB.
 * saveBitmapSD hashes a name with Util.Md5, writes a PNG under Constants.path + "/lejiong/", and
 * caches the bitmap under the same hash. getBitmap hashes a URL the same way and either returns
 * the cached bitmap or decodes the file at a reduced size and caches it. The other helpers encode
 * bitmaps as JPEG bytes, lowering the quality to meet a size limit, and decode resources at a
 * requested size, cached by resource id.
 */
package com.velvanix.lejiong.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.bumptech.glide.util.LruCache;
import com.velvanix.lejiong.Constants;
import com.velvanix.lejiong.MyApplication;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 
 * @desc  图片处理工具
 *
 */

public class BitmapUtil {
	
	/**
	 * Keys are MD5 names for file images and decimal resource ids for resource images; entry sizes
	 * are counted in KB so they match the limit.
	 */
	public LruCache<String, Bitmap> mMemoryCache;
	
	
	/**
	 * volatile so that a thread reading a non-null value outside the lock sees a fully constructed
	 * instance.
	 */
	public static volatile BitmapUtil bitmapUtil;

	public static BitmapUtil getinstance() {
		if (bitmapUtil == null) {
			synchronized (MyConfig.class) {
				// Checked again inside the lock so that two threads that both saw null do not each
				// create an instance.
				if (bitmapUtil == null) {
					bitmapUtil = new BitmapUtil();
				}
			}
		}
		return bitmapUtil;
	}

	private BitmapUtil() {
		if (mMemoryCache == null) {
			// maxMemory is in bytes and is turned into KB; for a 256 MB heap this gives 262144 KB,
			// so cacheSize is 43690 KB.
			final int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);

			final int cacheSize = maxMemory / 6;

			mMemoryCache = new LruCache<String, Bitmap>(cacheSize) {
				@Override
				protected int getSize(Bitmap value) {
					// Reports each bitmap's size in KB, the same unit as cacheSize; a null value
					// counts as 1 KB.
					return value == null ? 1 : value.getByteCount() / 1024;
				}
			};
		}

	}
	


	
	
	/**
	 * 存Bitmap到sd
	 * @param picName
	 * @param bitmap
	 */
	public void saveBitmapSD(String picName,Bitmap bitmap) {
		try {
			// Hashing makes the file name and cache key match what getBitmap computes from the
			// same string; if Md5 throws, picName keeps its original value and is replaced by a
			// timestamp only when that value is null or empty.
			picName = Util.Md5(picName);
		} catch (Exception e) {
			e.printStackTrace();
			if (picName == null || picName.equals("")) {
				picName = "" + System.currentTimeMillis();
			}
		}
		File f = new File(Constants.path + "/lejiong/" + picName);
		// Creates the lejiong directory if it does not exist, before the file is opened.
		f.getParentFile().mkdirs();
		FileOutputStream out = null;
		
			try {
				out = new FileOutputStream(f);
				
					//存sd时压缩
					bitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
				
				
				out.flush();

			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (out != null) {
					try {
						out.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			// Runs even when writing the file failed, so the bitmap can be cached although no file
			// exists.
			save(picName, bitmap);
		}
	
	
	/**
	 * 存入缓存
	 * @param resId
	 * @param bitmap
	 */
	public void save(String resId,Bitmap bitmap) {
		LogUtils.debug("onResourceReady","存在缓存中="+ resId);
		// Stores the bitmap only when there is no usable entry (absent, null or recycled), so a
		// live bitmap already under this key is kept.
		if (!mMemoryCache.contains(resId + "") || mMemoryCache.get(resId + "") == null
				|| mMemoryCache.get(resId + "").isRecycled())
			
			
			mMemoryCache.put(resId, bitmap);
		
	}
	
	public Bitmap getBitmap(String url){

	     LogUtils.debug("onResourceReady","getBitmapurl="+ url);
		String picName = url;
		try {
			picName = Util.Md5(url);
		} catch (Exception e) {
			e.printStackTrace();
			if (picName == null || picName.equals("")) {
				picName = "" + System.currentTimeMillis();
			}
		}
		
		// A cache hit requires an entry that is present, non-null and not recycled; anything else
		// falls through to decoding the file.
		if (mMemoryCache.contains(picName + "") && mMemoryCache.get(picName + "") != null
				&& !mMemoryCache.get(picName + "").isRecycled()) {
			LogUtils.debug("onResourceReady",mMemoryCache.get(picName + "").getByteCount() + "---" + picName + "--" + "缓存中取");
			
			return mMemoryCache.get(picName + "");
			
		}else{
			// A missing or unreadable file throws inside this block and the method returns null;
			// the returned bitmap comes from a second decode of the file, so it is a different
			// object from the one placed in the cache.
			try {
				//修改尺寸缓冲 sd取不影响内存占用
				Bitmap revitionImageSize = revitionImageSize(Constants.path + "/lejiong/" + picName);
				
				//临时放入缓存
				save(picName, revitionImageSize);
				
				return revitionImageSize(Constants.path + "/lejiong/" + picName);
				
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}
			
	}
	
	
	/**
	 * Reads only the image bounds first, then finds the smallest shift i that brings both sides to
	 * 1000 or less. For i above 3 it samples by 2^(i-2) instead of 2^i. Example: 9000x6000 gives
	 * i=4 (9000>>3 is 1125, 9000>>4 is 562), so inSampleSize is 4 and the result is about
	 * 2250x1500.
	 */
	public static Bitmap revitionPathImageSize(String path) throws IOException {
		BufferedInputStream in = new BufferedInputStream(new FileInputStream(new File(path)));
		
		in.available();
		BitmapFactory.Options op = new BitmapFactory.Options();
		op.inJustDecodeBounds = true;
		Bitmap bitmap = BitmapFactory.decodeStream(in, null, op);
		in.close();

		//宽高是否大于1000
		
		int i = 0;
		while (true) {
			if ((op.outWidth >> i <= 1000 && (op.outHeight >> i <= 1000))) {
				break;
			}
				
			i++;
		}
		
		in = new BufferedInputStream(new FileInputStream(new File(path)));
		if (i>3) {
			op.inSampleSize = (int) Math.pow(2.0, i-2);
		} else {
			op.inSampleSize = (int) Math.pow(2.0, i);
		}

		op.inJustDecodeBounds = false;
		bitmap = BitmapFactory.decodeStream(in, null, op);
		in.close();
		
		LogUtils.debug("onResourceReady",op.inSampleSize + "--" + "sd中取" + bitmap.getByteCount());
		return bitmap;
	}
	
	
	/**
	 * Same bounds pass as revitionPathImageSize, but it always samples by 2^i, so each side ends
	 * up at about 1000 pixels or less. Example: 2500x1800 gives i=2 (2500>>1 is 1250, 2500>>2 is
	 * 625), so inSampleSize is 4 and the result is 625x450.
	 */
	public static Bitmap revitionImageSize(String path) throws IOException {
		BufferedInputStream in = new BufferedInputStream(new FileInputStream(new File(path)));
		
		
		
		
		in.available();
		BitmapFactory.Options op = new BitmapFactory.Options();
		op.inJustDecodeBounds = true;
		Bitmap bitmap = BitmapFactory.decodeStream(in, null, op);
		in.close();

		//宽高是否大于1000
		
		int i = 0;
		while (true) {
			if ((op.outWidth >> i <= 1000 && (op.outHeight >> i <= 1000))) {
				break;
			}
				
			i++;
		}
		
		in = new BufferedInputStream(new FileInputStream(new File(path)));
		op.inSampleSize = (int) Math.pow(2.0, i);
		

		op.inJustDecodeBounds = false;
		bitmap = BitmapFactory.decodeStream(in, null, op);
		in.close();
		
		LogUtils.debug("onResourceReady",op.inSampleSize + "--" + "sd中取" + bitmap.getByteCount());
		return bitmap;
	}
	
	
	
	
	
	

	/**
	 * 保存图片
	 * 
	 * @param file
	 *            保存的图片名称
	 * @param bit
	 *            图片位图
	 * @param isCompress
	 *            是否压缩
	 * @param kb
	 *            要压缩的大小(单位KB)
	 */
	public void savePhoto(File file, Bitmap bit, boolean isCompress, int kb) {
		// Creates missing parent directories and writes either the size-limited JPEG or the
		// full-quality JPEG. Errors are only printed, and the stream is closed in finally on every
		// path.
		FileOutputStream fo = null;
		try {
			 file.getParentFile().mkdirs();
			 fo = new FileOutputStream(file);
			 if (isCompress) {// 是否压缩
			 fo.write(compressBitmap(bit, kb));
			 } else {
			 fo.write(getBitmapByte(bit));
			 }
			 fo.flush();

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (fo != null) {
				try {
					fo.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 图片转成字节
	 * 
	 * @return
	 */
	public byte[] getBitmapByte(Bitmap bitmap) {
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		// Encodes as JPEG at quality 100; any alpha channel is lost.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
		try {
			outStream.flush();
			outStream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// ByteArrayOutputStream keeps its data after close, so toByteArray still returns the
		// encoded bytes.
		return outStream.toByteArray();
	}

	/**
	 * 图片按质量压缩方法
	 * 
	 * @param bitmap
	 *            （根据Bitmap图片压缩）
	 * @return
	 */
	public byte[] compressBitmap(Bitmap bitmap, float kb) {
		if (bitmap != null) {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			// Starts at quality 100 and re-encodes one step lower each pass until the output is at
			// most kb kilobytes. When quality reaches 0 the loop stops without re-encoding, so the
			// bytes from quality 1 are returned even if still too large. A null bitmap gives null.
			int options = 100;// 图片质量压缩比例
			bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);
			while (baos.toByteArray().length / 1024.0f > kb) {
				options -= 1;
				if(options <= 0){
					break;}
				baos.reset();
				
				bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);
				System.out.println("------质量--------"+(baos.toByteArray().length / 1024.0f));
			}
			return baos.toByteArray();
		}
		return null;
	}
	
	
	
	
	


	/**
	 * Returns 1 when both sides fit; otherwise it returns the smaller of the two rounded ratios,
	 * so the side nearer its target decides. Example: 4000x3000 with a 1000x1000 target gives a
	 * height ratio of 3 and a width ratio of 4, so the result is 3.
	 */
	public int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
		// 原始图片的宽高
		final int height = options.outHeight;
		final int width = options.outWidth;
		
		int inSampleSize = 1;

		if (height > reqHeight || width > reqWidth) {

			// 计算出实际宽高和目标宽高的比率

			final int heightRatio = Math.round((float) height / (float) reqHeight);
			final int widthRatio =Math.round((float) width / (float) reqWidth);
			inSampleSize = heightRatio<widthRatio?heightRatio:widthRatio;
			
		}
		return inSampleSize;
	}
	
	
	/**
	 * A cached bitmap is returned whatever size is requested, so later calls with other dimensions
	 * get the size from the first decode.
	 */
	public Bitmap decodeSampledBitmapFromResource(int id, int reqWidth, int reqHeight) {

		Bitmap bitmap = null;

		if (mMemoryCache.contains(id + "") && mMemoryCache.get(id + "") != null
				&& !mMemoryCache.get(id + "").isRecycled()) {
			bitmap = mMemoryCache.get(id + "");

		} else {

			// 第一次解析将inJustDecodeBounds设置为true,来获取图片大小

			final BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			// With inJustDecodeBounds set, this call only fills outWidth and outHeight in options;
			// no pixels are allocated.
			BitmapFactory.decodeResource(MyApplication.myApplication.getResources(), id, options);

			// 调用上面定义的方法计算inSampleSize
			options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);

			// 使用获取到的inSampleSize值再次解析图片
			options.inJustDecodeBounds = false;
			bitmap = BitmapFactory.decodeResource(MyApplication.myApplication.getResources(), id, options);
			// Put without the usability check used in save, so it replaces any existing entry for
			// this id.
			mMemoryCache.put(id + "", bitmap);
		}

		return bitmap;
	}

}
