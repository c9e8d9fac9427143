package cn.uc.gamesdk.exception;

/**
 * Activity参数为空时抛出
 */
public class AliLackActivityException extends Exception {

	private static final long serialVersionUID = 1L;

	public AliLackActivityException(String message) {
		super(message);
	}
}
