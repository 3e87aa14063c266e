// Stand-in for the billing library's BillingClient implementation (shrunk name p), as InAppPurchaseActivity calls it.
package b.a.a.a;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;
import android.os.ResultReceiver;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class p extends c_2 {
    public int a;  // 0 disconnected, 1 connecting, 2 connected, 3 closed
    public String b_4 = "2.0.3-standin";
    public b_2 d;
    public Context e;
    public int f;  // childDirected
    public int g;  // underAgeOfConsent
    public a_2 i;
    public boolean j, k, l, m, n;  // store supports: subs, subs update, extra buy params (v6), v9, v8
    public ResultReceiver p_2;
    public BillingService service;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final ExecutorService executor = Executors.newCachedThreadPool(job -> {
        Thread thread = new Thread(job, "BillingClient");
        thread.setDaemon(true);
        return thread;
    });

    public p(Context context, int childDirected, int underAgeOfConsent, boolean enablePendingPurchases, w listener) {
        Context app = context.getApplicationContext();
        e = app != null ? app : context;
        f = childDirected;
        g = underAgeOfConsent;
        d = new b_2(context, listener);
        p_2 = new ResultReceiver(main) {
            @Override protected void onReceiveResult(int resultCode, Bundle resultData) { d.deliver(resultCode, resultData); }
        };
    }

    public boolean a() { return a == 2 && service != null; }

    public <T> Future<T> a(Callable<T> task, long timeoutMillis, Runnable onTimeout) {
        Future<T> future = executor.submit(task);
        if (onTimeout != null) {
            main.postDelayed(() -> {
                if (!future.isDone()) {
                    future.cancel(true);
                    onTimeout.run();
                }
            }, timeoutMillis);
        }
        return future;
    }

    public t a(t result) {
        d.a().b(result, null);
        return result;
    }

    // Connection to the store's billing service.
    public class a_2 implements ServiceConnection {
        private final q listener;

        public a_2(q listener, Object unused) { this.listener = listener; }

        @Override public void onServiceConnected(ComponentName name, IBinder binder) {
            // Takes only an in-process binder; the library's IInAppBillingService.Stub.asInterface
            // wraps a remote binder in a proxy, so here a binder from another process means
            // billing unavailable.
            IInterface local = binder == null ? null : binder.queryLocalInterface(BillingService.DESCRIPTOR);
            BillingService s = local instanceof BillingService ? (BillingService) local : null;
            String pkg = e.getPackageName();
            // These binder calls run on the main thread inside onServiceConnected, whereas the
            // library runs its support checks as an async task with a timeout.
            if (s == null || s.isBillingSupported(3, pkg, "inapp") != 0) {
                b.a.a.b.a_2.c("BillingClient", "In-app billing API version 3 is not supported on this device.");
                a = 0;
                listener.a(u.b_4);
                return;
            }
            j = s.isBillingSupported(3, pkg, "subs") == 0;
            k = s.isBillingSupported(5, pkg, "subs") == 0;
            l = s.isBillingSupported(6, pkg, "inapp") == 0;
            n = s.isBillingSupported(8, pkg, "inapp") == 0;
            m = s.isBillingSupported(9, pkg, "inapp") == 0;
            service = s;
            a = 2;
            listener.a(u.j);
        }

        @Override public void onServiceDisconnected(ComponentName name) {
            b.a.a.b.a_2.c("BillingClient", "Billing service disconnected.");
            service = null;
            a = 0;
            listener.f();
        }
    }
}
