package cn.uc.gamesdk.bridge;

/**
 * 宿主Activity把自己的回调交给桥，桥以同样的方法转给插件Activity
 */
public interface IProxyBridge extends IProxyActivity {
}
