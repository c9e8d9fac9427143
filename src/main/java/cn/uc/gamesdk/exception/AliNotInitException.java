package cn.uc.gamesdk.exception;

/**
 * SDK未初始化时抛出
 */
public class AliNotInitException extends Exception {

	private static final long serialVersionUID = 1L;

	public AliNotInitException(String message) {
		super(message);
	}
}
