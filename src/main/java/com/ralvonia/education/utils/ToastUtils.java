package com.ralvonia.education.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * 描述: 显示Toast消息
 */
public class ToastUtils {
	private static Toast toast;

	/**
	 * 发送Toast消息
	 * @param context 上下文
	 * @param toastStr  消息内容
	 */
	public static void sendToast(Context context , String toastStr){
		// Cancelling the previous toast makes rapid calls replace the shown message instead of
		// queueing.
		if(toast != null)
			toast.cancel();
		toast = Toast.makeText(context.getApplicationContext(), toastStr, Toast.LENGTH_SHORT);
		toast.show();
	}
}
