/*
 * Holds fixed network settings as static constants and exposes them through the singleton
 * Companion's getters; debug is false, so code gated on getDebug stays off.
 */
package app.net;

import org.jetbrains.annotations.NotNull;

public final class NetConfig {
	@NotNull
	private static final String charset = "UTF-8";
	public static final int bufferSize = 1024;
	private static final boolean debug = false;
	public static final Companion Companion = new Companion();

	public final static class Companion {

		private Companion() {
		}

		@NotNull
		public final String getCharset() {
			return charset;
		}

		public final int getBufferSize() {
			return bufferSize;
		}

		public final boolean getDebug() {
			return debug;
		}
	}
}
