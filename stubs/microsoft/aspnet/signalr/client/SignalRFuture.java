/*
 * Stand-in for the ASP.NET SignalR Java client's microsoft.aspnet.signalr.client.SignalRFuture:
 * the outcome of an operation of the connection (such as start); done actions run once it has a
 * result, get waits for it.
 */
package microsoft.aspnet.signalr.client;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class SignalRFuture<V> implements Future<V> {

    private final List<Action<V>> doneActions = new ArrayList<Action<V>>();
    private boolean done;
    private boolean cancelled;
    private V result;
    private Throwable error;

    public SignalRFuture<V> done(Action<V> action) {
        boolean runNow;
        synchronized (this) {
            runNow = done && error == null && !cancelled;
            if (!done) {
                doneActions.add(action);
            }
        }
        if (runNow) {
            runAction(action);
        }
        return this;
    }

    public void setResult(V value) {
        List<Action<V>> actions;
        synchronized (this) {
            if (done) {
                return;
            }
            result = value;
            done = true;
            actions = new ArrayList<Action<V>>(doneActions);
            doneActions.clear();
            notifyAll();
        }
        for (Action<V> action : actions) {
            runAction(action);
        }
    }

    /**
     * This only records the error for get() to throw. There are no error handlers to run, unlike
     * the SignalR client's future, which hands the error to its onError callback.
     */
    public synchronized void triggerError(Throwable throwable) {
        if (done) {
            return;
        }
        error = throwable;
        done = true;
        doneActions.clear();
        notifyAll();
    }

    private void runAction(Action<V> action) {
        try {
            action.run(result);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public synchronized boolean cancel(boolean mayInterruptIfRunning) {
        if (done) {
            return false;
        }
        cancelled = true;
        done = true;
        doneActions.clear();
        notifyAll();
        return true;
    }

    @Override
    public synchronized boolean isCancelled() {
        return cancelled;
    }

    @Override
    public synchronized boolean isDone() {
        return done;
    }

    @Override
    public synchronized V get() throws InterruptedException, ExecutionException {
        while (!done) {
            wait();
        }
        return outcome();
    }

    @Override
    public synchronized V get(long timeout, TimeUnit unit)
            throws InterruptedException, ExecutionException, TimeoutException {
        long end = System.currentTimeMillis() + unit.toMillis(timeout);
        while (!done) {
            long left = end - System.currentTimeMillis();
            if (left <= 0) {
                throw new TimeoutException();
            }
            wait(left);
        }
        return outcome();
    }

    private V outcome() throws ExecutionException {
        if (cancelled) {
            throw new CancellationException();
        }
        if (error != null) {
            throw new ExecutionException(error);
        }
        return result;
    }
}
