/*
 * Polls a request on a Timer thread every poll_time milliseconds and delivers the results through
 * a Handler. Subclasses put the background work in onRequest and handle the other callbacks on the
 * Handler's thread. Each tick sends PREPARE, then SCUESS with the response, or ERROR with the
 * exception.
 */
package com.melsatra.manager;

import android.os.Handler;
import android.os.Message;

import com.melsatra.clientj.webapi.exception.NVAPIException;

import java.util.Timer;
import java.util.TimerTask;

public abstract class NVTimerRequestManager<Respone> {

    private static final int ERROR = -1;
    private static final int SCUESS = 1;
    private static final int RQUEST = 2;
    private static final int PREPARE = 3;
    boolean isRuning = false;
    Respone respone;
    /**
     * Created without a Looper argument, so it binds to the looper of the thread that constructs
     * the manager. The callbacks run on that thread.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case ERROR:
                    onError((NVAPIException) msg.obj);
                    break;
                case SCUESS:
                    onComplete((Respone) msg.obj);
                    break;
                case PREPARE:
                    onPreExecute();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Period in milliseconds between the starts of ticks; the first tick runs immediately.
     */
    long poll_time = 6000;
    Timer timer = new Timer();

    public void stopTimer() {
        isRuning = false;
        timer.cancel();
        // a cancelled Timer cannot be scheduled again
        timer = new Timer();
    }


    public void runTask() {
        // A repeated call replaces the running schedule instead of adding a parallel one.
        if (isRuning) {
            timer.cancel();
            timer = new Timer();
        }
        isRuning = true;
        // Starts after a delay of 0, then repeats every poll_time ms until stopTimer or another
        // runTask call.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                isRuning = true;
                sendMessage(PREPARE, null);
                try {
                    respone = onRequest();
                    sendMessage(SCUESS, respone);
                } catch (NVAPIException e) {
                    e.printStackTrace();
                    sendMessage(ERROR, e);
                }

            }
        }, 0, poll_time);
    }

    private void sendMessage(int what, Object obj) {
        Message msg = new Message();
        msg.what = what;
        if (obj != null)
            msg.obj = obj;
        handler.sendMessage(msg);
    }

    public abstract void onPreExecute();

    public abstract Respone onRequest() throws NVAPIException;

    public abstract void onComplete(Respone obj);

    public abstract void onError(NVAPIException e);

}
