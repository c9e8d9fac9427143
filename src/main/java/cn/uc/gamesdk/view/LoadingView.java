package cn.uc.gamesdk.view;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.netease.DFW.wdj.R;

/**
 * 业务SDK初始化期间盖在游戏界面上的加载提示
 */
public class LoadingView {

	private View view;

	public void show(final Activity activity) {
		view = activity.getLayoutInflater().inflate(R.layout.loading_view, null);
		activity.addContentView(view, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public void dismiss() {
		if (null != view && view.getParent() instanceof ViewGroup) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		view = null;
	}
}
