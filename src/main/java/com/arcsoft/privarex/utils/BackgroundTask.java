/*
 * Runs one piece of work off the main thread and hands its progress and result back to the main
 * looper. The constructor wraps doInBackground in a FutureTask. Its call always posts the result,
 * and its done hook posts one only when the task was cancelled before call started, so each run
 * ends in exactly one onPostExecute or onCancelled. executeOnExecutor moves the status from
 * PENDING to RUNNING and submits the future, and the posted callback sets FINISHED. The cancelled
 * flag is read on the main thread when the result arrives and picks which callback runs.
 */
package com.arcsoft.privarex.utils;

import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Array;
import java.lang.reflect.Method;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A job in the manner of android.os.AsyncTask: onPreExecute runs on the caller's thread,
 * doInBackground on a worker thread, and onProgressUpdate, onPostExecute or onCancelled on the
 * main looper. A task runs once.
 */
public abstract class BackgroundTask<Params, Progress, Result> {
    /**
     * The workers of execute: a new thread whenever all are busy, so a task that loops until it is
     * cancelled never holds up the others.
     */
    public static final Executor THREAD_POOL_EXECUTOR = Executors.newCachedThreadPool(new ThreadFactory() {
        // Numbers the threads from 1, so each worker has a distinct name.
        private final AtomicInteger count = new AtomicInteger();

        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, "BackgroundTask #" + count.incrementAndGet());
            // Daemon threads do not keep the JVM from exiting.
            thread.setDaemon(true);
            return thread;
        }
    });

    /**
     * Created lazily and shared by every task. It is bound to the main looper, so the callbacks
     * run on the main thread whatever thread posts them.
     */
    private static Handler mainHandler;

    private final AtomicBoolean cancelled = new AtomicBoolean();
    /**
     * Set as the first step of call, so done can tell a task cancelled before its worker started
     * (false) from one that ran (true).
     */
    private final AtomicBoolean invoked = new AtomicBoolean();
    /**
     * Volatile because it is written on the caller's thread and on the main thread and read from
     * any thread.
     */
    private volatile TaskStatus status = TaskStatus.PENDING;
    /**
     * Written before the future is submitted, so the worker started through the executor sees it.
     */
    private Params[] params;
    private final FutureTask<Result> future;

    public BackgroundTask() {
        future = new FutureTask<Result>(new Callable<Result>() {
            @Override
            public Result call() {
                invoked.set(true);
                Result result = null;
                try {
                    result = doInBackground(params);
                } finally {
                    // In finally, so a doInBackground that throws still ends in a callback, which
                    // then gets null.
                    postResult(result);
                }
                return result;
            }
        }) {
            @Override
            protected void done() {
                // A task cancelled before its worker started still ends, through onCancelled.
                if (!invoked.get()) {
                    postResult(null);
                }
            }
        };
    }

    /**
     * Synchronized so two threads asking for the first time cannot each create a Handler.
     */
    private static synchronized Handler getMainHandler() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }

    protected abstract Result doInBackground(Params... params);

    protected void onPreExecute() {
    }

    protected void onProgressUpdate(Progress... values) {
    }

    protected void onPostExecute(Result result) {
    }

    protected void onCancelled(Result result) {
        onCancelled();
    }

    protected void onCancelled() {
    }

    @SafeVarargs
    public final BackgroundTask<Params, Progress, Result> execute(Params... params) {
        return executeOnExecutor(THREAD_POOL_EXECUTOR, params);
    }

    @SafeVarargs
    public final BackgroundTask<Params, Progress, Result> executeOnExecutor(Executor executor, Params... params) {
        if (status != TaskStatus.PENDING) {
            throw new IllegalStateException("A BackgroundTask runs only once, this one is " + status);
        }
        status = TaskStatus.RUNNING;
        // Runs on the calling thread before submission, so it always finishes before
        // doInBackground starts.
        onPreExecute();
        this.params = asDeclaredArray(params);
        executor.execute(future);
        return this;
    }

    /**
     * Delivers the values to onProgressUpdate on the main looper, unless the task is cancelled.
     */
    @SafeVarargs
    protected final void publishProgress(final Progress... values) {
        // Checked only when posting: values posted just before cancel still reach
        // onProgressUpdate.
        if (!isCancelled()) {
            getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    onProgressUpdate(values);
                }
            });
        }
    }

    /**
     * Marks the task cancelled, so onCancelled runs in place of onPostExecute; with
     * mayInterruptIfRunning the worker thread is also interrupted. Returns false when the task had
     * already finished or been cancelled.
     */
    public final boolean cancel(boolean mayInterruptIfRunning) {
        // Set even when future.cancel returns false, so a result that is posted but not yet
        // delivered goes to onCancelled instead of onPostExecute.
        cancelled.set(true);
        return future.cancel(mayInterruptIfRunning);
    }

    public final boolean isCancelled() {
        return cancelled.get();
    }

    public final TaskStatus getStatus() {
        return status;
    }

    /**
     * A raw execute() hands an Object[]. It is copied into the array type that a typed caller would
     * have passed: the element type that the subclass's doInBackground declares, or, where that is
     * Object (a raw subclass that casts the array itself), the type its values share, Void for none.
     */
    @SuppressWarnings("unchecked")
    private Params[] asDeclaredArray(Params[] values) {
        // Only a plain Object[] is converted. Null and already typed arrays, such as a String[]
        // from a typed call, pass unchanged.
        if (values == null || values.getClass() != Object[].class) {
            return values;
        }
        Class<?> element = Object.class;
        // Walks from the runtime class up toward BackgroundTask and stops at the first class whose
        // own non-bridge doInBackground has a concrete element type. A type-variable parameter
        // erases to Object[], so the search continues upward.
        for (Class<?> type = getClass(); element == Object.class && type != BackgroundTask.class; type = type.getSuperclass()) {
            for (Method method : type.getDeclaredMethods()) {
                if (method.getName().equals("doInBackground") && !method.isBridge()
                        && method.getParameterTypes().length == 1) {
                    // Example: with doInBackground(String...), a raw execute("a") gets a String[]
                    // copy, so the bridge method, which casts its Object[] argument to String[],
                    // does not throw ClassCastException.
                    element = method.getParameterTypes()[0].getComponentType();
                }
            }
        }
        if (element == Object.class) {
            // Example: {1, 2} becomes an Integer[], while {1, "a"} fails the check below and is
            // returned as is. An empty array becomes Void[0], and a null first value picks Void,
            // which no value passes.
            element = values.length == 0 || values[0] == null ? Void.class : values[0].getClass();
            for (Object value : values) {
                if (!element.isInstance(value)) {
                    return values;
                }
            }
        }
        Object[] copy = (Object[]) Array.newInstance(element, values.length);
        System.arraycopy(values, 0, copy, 0, values.length);
        return (Params[]) copy;
    }

    private void postResult(final Result result) {
        getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                if (isCancelled()) {
                    onCancelled(result);
                } else {
                    onPostExecute(result);
                }
                // Set after the callback, so code inside onPostExecute or onCancelled still sees
                // RUNNING.
                status = TaskStatus.FINISHED;
            }
        });
    }
}
