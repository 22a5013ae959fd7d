/*
 * Static helpers shared across the app: they filter menu permissions, read screen size, app
 * version and device details, check ID-number and URL text by regex, format timestamps, render QR
 * bitmaps, and tear down a session. None of the methods keep state between calls. The logout path
 * works through shared preferences, the push service and the application's activity list:
 * clearLocalData blanks stored user data, including the same seven uuid keys that getQXList
 * filters on plus four more, and finishAllActivity closes every tracked screen except
 * LoginActivity instances.
 */
package com.elreza.zmkmwy.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import cn.jpush.android.api.JPushInterface;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.elreza.zmkmwy.activity.LoginActivity;
import com.elreza.zmkmwy.application.ZMKMWYApplication;
import com.elreza.zmkmwy.model.MenuAuthorities;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CommonUtils {
	
	/**
	 * Builds a new list holding only the entries whose uuid equals one of seven fixed uuids,
	 * keeping input order and duplicates; the input list is not changed, and an entry with a null
	 * uuid throws NullPointerException.
	 */
	public static LinkedList<MenuAuthorities> getQXList(LinkedList<MenuAuthorities> authorities){
		LinkedList<MenuAuthorities> list = new LinkedList<>();
		for (MenuAuthorities menuAuthorities : authorities) {
			String uuid = menuAuthorities.getUuid();
			if (uuid.equals("e4e5d0f0-1cbb-488a-8f4d-25f274a97ef0")
					|| uuid.equals("751b714f-410d-4ae4-8021-7bf967b66dd7")
					|| uuid.equals("72919b10-d5c6-4c28-817e-e053c9fe3335")
					|| uuid.equals("3c66cea2-ea34-4531-b807-ece87446e655")
					|| uuid.equals("0877b406-34cf-4c76-9323-4f7f690d5c70")
					|| uuid.equals("529a2a72-fbf5-4e4a-9ad7-ef22612267bd")
					|| uuid.equals("e7e02d88-8acf-4246-ae62-51e9da0439ec")) {
				list.add(menuAuthorities);
			}
		}
		return list;
	}

	public static int getScreenWidth(Context context) {
		DisplayMetrics dm = new DisplayMetrics();
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		// Fills dm from the default display, so the width and height are that display's pixel
		// metrics, not the size of any single view.
		wm.getDefaultDisplay().getMetrics(dm);
		return dm.widthPixels;
	}

	public static int getScreenHeight(Context context) {
		DisplayMetrics dm = new DisplayMetrics();
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(dm);
		return dm.heightPixels;
	}

	/**
	 * Accepts two digit layouts, anchored at both ends. The first has 18 characters: six digits
	 * not starting with 0, a four-digit year starting 18, 19 or 20, a month 01 to 12, a day, three
	 * digits, and a final digit or X/x. The second has 15 digits and a two-digit year. The day
	 * part allows 01 to 29 (skipping 10 and 20), plus 10, 20, 30 and 31, so 00 never matches.
	 */
	public static boolean idIsCorrect(String id) {
		return Pattern
				.matches(
						"(^[1-9]\\d{5}(18|19|20)\\d{2}((0[1-9])|(10|11|12))(([0-2][1-9])|10|20|30|31)\\d{3}[0-9Xx]$)|(^[1-9]\\d{5}\\d{2}((0[1-9])|(10|11|12))(([0-2][1-9])|10|20|30|31)\\d{3}$)",
						id);
	}

	public static String getHttpUrl(String str) {
		String url = "";
		Pattern p = Pattern.compile("http://[\\w\\.\\-/:?=]+");
		Matcher m = p.matcher(str);
		StringBuffer urlStr = new StringBuffer();
		while (m.find()) {
			urlStr.append(m.group());
			urlStr.append("\r\n");
		}
		// trim drops the CRLF that follows the last match.
		url = urlStr.toString().trim();
		return url;
	}

	/**
	 * Returns the label "版本号: " followed by the installed versionName; if the package lookup
	 * fails, the label is returned on its own.
	 */
	public static String getVersionName(Context context) {
		String versionName = "版本号: ";
		PackageManager packageManager = context.getPackageManager();
		try {
			PackageInfo packageInfo = packageManager.getPackageInfo(
					context.getPackageName(), 0);
			versionName = "版本号: " + packageInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionName;
	}
	
	/**
	 * Encodes str as a 200x200 QR code with a one-module margin; any exception, including
	 * WriterException, is swallowed and null is returned.
	 */
	public static Bitmap Create2DCode(String str, Context context)
			throws WriterException {
		try {
			// 生成二维矩阵,编码时指定大小
			Hashtable<EncodeHintType, Object> hints = new Hashtable<EncodeHintType, Object>();
			hints.put(EncodeHintType.MARGIN, 1);// 二维码边距
			BitMatrix matrix = new MultiFormatWriter().encode(str,
					BarcodeFormat.QR_CODE, 200, 200, hints);
			int width = matrix.getWidth();
			int height = matrix.getHeight();
			// 二维矩阵转为一维像素数组,也就是一直横着排了
			int[] pixels = new int[width * height];

			for (int y = 0; y < height; y++) {
				for (int x = 0; x < width; x++) {
					if (matrix.get(x, y)) {
						// Row-major index: with width 200, module (3, 2) lands at 2*200+3 = 403.
						pixels[y * width + x] = 0xff000000;
					}

				}
			}

			Bitmap bitmap = Bitmap.createBitmap(width, height,
					Bitmap.Config.ARGB_8888);
			bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
			return bitmap;
		} catch (Exception e) {
		}
		return null;
	}

	/**
	 * This and the following formatters build a fresh SimpleDateFormat on each call, using the
	 * default time zone and locale; a null argument throws NullPointerException when it is unboxed
	 * for new Date.
	 */
	public static String getDateStr(Long data) {
		// 定义一个SimpleDateFormat类，输出想要的时间格式
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Date date = new Date(data);
		String time = sdf.format(date);
		return time;
	}
	
	public static String getShortDateStr(Long data) {
		// 定义一个SimpleDateFormat类，输出想要的时间格式
		SimpleDateFormat sdf = new SimpleDateFormat("yy-MM-dd");
		Date date = new Date(data);
		String time = sdf.format(date);
		return time;
	}

	public static String getTimeStr(Long data) {
		// 定义一个SimpleDateFormat类，输出想要的时间格式
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
		Date date = new Date(data);
		String time = sdf.format(date);
		return time;
	}

	public static String getDateTimeSecondStr(Long data) {
		// 定义一个SimpleDateFormat类，输出想要的时间格式
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date date = new Date(data);
		String time = sdf.format(date);
		return time;
	}

	public static String getDateTimeStr(Long data) {
		// 定义一个SimpleDateFormat类，输出想要的时间格式
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		Date date = new Date(data);
		String time = sdf.format(date);
		return time;
	}
	
	public static String getDeviceName(Context context) {
		String brand = Build.BRAND;
		String model = Build.MODEL;
		String deviceName = brand + " " + model;
		try {
			// URL-encoding turns the space into "+", so brand "Acme" and model "X1" become
			// "Acme+X1".
			deviceName = URLEncoder.encode(deviceName, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return deviceName;
	}

	/**
	 * Returns the literal string "null" rather than a null reference when the lookup throws or
	 * yields an empty id, so callers always get a non-null value.
	 */
	public static String getDeviceId(Context context) {
		TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context
				.TELEPHONY_SERVICE);
		String deviceId = null;
		try {
			deviceId = telephonyManager.getDeviceId();
		} catch(Exception e) {
			e.printStackTrace();
			deviceId = "null";
		}
		if (TextUtils.isEmpty(deviceId)) {
			deviceId = "null";
		}
		return deviceId;
	}

	/**
	 * Resets the user, menu and service-menu preferences to null, blanks the token, the uuid-keyed
	 * entries and the security fields, and sets both sort keys to "0".
	 */
	public static void clearLocalData(Context context) {
		SharedPreferencesUtils.setUserSharedPreferences(null, context);
		SharedPreferencesUtils.setMenuSharedPrefernces(null, context);
		SharedPreferencesUtils.setServiceMenuSharedPrefernces(null, context);
		SharedPreferencesUtils.setSharedPreferences("authtoken", "", context);
		SharedPreferencesUtils.setSharedPreferences("0877b406-34cf-4c76-9323-4f7f690d5c70", "", context);
		SharedPreferencesUtils.setSharedPreferences("72919b10-d5c6-4c28-817e-e053c9fe3335", "", context);
		SharedPreferencesUtils.setSharedPreferences("751b714f-410d-4ae4-8021-7bf967b66dd7", "", context);
		SharedPreferencesUtils.setSharedPreferences("e4e5d0f0-1cbb-488a-8f4d-25f274a97ef0", "", context);
		SharedPreferencesUtils.setSharedPreferences("529a2a72-fbf5-4e4a-9ad7-ef22612267bd", "", context);
		SharedPreferencesUtils.setSharedPreferences("3c66cea2-ea34-4531-b807-ece87446e655", "", context);
		SharedPreferencesUtils.setSharedPreferences("2038f986-e57d-4262-93d0-69e81bf4e393", "", context);
		SharedPreferencesUtils.setSharedPreferences("4f075f4d-937d-474f-868f-6f795f8fcaed", "", context);
		SharedPreferencesUtils.setSharedPreferences("b7c9ad56-8e30-45a0-8b1c-e9080dccb0ad", "", context);
		SharedPreferencesUtils.setSharedPreferences("1038f986-e57d-4262-93d0-69e81bf4e42y", "", context);
		SharedPreferencesUtils.setSharedPreferences("e7e02d88-8acf-4246-ae62-51e9da0439ec", "", context);

		SharedPreferencesUtils.setSharedPreferences("sel", "0", context);// 主页服务各种排列
		SharedPreferencesUtils.setSharedPreferences("authority_sel", "0", context);// 权限排列
		SharedPreferencesUtils.setSharedPreferences("isIn", "", context);// 是否在物业公司内
		SharedPreferencesUtils.setSharedPreferences("community", "", context);// 默认小区
		SharedPreferencesUtils.setSharedPreferences("usersafeinfo_islocked", "", context);// 是否锁定
		SharedPreferencesUtils.setSharedPreferences("usersafeinfo_lastdevice", "",
				context);// 上次设备名
		SharedPreferencesUtils.setSharedPreferences("usersafeinfo_lasttime", "", context);// 上次下线时间
		SharedPreferencesUtils.setSharedPreferences("usersafeinfo_uuid", "", context);// useruuid
		SharedPreferencesUtils.setSharedPreferences("password", "", context);// 登陆密码
		SharedPreferencesUtils.setSharedPreferences("issetpwdprotend", "", context);// 是否已设置安全保护及设备锁

		// Clears the indexed keys with suffixes 0 to 14, four keys per index, so 60 entries in
		// total; entries beyond index 14 are left untouched.
		for (int i = 0; i < 15; i++) {
			SharedPreferencesUtils.setSharedPreferences("pmName" + i, "", context);// 小区品牌名
			SharedPreferencesUtils.setSharedPreferences("communityUuid" + i, "", context);// 小区uuid
			SharedPreferencesUtils.setSharedPreferences("pmUuid" + i, "", context);// 品牌uuid
			SharedPreferencesUtils.setSharedPreferences("address" + i, "", context);// 地址

		}

		// An empty alias with a null callback unbinds this device from the previous user's push
		// alias.
		JPushInterface.setAlias(context, "", null);// 清除极光推送别名
	}

	/**
	 * Finishes every activity in the application's list except LoginActivity instances. An
	 * exception stops the loop silently, leaving the activities after it open.
	 */
	public static void finishAllActivity() {
		try {
			for (Activity activity : ZMKMWYApplication.getInstance().activitylist) {
				if (activity instanceof LoginActivity) {
					continue;
				}
				activity.finish();
			}
		} catch (Exception e) {
		}
	}
}
