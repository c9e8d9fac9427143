package cn.uc.gamesdk.param;

import java.util.HashMap;

/**
 * SDK调用的附加参数
 */
public class SDKParams extends HashMap<String, Object> {

	private static final long serialVersionUID = 1L;

	public SDKParams() {
		super();
	}

	/**
	 * 复制参数，sdkParams可以为空
	 */
	public SDKParams(final SDKParams sdkParams) {
		super();
		if (null != sdkParams) {
			putAll(sdkParams);
		}
	}

	/**
	 * 读取参数，没有该参数或类型不符时返回默认值
	 */
	@SuppressWarnings("unchecked")
	public <T> T get(final String key, final T defaultValue) {
		Object value = get(key);
		if (null == value || (null != defaultValue && !defaultValue.getClass().isInstance(value))) {
			return defaultValue;
		}
		return (T) value;
	}
}
