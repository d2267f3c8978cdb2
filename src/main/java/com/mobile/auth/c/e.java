/*
 * Keeps one record per trace id and sends finished records off in delayed batches. The
 * synchronized lookup returns the stored record or creates one, and the result-JSON overload sets
 * a code, a message and, on failure, an error text on it. The Context overload removes a finished
 * record, queues its string form and, unless a timer is already waiting, schedules a one-shot
 * timer. Eight seconds later that timer drains the whole queue into one list and passes it to d.a.
 * The map, the queue and the int flag are shared statics and are only touched while holding the
 * e.class monitor.
 */
package com.mobile.auth.c;

import android.content.Context;
import android.text.TextUtils;

import com.mobile.auth.gatewayauth.ExceptionProcessor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class e {

    /**
     * Pending-timer flag: set to 1 when a timer is scheduled and back to 0 when that timer's task
     * takes the queue.
     */
    private static int b = 0;
    private static final String a = e.class.getSimpleName();

    /**
     * Records keyed by trace id; an entry lives from its first lookup until the Context overload
     * moves it to the queue.
     */
    private static Map<String, b> c = new HashMap<String, b>();
    /**
     * String forms of finished records waiting for the next timer run.
     */
    private static List<String> d_2 = new ArrayList<String>();

    /**
     * A static synchronized method locks e.class, the same monitor the other methods use, so
     * lookup and creation cannot interleave with a flush. If anything throws, a new record is
     * returned without being stored, so values set on it never reach the queue. Null comes back
     * only if that fallback also fails.
     */
    public synchronized static b a(String traceId) {
        try {
            b record = null;
            if (c.containsKey(traceId)) {
                record = c.get(traceId);
            }
            if (null == record) {
                record = new b(traceId);
                c.put(traceId, record);
            }
            return record;
        } catch(Throwable t) {
            try {
                t.printStackTrace();
                return new b(traceId);
            } catch (Throwable t1) {
                try {
                    ExceptionProcessor.processException(t1);
                } catch (Throwable t2) {
                    ExceptionProcessor.processException(t2);
                }
            }
            return null;
        }

    }

    /**
     * A trace id with no stored record adds nothing, but a timer is still scheduled if earlier
     * records are queued and none is pending.
     */
    public static void a(final Context context, String traceId) {
        try {
            synchronized (e.class) {
                if (c.containsKey(traceId)) {
                    d_2.add(c.get(traceId).toString());
                    c.remove(traceId);
                }
                // While a timer is pending, records queued now are picked up by that same run, so
                // a burst of traces gives one batch.
                if (1 == b) {
                    return;
                }
                if (d_2.isEmpty()) {
                    return;
                }
                // Setting the flag inside the lock keeps two callers from both scheduling a timer
                // for the same queue.
                b = 1;
            }
            // Each scheduling makes a new Timer and its thread; cancelling it in finally lets that
            // thread end after the single run.
            final Timer timer = new Timer();
            TimerTask task = new TimerTask() {
                @Override
                public void run() {
                    try {
                        b(context);
                    } catch(Throwable t) {
                        try {
                            ExceptionProcessor.processException(t);
                        } catch(Throwable tt) {
                            ExceptionProcessor.processException(tt);
                        }
                    } finally {
                        timer.cancel();
                    }
                }
            };
            timer.schedule(task, 8000);
        } catch (Throwable t) {
            try {
                t.printStackTrace();
            } catch (Throwable tt) {
                try {
                    ExceptionProcessor.processException(tt);
                } catch (Throwable ttt) {
                    ExceptionProcessor.processException(ttt);
                }
            }
        }
    }

    /**
     * code stays -1 when resultJson is empty or has no integer "result", because getInt throws and
     * msg is never read. Those cases take the failure branch. Example: {"result":0,"msg":"ok"}
     * gives code 0 and msg "ok", and errorMsg is not set.
     */
    public static void a(String traceId, String resultJson, String errorMsg) {
        try {
            String msg = "";
            int code = -1;
            try {
                if (!TextUtils.isEmpty(resultJson)) {
                    JSONObject object = new JSONObject(resultJson);
                    code = object.getInt("result");
                    msg = object.optString("msg");
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            if (code == 0){//成功
                a(traceId).a(code).f(msg);
            } else {
                a(traceId).a(code).f(msg).e(errorMsg);
            }
        } catch (Throwable t) {
            try {
                ExceptionProcessor.processException(t);
            } catch (Throwable tt) {
                ExceptionProcessor.processException(tt);
            }
        }
    }

    /**
     * Returns at once on a null context, before the queue or flag is touched.
     */
    private static void b(Context context) {
        if(context == null){
            return ;
        }

        try {
            List<String> res = new ArrayList<String>();
            // Copying the queue, clearing it and resetting the flag in one locked step lets a
            // record queued after this point start a new timer. It also keeps d.a running outside
            // the lock.
            synchronized (e.class) {
                res.addAll(d_2);
                b = 0;
                d_2.clear();
            }
            if (res.isEmpty()) {
                return;
            }
            d.a(context, res);
        } catch (Throwable t) {
            try {
                t.printStackTrace();
            } catch (Throwable tt) {
                try {
                    ExceptionProcessor.processException(tt);
                } catch (Throwable ttt) {
                    ExceptionProcessor.processException(ttt);
                }
            }
        }
    }

    /**
     * Passes straight to d.a; any throwable goes to ExceptionProcessor instead of reaching the
     * caller.
     */
    public static void b(Context context, String traceId) {
        try {
            d.a(context, traceId);
        } catch (Throwable t) {
            try {
                ExceptionProcessor.processException(t);
            } catch (Throwable tt) {
                ExceptionProcessor.processException(tt);
            }
        }
    }

}
