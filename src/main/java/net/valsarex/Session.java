/*
 * Declares a session contract: setListener and setHandler take non-null arguments, alongside
 * lifecycle, timing, auth-code and size methods whose behaviour is left to implementers.
 */
package net.valsarex;

import app.net.listener.MessageListener;
import app.net.message.Message2;
import org.jetbrains.annotations.NotNull;

public interface Session {


    void disconnect();

    void setDeadline(long time);

    void setListener(@NotNull MessageListener callBack);

    void setHandler(@NotNull Message2 handler);

    boolean isActive();

    void stop();

    void setRetryDelay(long duration);

    void flush();

    void setAuthCode(@NotNull String msg, long duration);

    int size();

    void release();


}
