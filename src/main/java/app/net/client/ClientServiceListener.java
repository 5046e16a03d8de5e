/*
 * Reacts to MINA session lifecycle events on behalf of one Session. A new session calls release on
 * it. A destroyed session calls disconnect and then sets a deadline, but only when size() returns
 * 103. The strings each handler builds are discarded, and the service-level callbacks do nothing.
 */
package app.net.client;

import net.valsarex.Session;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import org.apache.mina.core.service.IoService;
import org.apache.mina.core.service.IoServiceListener;
import org.apache.mina.core.session.IdleStatus;
import org.apache.mina.core.session.IoSession;

public final class ClientServiceListener implements IoServiceListener {

	@NotNull
	private final Session client;

	@Override
	public void sessionDestroyed(@Nullable IoSession session) {
		new StringBuilder().append("sessionDestroyed:").append(session != null ? Long.valueOf(session.getId()) : null).toString();
		new StringBuilder().append("sessionDestroyed:").append(session != null ? Long.valueOf(session.getId()) : null).toString();
		// Only when client.size() returns 103 does it call disconnect and set a deadline of 30000,
		// i.e. 30 seconds.
		if (client.size() == 103) {
			client.disconnect();
			// 30 * 1000 is the int 30000, which is widened to long when it is multiplied by 1L.
			client.setDeadline(30 * 1000 * 1L);
		}
	}

	@Override
	public void sessionCreated(@Nullable IoSession session) {
		new StringBuilder().append("sessionCreated:").append(session != null ? Long.valueOf(session.getId()) : null).toString();
		new StringBuilder().append("sessionCreated:").append(session != null ? Long.valueOf(session.getId()) : null).toString();
		// Runs for every created session with no check on the argument, so it also runs when the
		// session is null.
		client.release();
	}

	@Override
	public void sessionClosed(@Nullable IoSession session) {
		new StringBuilder().append("sessionClosend:").append(session != null ? Long.valueOf(session.getId()) : null).toString();
		new StringBuilder().append("sessionClosend:").append(session != null ? Long.valueOf(session.getId()) : null).toString();
	}

	@Override
	public void serviceDeactivated(@Nullable IoService ioservice) {

	}

	@Override
	public void serviceIdle(@Nullable IoService ioservice, @Nullable IdleStatus idlestatus) {
	}

	@Override
	public void serviceActivated(@Nullable IoService ioservice) {

	}

	public ClientServiceListener(@NotNull Session client) {
		this.client = client;
	}
}
