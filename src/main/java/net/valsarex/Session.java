package net.valsarex;

import app.net.listener.MessageListener;
import com.sdk.app.net.message.MessageHandler;
import k.e.a.e_2;

/**
 * Contract for a message session; the shown code fixes no thread rules or call order, only these
 * members.
 */
public interface Session {


    void start();

    void setDeadline(long time);

    void setListener(@e_2 MessageListener callBack);

    void setHandler(@e_2 MessageHandler handler);

    boolean isActive();

    void stop();

    void setRetryDelay(long duration);

    void flush();

    void send(@e_2 String msg, long duration);

    int size();

    void release();


}
