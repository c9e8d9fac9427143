package cn.uc.gamesdk.even;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 事件发布者：在UI线程上调用每个存活接收者中标记了该事件的方法
 */
public final class EventPublisher {

	private static final String TAG = EventPublisher.class.getSimpleName();

	private static final EventPublisher INSTANCE = new EventPublisher();

	public static EventPublisher instance() {
		return INSTANCE;
	}

	private final List<WeakReference<BaseReceiver>> receivers = new CopyOnWriteArrayList<WeakReference<BaseReceiver>>();

	private EventPublisher() {
	}

	void attach(final BaseReceiver receiver) {
		receivers.add(new WeakReference<BaseReceiver>(receiver));
	}

	void detach(final BaseReceiver receiver) {
		for (WeakReference<BaseReceiver> ref : receivers) {
			if (ref.get() == receiver || ref.get() == null) {
				receivers.remove(ref);
			}
		}
	}

	private boolean isAttached(final BaseReceiver receiver) {
		for (WeakReference<BaseReceiver> ref : receivers) {
			if (ref.get() == receiver) {
				return true;
			}
		}
		return false;
	}

	public void publish(final int event, final Object data) {
		Handler handler = new Handler(Looper.getMainLooper());
		for (WeakReference<BaseReceiver> ref : receivers) {
			final BaseReceiver receiver = ref.get();
			if (null == receiver) {
				continue;
			}
			for (Class<?> type = receiver.getClass(); type != BaseReceiver.class
					&& type != SDKEventReceiver.class; type = type.getSuperclass()) {
				for (final Method method : type.getDeclaredMethods()) {
					Subscribe subscribe = method.getAnnotation(Subscribe.class);
					if (null != subscribe && subscribe.event() == event && method.getParameterTypes().length <= 1) {
						handler.post(new Runnable() {
							@Override
							public void run() {
								if (isAttached(receiver)) {
									invoke(receiver, method, data);
								}
							}
						});
					}
				}
			}
		}
	}

	private void invoke(final BaseReceiver receiver, final Method method, final Object data) {
		try {
			method.setAccessible(true);
			if (method.getParameterTypes().length == 0) {
				method.invoke(receiver);
			} else {
				method.invoke(receiver, data);
			}
		} catch (InvocationTargetException e) {
			throw new RuntimeException(e.getCause());
		} catch (Exception e) {
			Log.w(TAG, "event method " + method.getName() + " can't take " + data, e);
		}
	}
}
