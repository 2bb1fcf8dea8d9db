/*
 * Keeps one process-wide LiveData per string key so components can pass values by name. post sets
 * the value directly on the main thread and uses postValue on other threads. postSetValue instead
 * queues a runnable on the main thread that calls post, so each value is set there in turn.
 * Observers registered through MyMutableLiveData skip the value already stored, because observe
 * uses reflection to mark them as up to date.
 */
package com.selrozo.app.common.liveDataBus;

import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/***
 *  组件通信工具
 */
public class LiveDataBus {
    private static LiveDataBus mLiveDataBus = null;
    private static Handler sMainHandler;

    /**
     * Keyed by channel name; with only ever adds entries, so none are removed.
     */
    private static Map<String, MyMutableLiveData> mLiveData;

    static {
        mLiveData = new HashMap<>();
    }

    public static LiveDataBus get() {
        if (mLiveDataBus == null) {
            synchronized (LiveDataBus.class) {
                if (mLiveDataBus == null) {
                    mLiveDataBus = new LiveDataBus();
                }
            }
        }
        return mLiveDataBus;
    }

    /**
     * There is one instance per key for the life of the process. type only drives the unchecked
     * cast, so asking for an existing key with another class returns the same instance.
     * Synchronized: the network threads ask too.
     */
    public synchronized <T> MyMutableLiveData<T> with(String key, Class<T> type) {
        if (!mLiveData.containsKey(key)) {
            mLiveData.put(key, new MyMutableLiveData<T>());
        }
        return (MyMutableLiveData<T>) mLiveData.get(key);
    }

    public MyMutableLiveData<Object> with(String key) {
        return with(key, Object.class);
    }

    /**
     * Off the main thread, postValue keeps only the latest value until the main thread runs, so
     * quick successive posts can collapse into one.
     */
    public <T> void post(String key, T t) {
        if (Looper.getMainLooper() == Looper.myLooper()) {
            with(key).setValue(t);
        } else {
            with(key).postValue(t);
        }
    }

    /**
     * Each call becomes its own main-thread message that calls setValue, so every value reaches
     * observers in order instead of being merged.
     */
    public <T> void postSetValue(String key, T d) {
        if (sMainHandler == null) {
            sMainHandler = new Handler(Looper.getMainLooper());
        }
        sMainHandler.post(SetValueRunnable.create(key, d));
    }

    public static class MyMutableLiveData<T> extends MutableLiveData<T> {
        @Override
        public void observe(LifecycleOwner lifecycleOwner, Observer<? super T> observer) {
            // Must run first: the hook looks the observer up in LiveData's internal map, which
            // super.observe fills.
            super.observe(lifecycleOwner, observer);
            try {
                // If reflection fails, the error is printed and the observer stays registered,
                // receiving the stored value as usual.
                hook(observer);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        private void hook(Observer<? super T> observer) throws Exception {
            // 获取 LiveData 的 mObservers 属性
            Class<LiveData> liveDataClass = LiveData.class;
            Field field = liveDataClass.getDeclaredField("mObservers");
            field.setAccessible(true);
            Object mObservers = field.get(this);

            Class<?> mObserversClass = mObservers.getClass();
            Method methodGet = mObserversClass.getDeclaredMethod("get", Object.class);
            methodGet.setAccessible(true);

            // 调用 mObservers 的 get 方法获取数据 Entry
            Object objEntry = methodGet.invoke(mObservers, observer);

            // The entry's value is LiveData's wrapper around the observer; mLastVersion is
            // declared on the wrapper's superclass.
            Object s = ((Map.Entry) objEntry).getValue();

            Class<?> sClass = s.getClass().getSuperclass();
            Field fieldVersion = sClass.getDeclaredField("mLastVersion");
            fieldVersion.setAccessible(true);
            // 获取 LiveData 的 mVersion 属性值（即数据版本号）
            Field fieldVersionLive = liveDataClass.getDeclaredField("mVersion");
            fieldVersionLive.setAccessible(true);
            // LiveData delivers only when its version exceeds the observer's. With mVersion 3, the
            // observer's last version becomes 3, so the stored value is not replayed. The next
            // setValue makes the version 4, and that value is delivered.
            Object mVersionValue = fieldVersionLive.get(this);
            // 更新了 小的版本号
            fieldVersion.set(s, mVersionValue);

        }

    }

    private static class SetValueRunnable<T> implements Runnable {
        private final String key;
        private final T data;

        private SetValueRunnable(String key, T data) {
            this.key = key;
            this.data = data;
        }

        @Override
        public void run() {
            // Reads the static instance, which exists because postSetValue can only be reached
            // through get().
            mLiveDataBus.post(key, data);
        }

        public static <T> SetValueRunnable<T> create(String key, T data) {
            return new SetValueRunnable<>(key, data);
        }
    }

}
