/*
 * Provides the loader singleton and the asset handling the concrete loader needs: reading a
 * product name from a properties file in assets, and copying a named library asset to a folder
 * after checking it against an MD5 listed in an asset manifest. Subclasses call loadProductConfig
 * before building paths from product, then extractLib, and implement createSdk.
 */
package cn.uc.gamesdk.loader;

import android.app.Application;
import android.content.res.AssetManager;

import cn.uc.gamesdk.ISdk;
import cn.uc.gamesdk.log.LogRecorderHolder;
import cn.uc.gamesdk.util.IoUtils;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.Properties;

public abstract class SdkLoader {

	private static final String TAG = SdkLoader.class.getSimpleName();

	/**
	 * 默认调试状态为关闭。
	 */
	private static final boolean DEBUG_ENABLED = false;

	private static final class Holder {
		/**
		 * The singleton is always a DexSdkLoader.
		 */
		public static final SdkLoader INSTANCE = new DexSdkLoader();
	}

	public static final SdkLoader getInstance() {
		return Holder.INSTANCE;
	}

	private static final String PRODUCT_KEY = "product";
	private static final String ASSET_LIST_NAME = "list";
	private static final String CONFIG_PATH = "ucgamesdk/config/sdk_info.txt";

	protected static final String EMPTY_PREFIX = "";
	protected String product;

	protected SdkLoader() {
	}

	/**
	 * 从Assets读取产品名称
	 * 
	 * @param application
	 */
	protected void loadProductConfig(final Application application) {
		// product falls back to EMPTY_PREFIX when the config asset is missing or unreadable or has
		// no non-empty product key; any Throwable is swallowed.
		String ret = EMPTY_PREFIX;
		InputStream stream = null;
		try {
			Properties properties = new Properties();
			stream = application.getAssets().open(CONFIG_PATH);
			if (null != stream) {
				properties.load(stream);
				String product = properties.getProperty(PRODUCT_KEY);
				if (null != product && !product.isEmpty()) {
					ret = product;
				}
			}
		} catch (Throwable e) {
			e.printStackTrace();
		} finally {
			IoUtils.release(stream);
		}
		product = ret;
	}

	protected String getLibDir() {
		return "lib";
	}

	/**
	 * Returns false if the manifest is unreadable or has no entry for name; true if the existing
	 * file already matches the manifest MD5; otherwise it copies the asset again.
	 */
	protected final boolean extractLib(final AssetManager assetsManager,
			final String libsFolder, final String libFolder,
			final String name) {
		// 清单与库文件都从getLibDir()目录读取
		String assetFolder = getLibDir();
		// The manifest is a properties file mapping each file name to its expected MD5.
		Properties proLibs = new Properties();
		InputStream libsInput = null;
		String libsFile = assetFolder + File.separator + ASSET_LIST_NAME;
		try {
			libsInput = assetsManager.open(libsFile);
			proLibs.load(libsInput);
		} catch (IOException e) {
			return false;
		} finally {
			closeQuietly(libsInput);
		}
		String defMd5 = proLibs.getProperty(name);
		if (null == defMd5 || EMPTY_PREFIX.equals(defMd5)) {
			return false;
		}
		String libName = libFolder + File.separator + name;
		File saveFile = new File(libName);
		if (saveFile.exists()) {
			String dataMd5 = fileMd5(saveFile);
			// toHex gives lower-case hex and equals is case-sensitive, so manifest values must be
			// lower-case to match.
			if (null != dataMd5 && dataMd5.equals(defMd5)) {
				return true;
			}
			// A mismatch, or a file fileMd5 cannot read (null), is deleted so the copy below
			// starts from an empty file.
			saveFile.delete();
		}
		File folder = new File(libFolder);
		if (!folder.exists()) {
			folder.mkdirs();
		}
		String assetFileName = assetFolder + File.separator + name;
		InputStream input = null;
		FileOutputStream output = null;
		try {
			input = assetsManager.open(assetFileName);
			output = new FileOutputStream(libName, false);
			byte[] buffer = new byte[1024];
			// Stops when read returns 0 or -1.
			for (int size = 0; (size = input.read(buffer)) > 0;) {
				output.write(buffer, 0, size);
			}
			return true;
		} catch (IOException e) {
			if (LogRecorderHolder.get() != null) {
				LogRecorderHolder.get().e(TAG, "release", "", e, 2);
			}
			// A failed copy can leave a partial file; its MD5 will not match on the next call, so
			// it is deleted and copied again.
			return false;
		} finally {
			closeQuietly(output);
			closeQuietly(input);
		}
	}

	private final void closeQuietly(final Closeable close) {
		if (null != close) {
			try {
				close.close();
			} catch (final IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Returns null when the path is not a regular file or when any read or digest error occurs.
	 */
	private final String fileMd5(final File file) {
		String ret = null;
		if (file.isFile()) {
			MessageDigest digest = null;
			FileInputStream input = null;
			byte[] buffer = new byte[1024];
			int len = 0;
			try {
				digest = MessageDigest.getInstance("MD5");
				input = new FileInputStream(file);
				while ((len = input.read(buffer, 0, 1024)) != -1) {
					digest.update(buffer, 0, len);
				}
				ret = toHex(digest.digest());
			} catch (Exception e) {
				// 读取失败时返回null
			} finally {
				if (null != input) {
					try {
						input.close();
					} catch (IOException e) {
					}
				}
			}
		}
		return ret;
	}

	/**
	 * Gives two lower-case hex characters per byte, so a 16-byte MD5 becomes 32 characters. For
	 * byte 0xA5 (-91), the int after promotion is 0xFFFFFFA5; >>>4 then &0xf leaves 0xa, giving
	 * 'a', and the low nibble gives '5', so the pair is "a5".
	 */
	private final String toHex(final byte[] md) {
		char hexDigits[] = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
				'a', 'b', 'c', 'd', 'e', 'f' };
		int j = md.length;
		char str[] = new char[j * 2];
		byte byte0;
		for (int i = 0; i < j; i++) {
			byte0 = md[i];
			str[2 * i] = hexDigits[byte0 >>> 4 & 0xf];
			str[i * 2 + 1] = hexDigits[byte0 & 0xf];
		}
		return new String(str);
	}

	/**
	 * Subclasses build or return the ISdk, or null if loading fails.
	 */
	public abstract ISdk createSdk(final Application application);
}
